/*
 * Routes long clicks on the call fragment's input and delete views to the matching static
 * CallFragment handler, returning that handler's boolean to Android.
 */
package app.ui.listeners;

import android.view.View;

import cn.evdelin.main.call.CallFragment;

public final class MultiLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object target;

    /**
     * kind is 0 for onInputLongClick or 1 for onDeleteLongClick; any other value also reaches
     * onDeleteLongClick.
     */
    public MultiLongClickListener(CallFragment callFragment, int kind) {
        this.kind = kind;
        this.target = callFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true tells Android the long click was consumed; the handler makes that
        // decision.
        if (this.kind == 0) {
            return CallFragment.onInputLongClick((CallFragment) this.target, view);
        }
        return CallFragment.onDeleteLongClick((CallFragment) this.target, view);
    }
}
