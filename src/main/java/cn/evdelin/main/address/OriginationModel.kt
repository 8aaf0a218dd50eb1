package cn.evdelin.main.address

import cn.evdelin.main.bean.OrganizationResponse
import cn.evdelin.main.bean.OriginationCommonBean
import cn.evdelin.main.db.AppDB
import cn.evdelin.main.net.BaseScopeViewModel
import cn.evdelin.main.net.HomeApi
import cn.evdelin.main.net.c.HttpConstant
import cn.evdelin.main.utils.SipUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The organisation: loaded from the backend and stored (its members also in the DB, so that call
 * records show names), then shown a level at a time through fetchOriginationDepLambda.
 */
class OriginationModel : BaseScopeViewModel() {

    /** Loads and stores the organisation. */
    fun loadOrigination(success: () -> Unit, fail: (String?, String?) -> Unit, logout: () -> Unit) {
        doHttp({
            val response = api(HomeApi::class.java).organization(HttpConstant.fetchOrganizationUrl())
            val members = response.data?.groupList?.flatMap { it.members ?: emptyList() } ?: emptyList()
            AppDB.instance.addressDao().insertAll(members)
            response
        }, {
            SipUtils.saveOrigination(it.data)
            success()
        }, { code, msg ->
            if (code == HttpConstant.CODE_TOKEN_INVALID) logout() else fail(code, msg)
        }, { error ->
            fail(null, error)
        })
    }

    /** One level: the top level for a null deptId, else that department's content. */
    fun fetchDep(
        deptId: String?,
        onSuccess: (MutableList<OriginationCommonBean>) -> Unit,
        onEmptyDept: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        scope.launch {
            fetchOriginationDepLambda(onError, onSuccess, deptId, onEmptyDept, this@OriginationModel)
        }
    }

    /** Without departments: the skill groups alone. */
    fun groupOnly(groupList: List<OrganizationResponse.Group>): MutableList<OriginationCommonBean> =
        convertBeanGroup(groupList)

    /** The top-level departments: those without a parent. */
    fun topDep(deptList: List<OrganizationResponse.Dept>): List<OrganizationResponse.Dept>? =
        deptList.filter { it.parentId.isNullOrEmpty() }

    /**
     * When no department is marked top-level: those whose parent is not in the list (all of them if
     * that leaves none), and the groups that belong to no department.
     */
    fun deptTopFallback(
        deptList: List<OrganizationResponse.Dept>,
        groupList: List<OrganizationResponse.Group>?
    ): MutableList<OriginationCommonBean> {
        val roots = deptList.filter { dept -> deptList.none { it.deptId == dept.parentId } }.ifEmpty { deptList }
        return convertBeanDept(roots).apply { addAll(convertBeanGroup(groupList?.filter { it.deptId.isNullOrEmpty() })) }
    }

    /** The top-level departments and the top-level groups (those in no department). */
    fun deptTopMatched(
        groupList: List<OrganizationResponse.Group>?,
        deptLevelTop: List<OrganizationResponse.Dept>
    ): MutableList<OriginationCommonBean> =
        convertBeanDept(deptLevelTop).apply { addAll(convertBeanGroup(groupList?.filter { it.deptId.isNullOrEmpty() })) }

    /** The department with that id, or nothing. */
    fun commonDep(deptList: List<OrganizationResponse.Dept>, deptId: String): List<OrganizationResponse.Dept>? =
        deptList.filter { it.deptId == deptId }

    /** The sub-departments of the given departments, in the stored organisation. */
    fun deptTopFromCommon(deptLevel: List<OrganizationResponse.Dept>): MutableList<OriginationCommonBean> {
        val ids = deptLevel.map { it.deptId }
        val all = SipUtils.fetchOrigination()?.deptList ?: emptyList()
        return convertBeanDept(all.filter { it.parentId in ids })
    }

    fun convertBeanGroup(groups: List<OrganizationResponse.Group>?): MutableList<OriginationCommonBean> =
        groups?.map { OriginationCommonBean(it.groupName, it.agentNum, members = it.members ?: emptyList()) }
            ?.toMutableList() ?: mutableListOf()

    private fun convertBeanDept(depts: List<OrganizationResponse.Dept>): MutableList<OriginationCommonBean> =
        depts.map { OriginationCommonBean(it.deptName, it.agentNum, deptId = it.deptId) }.toMutableList()
}
