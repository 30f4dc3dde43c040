/*
 * Records a choice in a segmented-control form row. It stores the chosen segment id as the row's
 * value, hides the keyboard and asks the adapter's listener, if set, to scroll to that row.
 */
package ca.pridedor.android.library.adapters

import ca.pridedor.android.library.Keyboard
import ca.pridedor.android.library.adapterPositionOrNull
import ca.pridedor.android.library.customViews.SegmentedControl

class FormSegmentedControlSelectedListener(
    private val holder: FormBuilderAdapter.FormSegmentedControlViewHolder,
    private val adapter: FormBuilderAdapter
) : SegmentedControl.OnSegmentSelectedListener {

    override fun onSegmentedSelected(id: Int, text: String) {
        holder.adapterPositionOrNull()?.let { position ->
            adapter.forms[position].asSegmentedControls().formValue =
                id
            // Any selection counts as valid input, so this row can never be left invalid once
            // touched.
            adapter.forms[position].inputValid =
                true

            // Hide the keyboard
            Keyboard.hide(adapter.activity)

            adapter.listener?.requestScrollToPosition(position)
        }
    }
}
