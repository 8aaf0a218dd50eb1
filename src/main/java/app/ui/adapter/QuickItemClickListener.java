package app.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class QuickItemClickListener implements View.OnClickListener {

    public final int kind;
    public final BaseQuickAdapter adapter;
    public final BaseViewHolder holder;

    /**
     * The caller passes kind unchecked. 0 selects BaseQuickAdapter.c, and every other value,
     * negatives included, selects BaseQuickAdapter.d.
     */
    public QuickItemClickListener(BaseViewHolder holder, BaseQuickAdapter adapter, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                BaseQuickAdapter.c(holder, adapter, view);
                return;
            default:
                BaseQuickAdapter.d(holder, adapter, view);
                return;
        }
    }
}
