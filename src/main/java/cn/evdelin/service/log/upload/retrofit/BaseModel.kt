/*
 * A response body holding a code and a message that can be written to and rebuilt from a Parcel;
 * HomeApi returns it.
 */
package cn.evdelin.service.log.upload.retrofit

import android.os.Parcel
import android.os.Parcelable

open class BaseModel() : Parcelable {
     var code: String? = null
     var msg: String? = null

    /**
     * Fields are read in the same order writeToParcel writes them, msg then code; changing only
     * one side swaps the two values.
     */
    constructor(parcel: Parcel) : this() {
        msg = parcel.readString()
        code = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msg)
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BaseModel> {
        override fun createFromParcel(parcel: Parcel): BaseModel {
            return BaseModel(parcel)
        }

        override fun newArray(size: Int): Array<BaseModel?> {
            return arrayOfNulls(size)
        }
    }

}
