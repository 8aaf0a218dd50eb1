package app.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * One listener serves two adapter families. The constructor used fixes kind, and the casts in
 * onClick hold only because adapter and item were stored as that constructor's matching pair.
 */
public final class AdapterItemClickListener implements View.OnClickListener {

    public final int kind;
    public final Object adapter;
    public final BaseViewHolder holder;
    public final Object item;

    public AdapterItemClickListener(BaseViewHolder baseViewHolder, BaseBinderAdapter baseBinderAdapter, BaseItemBinder baseItemBinder) {
        this.kind = 0;
        holder = baseViewHolder;
        adapter = baseBinderAdapter;
        item = baseItemBinder;
    }

    public AdapterItemClickListener(BaseViewHolder baseViewHolder, BaseProviderMultiAdapter baseProviderMultiAdapter,
            BaseItemProvider baseItemProvider) {
        this.kind = 1;
        holder = baseViewHolder;
        adapter = baseProviderMultiAdapter;
        item = baseItemProvider;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                BaseBinderAdapter.m(holder, (BaseBinderAdapter) adapter, (BaseItemBinder) item, view);
                return;
            // Only the provider constructor sets kind 1, so these provider-type casts match what
            // was stored.
            default:
                BaseProviderMultiAdapter.n(holder, (BaseProviderMultiAdapter) adapter, (BaseItemProvider) item, view);
                return;
        }
    }
}
