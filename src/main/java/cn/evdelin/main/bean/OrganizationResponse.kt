package cn.evdelin.main.bean

import cn.evdelin.main.db.AddressBean

/** The organisation: departments (parentId empty at the top level) and skill groups with members. */
class OrganizationResponse : BaseResponse<OrganizationResponse.Data>() {

    class Data {
        var deptList: List<Dept>? = null
        var groupList: List<Group>? = null
    }

    class Dept {
        var deptId: String? = null
        var deptName: String? = null
        var parentId: String? = null
        var agentNum: Int? = null
    }

    class Group {
        var groupId: String? = null
        var groupName: String? = null
        var deptId: String? = null
        var agentNum: Int? = null
        var members: List<AddressBean>? = null
    }
}

/**
 * One row of the organisation list: a department (deptId set, a tap opens it), a skill group
 * (members set, a tap lists them) or a member (addressBean set, a tap calls it).
 */
class OriginationCommonBean(
    val name: String?,
    val agentNum: Int? = null,
    val addressBean: AddressBean? = null,
    val deptId: String? = null,
    val members: List<AddressBean>? = null
)
