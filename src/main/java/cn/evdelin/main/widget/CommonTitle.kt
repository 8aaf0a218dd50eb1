package cn.evdelin.main.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cn.evdelin.main.R
import com.vcall.common.utils.dp2px

/**
 * Title bar of the inner pages: "返回" on the left and the title from app:title in the middle.
 * The back tap does nothing until setBackListener is called.
 */
class CommonTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val backTv: TextView = TextView(context)
    private val titleTv: TextView = TextView(context)
    private var backListener: (() -> Unit)? = null

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        minHeight = dp2px(48f)

        backTv.apply {
            id = generateViewId()
            text = "返回"
            setTextColor(ContextCompat.getColor(context, R.color.color_text_main))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp2px(16f), 0, dp2px(16f), 0)
            setOnClickListener { backListener?.invoke() }
        }
        addView(backTv, LayoutParams(LayoutParams.WRAP_CONTENT, 0).apply {
            startToStart = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        })

        titleTv.apply {
            id = generateViewId()
            setTextColor(ContextCompat.getColor(context, R.color.color_text_main))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            gravity = Gravity.CENTER
            setSingleLine()
        }
        // Centred on the whole bar, not on the space beside "返回".
        addView(titleTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        })

        val a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitle)
        titleTv.text = a.getString(R.styleable.CommonTitle_title) ?: ""
        a.recycle()
    }

    /** Runs listener on every tap of "返回"; a later call replaces the earlier listener. */
    fun setBackListener(listener: () -> Unit) {
        backListener = listener
    }
}
