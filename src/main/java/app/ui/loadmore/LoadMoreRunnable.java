package app.ui.loadmore;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;

public final class LoadMoreRunnable implements Runnable {
    public final int kind;
    public final RecyclerView.LayoutManager layoutManager;
    public final BaseLoadMoreModule loadMoreModule;

    /**
     * The two constructors differ only in argument order. Layout manager first sets kind 1, module
     * first sets kind 0, so swapping the arguments at a call site changes which method runs.
     */
    public LoadMoreRunnable(RecyclerView.LayoutManager layoutManager, BaseLoadMoreModule baseLoadMoreModule) {
        this.kind = 1;
        this.layoutManager = layoutManager;
        this.loadMoreModule = baseLoadMoreModule;
    }

    public LoadMoreRunnable(BaseLoadMoreModule baseLoadMoreModule, RecyclerView.LayoutManager layoutManager) {
        this.kind = 0;
        this.loadMoreModule = baseLoadMoreModule;
        this.layoutManager = layoutManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                BaseLoadMoreModule.c(loadMoreModule, layoutManager);
                return;
            default:
                // Only kind 1 reaches here, and this call takes the layout manager first, the
                // reverse of case 0.
                BaseLoadMoreModule.b(layoutManager, loadMoreModule);
                return;
        }
    }
}
