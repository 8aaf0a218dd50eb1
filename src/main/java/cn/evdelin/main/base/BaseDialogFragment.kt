package cn.evdelin.main.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs: the subclass gives its view and width, and whether a tap outside or
 * Back closes it.
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View?

    open fun initView(rootView: View) {}

    /** The dialog's width in px. */
    open fun setWith(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun setCancel(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = setCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        layoutView(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(setWith(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
