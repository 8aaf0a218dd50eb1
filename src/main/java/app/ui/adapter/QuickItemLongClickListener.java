package app.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class QuickItemLongClickListener implements View.OnLongClickListener {

    public final int kind;
    public final BaseQuickAdapter adapter;
    public final BaseViewHolder holder;

    /**
     * The caller passes kind unchecked. 0 routes to BaseQuickAdapter.a and any other value to b,
     * and that method's result becomes the long-click return value.
     */
    public QuickItemLongClickListener(BaseViewHolder holder, BaseQuickAdapter adapter, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0:
                return BaseQuickAdapter.a(holder, adapter, view);
            default:
                return BaseQuickAdapter.b(holder, adapter, view);
        }
    }
}
