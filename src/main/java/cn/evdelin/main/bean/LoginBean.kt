/*
 * Holds the fields returned by the login call so they can be passed between Android components as
 * a Parcelable. writeToParcel writes the fields in declaration order, and the Parcel constructor
 * reads them back in the same order with matching read calls. The CREATOR companion calls that
 * constructor, so those three pieces must stay in step. No field is validated: null strings pass
 * through as null, and ints and the long keep whatever value was written.
 */
package cn.evdelin.main.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 登陆接口返回的参数
 */
class LoginBean : Parcelable {
    var token  // 用户登录的token
            : String? = null
    var expireTime
            : Long = 0 // token 过期时间
    var agentName  // 主叫显示名
            : String? = null
    var agentId // 	用户id
            : String? = null
    var agentNumber  // 主叫
            : String? = null
    var area
            : String? = null
    var city  //	城市
            : String? = null
    var ctime
            : String? = null
    var groupId // 所属群组id;
            : String? = null
    var groupName // 所属群组名称;
            : String? = null
    var id  //用户id
            : String? = null
    var paramsData  // 用户个人配置项
            : String? = null
    var phone //用户手机号
            : String? = null
    var province //用户所在省份；
            : String? = null
    var sipId // SIP账户id
            : String? = null
    var sipPassword // SIP密码
            : String? = null
    var status // 用户当前状态
            = 0
    var type // 账号类型
            = 0
    var videoSipAcc  // 视频呼叫 SIP 账号
            : String? = null
    var videoSipPwd  //  视频呼叫 SIP 密码
            : String? = null
    var sipIP  //  SIP IP
            : String? = null
    var sipPort  //  SIP PORT
            : String? = null
    var htmlUrl // html 展示url
            : String? = null
    var callFrequencyHint = 0
    var isDesensitization = 0
    var htmlTitle: String? = null // 显示的页面名
    var codec
            : String? = null
    var openStun = 0
    var openIce = 0
    var stunIp: String? = null
    var connectionType //传输方式
            : String? = null
    var domain // 端域名
            : String? = null

    /**
     * Returns 0 because only strings, ints and one long are written, with no file descriptors or
     * other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the layout of the Parcel, and each write must match the read at the
     * same position in the Parcel constructor. Adding, removing or reordering a field needs the
     * same change in both places, or every later field reads the wrong data.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.token)
        dest.writeLong(this.expireTime)
        dest.writeString(this.agentName)
        dest.writeString(this.agentId)
        dest.writeString(this.agentNumber)
        dest.writeString(this.area)
        dest.writeString(this.city)
        dest.writeString(this.ctime)
        dest.writeString(this.groupId)
        dest.writeString(this.groupName)
        dest.writeString(this.id)
        dest.writeString(this.paramsData)
        dest.writeString(this.phone)
        dest.writeString(this.province)
        dest.writeString(this.sipId)
        dest.writeString(this.sipPassword)
        dest.writeInt(this.status)
        dest.writeInt(this.type)
        dest.writeString(this.videoSipAcc)
        dest.writeString(this.videoSipPwd)
        dest.writeString(this.sipIP)
        dest.writeString(this.sipPort)
        dest.writeString(this.htmlUrl)
        dest.writeInt(this.callFrequencyHint)
        dest.writeInt(this.isDesensitization)
        dest.writeString(this.htmlTitle)
        dest.writeString(this.codec)
        dest.writeInt(this.openStun)
        dest.writeInt(this.openIce)
        dest.writeString(this.stunIp)
        dest.writeString(this.connectionType)
        dest.writeString(this.domain)
    }

    /**
     * The no-argument constructor leaves every field at its declared default: null for strings,
     * and 0 for the ints and for expireTime.
     */
    constructor() {}
    /**
     * Reads the fields in exactly the order writeToParcel wrote them. readString returns null
     * where null was written, so nullable fields keep their null values.
     */
    constructor(`in`: Parcel) {
        this.token = `in`.readString()
        // expireTime is the only Long field, so it must use readLong to match the writeLong in
        // writeToParcel.
        this.expireTime = `in`.readLong()
        this.agentName = `in`.readString()
        this.agentId = `in`.readString()
        this.agentNumber = `in`.readString()
        this.area = `in`.readString()
        this.city = `in`.readString()
        this.ctime = `in`.readString()
        this.groupId = `in`.readString()
        this.groupName = `in`.readString()
        this.id = `in`.readString()
        this.paramsData = `in`.readString()
        this.phone = `in`.readString()
        this.province = `in`.readString()
        this.sipId = `in`.readString()
        this.sipPassword = `in`.readString()
        this.status = `in`.readInt()
        this.type = `in`.readInt()
        this.videoSipAcc = `in`.readString()
        this.videoSipPwd = `in`.readString()
        this.sipIP = `in`.readString()
        this.sipPort = `in`.readString()
        this.htmlUrl = `in`.readString()
        this.callFrequencyHint = `in`.readInt()
        this.isDesensitization = `in`.readInt()
        this.htmlTitle = `in`.readString()
        this.codec = `in`.readString()
        this.openStun = `in`.readInt()
        this.openIce = `in`.readInt()
        this.stunIp = `in`.readString()
        this.connectionType = `in`.readString()
        this.domain = `in`.readString()
    }

    /**
     * The companion object is named CREATOR so that the Android Parcelable machinery can find it
     * as the static field it needs to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<LoginBean> {
        override fun createFromParcel(source: Parcel): LoginBean {
            return LoginBean(source)
        }

        /**
         * Returns an array of the given size filled with nulls, used when a Parcel reads a typed
         * array of LoginBean.
         */
        override fun newArray(size: Int): Array<LoginBean?> {
            return arrayOfNulls(size)
        }
    }
}
