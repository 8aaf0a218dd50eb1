/*
 * Logs a MessageDialog's show and dismiss events under BaseActivity's tag, after the default
 * DialogX callback handling has run.
 */
package cn.evdelin.main.base

import android.util.Log
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

internal class DialogShowCallback:DialogLifecycleCallback<MessageDialog>(){
    override fun onDismiss(dialog: MessageDialog?) {
        super.onDismiss(dialog)
        Log.d(BaseActivity.TAG, "onDismiss: ")
    }

    override fun onShow(dialog: MessageDialog?) {
        super.onShow(dialog)
        Log.d(BaseActivity.TAG, "onShow: ")
    }
}
