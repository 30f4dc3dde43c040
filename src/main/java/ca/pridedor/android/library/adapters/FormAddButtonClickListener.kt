/*
 * Handles a tap on a form button row by hiding the keyboard, moving focus to the row's positive
 * button, then passing the row's position to its form listener.
 */
package ca.pridedor.android.library.adapters

import android.view.View

import ca.pridedor.android.library.Keyboard
import ca.pridedor.android.library.adapterPositionOrNull

internal class FormAddButtonClickListener(
    private val holder: FormBuilderAdapter.FormAddButtonViewHolder,
    private val adapter: FormBuilderAdapter
) : (View) -> Unit {

    override fun invoke(it: View) {
        // If no position is available, the tap does nothing.
        holder.adapterPositionOrNull()?.let { position ->

            // Hide the keyboard
            Keyboard.hide(adapter.activity)
            holder.positiveBtn.requestFocus()

            adapter.forms[position].asButton().formListener?.onPositiveClick(position)
        }
    }
}
