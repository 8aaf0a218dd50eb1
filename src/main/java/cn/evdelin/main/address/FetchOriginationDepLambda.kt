/*
 * Loads the organization data once and ends each path in exactly one callback: onError,
 * onEmptyDept, or onSuccess with a list. Without departments it shows groups only. Without deptId
 * it shows top-level departments, or a fallback. With deptId it shows that department's children
 * followed by its groups. Model list-building runs on Dispatchers.IO; callbacks run in the
 * caller's context.
 */
package cn.evdelin.main.address

import cn.evdelin.main.bean.OrganizationResponse
import cn.evdelin.main.bean.OriginationCommonBean
import cn.evdelin.main.utils.SipUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchOriginationDepLambda(
    onError: (String) -> Unit,
    onSuccess: (MutableList<OriginationCommonBean>) -> Unit,
    deptId: String?,
    onEmptyDept: (String) -> Unit,
    model: OriginationModel
) {
    // A null Data stops here. Its two lists may each be null or empty and are checked separately
    // below.
    val responseData: OrganizationResponse.Data? = SipUtils.fetchOrigination()

    if (responseData == null) {
        onError("data为空")
        return
    }
    val deptList = responseData.deptList
    val groupList = responseData.groupList

    if (deptList.isNullOrEmpty()) {
        if (groupList.isNullOrEmpty()) {
            onError("部门为空,技能组也为空")
            return
        }
        // 无部门树时，只展示技能组
        val groupCommonBeanList: MutableList<OriginationCommonBean> =
            withContext(Dispatchers.IO) {
                model.groupOnly(groupList)
            }
        onSuccess(groupCommonBeanList)
        return
    }
    /**未指定部门时为首次加载，默认展示一级部门和技能组，没有一级部门时走兜底处理*/
    if (deptId == null) {
        // 异步获取一级部门列表
        val deptLevelTop = withContext(Dispatchers.IO) { model.topDep(deptList) }
        // If there are no top-level departments, the code falls back to deptTopFallback. That call
        // gets the full department list and the possibly null group list.
        if (deptLevelTop.isNullOrEmpty()) {
            // 部门树没有返回一级部门时的兜底处理
            val fallbackList = withContext(Dispatchers.IO) {
                model.deptTopFallback(deptList, groupList)
            }
            onSuccess(fallbackList)
            return
        }
        // 异步处理一级部门和一级技能组数据
        val defaultList = withContext(Dispatchers.IO) {
            model.deptTopMatched(groupList, deptLevelTop)
        }
        onSuccess(defaultList)
        return
    }
    //指定了部门时，展示该部门的下级数据和所属技能组
    // 异步查找指定部门
    val deptLevel = withContext(Dispatchers.IO) {
        model.commonDep(deptList, deptId)
    }

    // A null or empty lookup means deptId matched nothing, so the caller gets the id through
    // onEmptyDept and onSuccess is skipped.
    if (deptLevel.isNullOrEmpty()) {
        onEmptyDept(deptId)
        return
    }

    // 处理部门数据
    val deptDataList = withContext(Dispatchers.IO) {
        model.deptTopFromCommon(deptLevel)
    }

    // 处理技能组数据
    val depTechGroupList = groupList?.filter { it.deptId == deptId }
    val groupData = model.convertBeanGroup(depTechGroupList)

// 合并到 deptDataList
    deptDataList.addAll(groupData)
    onSuccess(deptDataList)
}
