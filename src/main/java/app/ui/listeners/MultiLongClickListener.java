package app.ui.listeners;

import android.view.View;

import cn.evdelin.main.call.CallFragment;

import com.chad.library.adapter.base.module.BaseDraggableModule;

public final class MultiLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object target;

    /**
     * i must be 0 for onInputLongClick or 1 for onDeleteLongClick. Any other value sends a
     * CallFragment into the BaseDraggableModule cast and throws ClassCastException.
     */
    public MultiLongClickListener(CallFragment callFragment, int i) {
        this.kind = i;
        this.target = callFragment;
    }

    public MultiLongClickListener(BaseDraggableModule baseDraggableModule) {
        this.kind = 2;
        this.target = baseDraggableModule;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = this.kind;
        if (i == 0) {
            return CallFragment.onInputLongClick((CallFragment) this.target, view);
        }
        if (i != 1) {
            return BaseDraggableModule.b((BaseDraggableModule) this.target, view);
        }
        return CallFragment.onDeleteLongClick((CallFragment) this.target, view);
    }
}
