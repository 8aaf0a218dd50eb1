package cn.evdelin.main.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import cn.evdelin.main.R

/**
 * Bottom tabs of the main page: "外呼", "记录", "拨号", "我的", in the pager's page order 0..3.
 * After setupWithViewPagers a tap on a tab shows its page, and the tab of the page shown is drawn
 * selected (accent colour, bold).
 */
class MainTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tabs = ArrayList<TextView>(TITLES.size)

    init {
        orientation = HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        val colors = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(
                ContextCompat.getColor(context, R.color.color_accent),
                ContextCompat.getColor(context, R.color.color_text_sub)
            )
        )
        for (title in TITLES) {
            val tab = TextView(context).apply {
                id = generateViewId()
                text = title
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setTextColor(colors)
                isClickable = true
                isFocusable = true
            }
            tabs.add(tab)
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    /** Ties the tabs to viewPager both ways and marks the tab of its current page. */
    fun setupWithViewPagers(viewPager: ViewPager) {
        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener { viewPager.setCurrentItem(index, false) }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
        select(viewPager.currentItem)
    }

    private fun select(position: Int) {
        tabs.forEachIndexed { index, tab ->
            val selected = index == position
            tab.isSelected = selected
            tab.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    companion object {
        private val TITLES = arrayOf("外呼", "记录", "拨号", "我的")
    }
}
