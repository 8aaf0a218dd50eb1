/*
 * Attaches one global-layout listener to the activity's decor view and returns it; the caller
 * keeps it to remove it from the view tree observer later, since nothing here removes it.
 */
package cn.evdelin.main.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

object KeyboardUtil {

    interface OnSoftKeyboardChangeListener {
        fun onSoftKeyBoardChange(softKeyboardHeight: Int, visible: Boolean)
    }

    /**
     * Reports the soft keyboard's height whenever it shows or hides: the part of the window's root
     * view that the visible frame no longer covers.
     */
    fun observeSoftKeyboard(activity: Activity, listener: OnSoftKeyboardChangeListener): ViewTreeObserver.OnGlobalLayoutListener {
        val decorView = activity.window.decorView
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            var lastVisible = false
            override fun onGlobalLayout() {
                val rect = Rect()
                decorView.getWindowVisibleDisplayFrame(rect)
                val keyboardHeight = decorView.rootView.height - rect.bottom
                // Visible means the hidden part is over a fifth of the root height: on a 2000 px
                // root, a gap over 400 px counts as a keyboard, and smaller gaps do not.
                val visible = keyboardHeight > decorView.rootView.height / 5
                // lastVisible starts false, so the listener hears only changes, and nothing for a
                // keyboard already closed at start.
                if (visible != lastVisible) {
                    lastVisible = visible
                    listener.onSoftKeyBoardChange(keyboardHeight, visible)
                }
            }
        }
        decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return layoutListener
    }
}
