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
    /**
     * For kind 0 this holds the String passed to onNumClick, not an adapter.
     */
    public final Object adapter;

    public ItemClickListener(NumAdapter numAdapter, String str) {
        this.kind = 0;
        this.target = numAdapter;
        this.adapter = str;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0) {
            NumAdapter.onNumClick((NumAdapter) this.target, (String) this.adapter, view);
        }
    }
}
