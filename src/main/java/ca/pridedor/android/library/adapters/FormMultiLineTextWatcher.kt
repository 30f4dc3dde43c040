/*
 * Keeps a multi-line form row in step with its text field. Each edit stores the trimmed text as
 * the row's value and marks the row valid only when that text is not blank. While validation is
 * on, any typed text dims the required marker.
 */
package ca.pridedor.android.library.adapters

import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.ContextCompat

import ca.pridedor.android.library.R
import ca.pridedor.android.library.adapterPositionOrNull

class FormMultiLineTextWatcher(
    private val adapter: FormBuilderAdapter,
    private val holder: FormBuilderAdapter.FormMultiLineViewHolder
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // Spaces alone count as non-empty here, so "  " dims the marker even though the row is
        // marked invalid below. Clearing the text does not restore the colour.
        if (adapter.validateForm && s.toString().isNotEmpty()) {
            holder.isRequired.setTextColor(
                ContextCompat.getColor(
                    adapter.activity,
                    R.color.colorTextSecondaryDim
                )
            )
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if(s == null) return

        holder.adapterPositionOrNull()?.let { position ->
            adapter.forms[position].asMultiLine().formValue =
                s.toString().trim()
            // Validity uses the trimmed text, so "  " is stored as "" and marked invalid.
            adapter.forms[position].inputValid =
                s.toString().trim().isNotEmpty()
        }
    }
}
