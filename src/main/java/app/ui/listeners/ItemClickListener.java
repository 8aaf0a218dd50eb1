package app.ui.listeners;

import android.view.View;

import cn.evdelin.main.call.NumAdapter;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * The constructor fixes kind, so each cast in onClick matches the stored pair: a NumAdapter with a
 * String, or a view holder with its binder or provider adapter.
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

    public ItemClickListener(BaseViewHolder baseViewHolder, BaseBinderAdapter baseBinderAdapter) {
        this.kind = 1;
        this.target = baseViewHolder;
        this.adapter = baseBinderAdapter;
    }

    public ItemClickListener(BaseViewHolder baseViewHolder, BaseProviderMultiAdapter baseProviderMultiAdapter) {
        this.kind = 2;
        this.target = baseViewHolder;
        this.adapter = baseProviderMultiAdapter;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        if (i == 0) {
            NumAdapter.onNumClick((NumAdapter) this.target, (String) this.adapter, view);
        } else if (i != 1) {
            BaseProviderMultiAdapter.m((BaseViewHolder) this.target, (BaseProviderMultiAdapter) this.adapter, view);
        } else {
            BaseBinderAdapter.p((BaseViewHolder) this.target, (BaseBinderAdapter) this.adapter, view);
        }
    }
}
