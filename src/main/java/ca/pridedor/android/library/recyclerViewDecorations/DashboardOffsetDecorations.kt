package ca.pridedor.android.library.recyclerViewDecorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for the vertical card lists. All three values are in pixels.
 *
 * offsetOuter is the gap on both sides of every item and above the first item. offsetBetween is
 * the gap above every item after the first. offsetLast is the gap below the last item, so the end
 * of the list can clear anything that floats over it (the comment box on the ticket screen, for
 * example).
 */
class DashboardOffsetDecorations(
    private val offsetOuter: Int,
    private val offsetBetween: Int,
    private val offsetLast: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view being removed has no adapter position; it keeps plain side offsets only.
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(offsetOuter, 0, offsetOuter, 0)
            return
        }

        // state.itemCount is the count for this layout pass, so an item appended later moves the
        // bottom gap to the new last item.
        val lastPosition = state.itemCount - 1

        outRect.left = offsetOuter
        outRect.right = offsetOuter
        // For example, with offsetOuter 16 and offsetBetween 8, the first item has 16 above it and
        // each later item has 8.
        outRect.top = if (position == 0) offsetOuter else offsetBetween
        // A single item is both first and last, so it gets offsetOuter above and offsetLast below.
        outRect.bottom = if (position == lastPosition) offsetLast else 0
    }
}
