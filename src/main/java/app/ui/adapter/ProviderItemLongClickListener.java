package app.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Despite the name, kind 0 holds a binder adapter and item binder, and only kind 1 holds a
 * provider. The casts in onLongClick depend on which constructor set kind.
 */
public final class ProviderItemLongClickListener implements View.OnLongClickListener {

    public final int kind;
    public final Object adapter;
    public final BaseViewHolder holder;
    public final Object item;

    public ProviderItemLongClickListener(BaseViewHolder baseViewHolder, BaseBinderAdapter baseBinderAdapter, BaseItemBinder baseItemBinder) {
        this.kind = 0;
        holder = baseViewHolder;
        adapter = baseBinderAdapter;
        item = baseItemBinder;
    }

    public ProviderItemLongClickListener(BaseViewHolder baseViewHolder, BaseProviderMultiAdapter baseProviderMultiAdapter,
            BaseItemProvider baseItemProvider) {
        this.kind = 1;
        holder = baseViewHolder;
        adapter = baseProviderMultiAdapter;
        item = baseItemProvider;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0:
                return BaseBinderAdapter.n(holder, (BaseBinderAdapter) adapter, (BaseItemBinder) item, view);
            // The boolean from the adapter method is returned unchanged, so it alone decides
            // whether the long click counts as consumed.
            default:
                return BaseProviderMultiAdapter.o(holder, (BaseProviderMultiAdapter) adapter, (BaseItemProvider) item, view);
        }
    }
}
