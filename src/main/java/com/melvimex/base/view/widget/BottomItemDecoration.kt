/*
 * Adds space below RecyclerView items, turning dp into pixels, and gives the last item and views
 * with no adapter position no bottom offset.
 */
package com.melvimex.base.view.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [space] dp below every item but the last.
 */
class BottomItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = state.itemCount - 1
        // Rounds dp to pixels: 5 dp at density 2.5 is 12.5, plus 0.5 is 13.0, which truncates to
        // 13.
        outRect.bottom = if (position != RecyclerView.NO_POSITION && position < last) {
            (space * view.resources.displayMetrics.density + 0.5f).toInt()
        } else 0
    }
}
