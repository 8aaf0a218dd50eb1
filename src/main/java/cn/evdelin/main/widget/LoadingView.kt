package cn.evdelin.main.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.evdelin.main.R
import com.vcall.common.utils.dp2px

/**
 * Cover of a page while it loads: a spinner (showLoading), or the error text "加载失败,点击重试"
 * whose tap calls the retry given to showError. hideLoading hides the whole view. While shown it
 * takes the taps, so the page below cannot be used. Its visibility at start is the layout's.
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressBar: ProgressBar = ProgressBar(context)
    private val errorTv: TextView = TextView(context)
    private var retry: (() -> Unit)? = null

    init {
        isClickable = true

        progressBar.isIndeterminate = true
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        errorTv.apply {
            text = "加载失败,点击重试"
            setTextColor(ContextCompat.getColor(context, R.color.color_text_sub))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            gravity = Gravity.CENTER
            val padding = dp2px(16f)
            setPadding(padding, padding, padding, padding)
            visibility = View.GONE
            // The view stays in its error state: the caller decides what a retry shows next.
            setOnClickListener { retry?.invoke() }
        }
        addView(errorTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** Shows the spinner over a see-through background. */
    fun showLoading() {
        setBackgroundColor(Color.TRANSPARENT)
        errorTv.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    fun hideLoading() {
        visibility = View.GONE
    }

    /** Shows the error text on the page background; each tap of it calls retry. */
    fun showError(retry: () -> Unit) {
        this.retry = retry
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_page_bg))
        progressBar.visibility = View.GONE
        errorTv.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    /** True while the spinner is shown (not while hidden or showing the error). */
    fun isLoadingShow(): Boolean = visibility == View.VISIBLE && progressBar.visibility == View.VISIBLE
}
