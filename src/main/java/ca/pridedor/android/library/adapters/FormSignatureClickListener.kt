/*
 * Opens the signature dialog for the tapped row, hides the keyboard and asks the adapter's
 * listener, if set, to scroll to that row. Taps without an adapter position are ignored.
 */
package ca.pridedor.android.library.adapters

import android.view.View

import ca.pridedor.android.library.Keyboard
import ca.pridedor.android.library.adapterPositionOrNull

internal class FormSignatureClickListener(
    private val holder: FormBuilderAdapter.FormSignatureViewHolder,
    private val adapter: FormBuilderAdapter
) : (View) -> Unit {

    override fun invoke(it: View) {
        holder.adapterPositionOrNull()?.let { position ->
            adapter.showSignatureDialog(position)

            // Hide the keyboard
            Keyboard.hide(adapter.activity)

            adapter.listener?.requestScrollToPosition(position)
        }
    }
}
