package cn.evdelin.main.call

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spacing of a grid: spacing between the cells, edge at the left and right sides. */
class GridSpaceItemDecoration(private val spanCount: Int, private val spacing: Int, private val edge: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        outRect.left = if (column == 0) edge else spacing / 2
        outRect.right = if (column == spanCount - 1) edge else spacing / 2
        outRect.top = if (position < spanCount) 0 else spacing / 2
        outRect.bottom = spacing / 2
    }
}
