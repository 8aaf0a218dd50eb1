package app.ui.listeners;

import android.view.View;

import cn.evdelin.main.call.NumAdapter;

/**
 * The constructor fixes kind, so the cast in onClick matches the stored pair: a NumAdapter with a
 * String.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object num;

    public ItemClickListener(NumAdapter numAdapter, String num) {
        this.kind = 0;
        this.target = numAdapter;
        this.num = num;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0) {
            NumAdapter.onNumClick((NumAdapter) this.target, (String) this.num, view);
        }
    }
}
