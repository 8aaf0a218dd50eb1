package cn.evdelin.main.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A link in the privacy notice: drawn in the TextView's link colour (android:textColorLink, or
 * DEFAULT_LINK_COLOR when the TextView has none) without underline, and a tap calls
 * listener.onClickUser(). The TextView needs LinkMovementMethod for taps to reach it.
 */
class PrivateClickSpan(private val listener: IClickListener) : ClickableSpan() {

    interface IClickListener {
        fun onClickUser()
    }

    override fun onClick(widget: View) {
        listener.onClickUser()
    }

    override fun updateDrawState(ds: TextPaint) {
        // A TextView without a link colour leaves linkColor 0, which would draw the link invisible.
        ds.color = if (ds.linkColor != 0) ds.linkColor else DEFAULT_LINK_COLOR
        ds.isUnderlineText = false
    }

    companion object {
        /** The value of @color/color_link. */
        const val DEFAULT_LINK_COLOR = 0xFF1565C0.toInt()
    }
}
