package cn.evdelin.main.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.vcall.common.App

object AppTools {

    /** Hands the number to the system dialer. */
    fun jumpSysCall(context: Context, phone: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /** Whether the app may draw over other apps (the floating button). */
    fun checkAlertPermission(): Boolean = Settings.canDrawOverlays(App.app)

    /**
     * A phone number with its middle four digits hidden when the login asks for desensitised
     * numbers: 13800000001 shows as 138****0001. Shorter texts, such as counts, stay as they are.
     */
    fun obscurePhone(phone: String?): String {
        if (phone == null) return ""
        if (phone.length < 7 || SipUtils.fetchIsDesensitizationStr() != "1") return phone
        return phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
    }
}
