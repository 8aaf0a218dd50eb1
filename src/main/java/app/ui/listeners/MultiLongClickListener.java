package app.ui.listeners;

import android.view.View;

import cn.evdelin.main.call.CallFragment;

public final class MultiLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object target;

    /**
     * i is 0 for onInputLongClick or 1 for onDeleteLongClick; any other value also reaches
     * onDeleteLongClick.
     */
    public MultiLongClickListener(CallFragment callFragment, int i) {
        this.kind = i;
        this.target = callFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = this.kind;
        if (i == 0) {
            return CallFragment.onInputLongClick((CallFragment) this.target, view);
        }
        return CallFragment.onDeleteLongClick((CallFragment) this.target, view);
    }
}
