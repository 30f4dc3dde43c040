/*
 * Shows the platform time picker inside a DialogFragment and hands the chosen time back as a
 * FormTime. onCreateDialog opens on startTime when it is not empty, and on the current hour and
 * minute otherwise. onTimeSet forwards the confirmed values to listener, so both fields must be
 * set before the dialog is created.
 */
package ca.pridedor.android.library.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import ca.pridedor.android.library.models.FormTime
import java.util.Calendar

class TimePickerDialog : DialogFragment(), android.app.TimePickerDialog.OnTimeSetListener {
    var startTime : FormTime = FormTime()
    var listener : OnTimeSetListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog : Dialog
        if(startTime.isNotEmpty()){
            dialog = android.app.TimePickerDialog(activity, this,
                startTime.hourOfDay, startTime.minute,
                DateFormat.is24HourFormat(activity))
        }else{
            val calendar = Calendar.getInstance()
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            dialog = android.app.TimePickerDialog(activity, this,
                hour, minute,
                DateFormat.is24HourFormat(activity))
        }
        return dialog
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        listener?.onTimeSet(FormTime(hourOfDay, minute))
    }

    interface OnTimeSetListener {
        fun onTimeSet(time : FormTime)
    }
}
