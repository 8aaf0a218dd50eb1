package cn.evdelin.main.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import cn.evdelin.main.R
import com.vcall.common.utils.dp2px

/**
 * Six one-digit boxes for a verification code. A typed digit moves the focus to the next box; delete
 * in an empty box moves back and clears the box before it. Once all six hold a digit, the listener
 * of setOnInputListener gets the six digits (again after each later change that leaves all six
 * filled).
 */
class CodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val editTexts = ArrayList<EditText>(COUNT)
    private var inputListener: ((String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        for (index in 0 until COUNT) {
            val et = EditText(context).apply {
                id = generateViewId()
                inputType = InputType.TYPE_CLASS_NUMBER
                filters = arrayOf(InputFilter.LengthFilter(1))
                gravity = Gravity.CENTER
                isCursorVisible = false
                setTextColor(ContextCompat.getColor(context, R.color.color_text_main))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                setPadding(0, 0, 0, 0)
                background = GradientDrawable().apply {
                    setColor(ContextCompat.getColor(context, R.color.color_page_bg))
                    cornerRadius = dp2px(6f).toFloat()
                }
            }
            et.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    if (s.isEmpty()) {
                        return
                    }
                    if (index < COUNT - 1) {
                        editTexts[index + 1].requestFocus()
                    }
                    if (!checkEmpty()) {
                        inputListener?.invoke(fetchCode())
                    }
                }
            })
            et.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN
                    && et.text.isEmpty() && index > 0
                ) {
                    val previous = editTexts[index - 1]
                    previous.setText("")
                    previous.requestFocus()
                    true
                } else {
                    false
                }
            }
            editTexts.add(et)
            addView(et, LayoutParams(dp2px(44f), dp2px(52f)).apply {
                if (index > 0) {
                    marginStart = dp2px(8f)
                }
            })
        }
    }

    /** listener gets the six digits each time the last empty box is filled. */
    fun setOnInputListener(listener: (String) -> Unit) {
        inputListener = listener
    }

    /** The first box, e.g. to put the soft keyboard on it. */
    fun fetchFirstEt(): EditText? = editTexts.firstOrNull()

    /** True while any of the six boxes is empty. */
    fun checkEmpty(): Boolean = editTexts.any { it.text.isEmpty() }

    private fun fetchCode(): String = editTexts.joinToString("") { it.text.toString() }

    companion object {
        private const val COUNT = 6
    }
}
