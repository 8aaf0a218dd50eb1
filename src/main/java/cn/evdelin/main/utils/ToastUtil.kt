/*
 * Resolves a string resource to its text and shows it through AlertTools.alertShort.
 */
package cn.evdelin.main.utils

import androidx.annotation.StringRes
import com.vcall.common.utils.getStrings

object ToastUtil {
    fun show(@StringRes res: Int) = AlertTools.alertShort(getStrings(res))
}
