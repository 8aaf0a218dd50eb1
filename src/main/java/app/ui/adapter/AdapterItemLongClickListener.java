package app.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class AdapterItemLongClickListener implements View.OnLongClickListener {

    public final int kind;
    public final Object adapter;
    public final BaseViewHolder holder;

    public AdapterItemLongClickListener(BaseViewHolder baseViewHolder, BaseBinderAdapter baseBinderAdapter) {
        this.kind = 0;
        holder = baseViewHolder;
        adapter = baseBinderAdapter;
    }

    public AdapterItemLongClickListener(BaseViewHolder baseViewHolder, BaseProviderMultiAdapter baseProviderMultiAdapter) {
        this.kind = 1;
        holder = baseViewHolder;
        adapter = baseProviderMultiAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Only the binder-adapter constructor sets kind 0 and only the provider-adapter
        // constructor sets kind 1, so each cast matches the stored adapter. The returned boolean
        // is reported unchanged as the long-click result.
        switch (kind) {
            case 0:
                return BaseBinderAdapter.o(holder, (BaseBinderAdapter) adapter, view);
            default:
                return BaseProviderMultiAdapter.p(holder, (BaseProviderMultiAdapter) adapter, view);
        }
    }
}
