/*
 * Shows the platform date picker inside a DialogFragment and hands the chosen date back as a
 * FormDate. onCreateDialog opens the picker on startDate when it is not empty, and on today's date
 * otherwise. onDateSet forwards the confirmed values to listener, so both fields must be set
 * before the dialog is created.
 */
package ca.pridedor.android.library.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import ca.pridedor.android.library.models.FormDate
import java.util.Calendar

class DatePickerDialog : DialogFragment(), android.app.DatePickerDialog.OnDateSetListener {
    var startDate : FormDate = FormDate()
    var listener : DatePickerDialog.OnDateSetListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog : Dialog
        if(startDate.isNotEmpty()){
            dialog = android.app.DatePickerDialog(requireActivity(), this,
                startDate.year, startDate.month, startDate.dayOfMonth)
        }else {
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            dialog = android.app.DatePickerDialog(requireActivity(), this, year, month, day)
        }
        return dialog
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Year, month and day go into FormDate unchanged. With no listener set, the choice is
        // dropped.
        listener?.onDateSet(FormDate(year, month, dayOfMonth))
    }

    interface OnDateSetListener {
        fun onDateSet(date : FormDate)
    }
}
