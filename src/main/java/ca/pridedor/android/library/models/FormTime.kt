package ca.pridedor.android.library.models

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A time of day picked in a form, with no date and no time zone. hourOfDay runs 0 to 23.
 *
 * A new FormTime is empty. The epoch value used for drafts and bundles is the time on 1 January
 * 1970 UTC, that is the milliseconds since midnight, so it reads back the same whatever the
 * device's time zone is then; -1 stands for no time.
 */
class FormTime(hourOfDay: Int = NOT_SET, minute: Int = NOT_SET) {

    /**
     * Both fields change only through the constructor and setFromEpoch.
     */
    var hourOfDay: Int = hourOfDay
        private set
    var minute: Int = minute
        private set

    fun isEmpty(): Boolean {
        return hourOfDay == NOT_SET || minute == NOT_SET
    }

    fun isNotEmpty(): Boolean {
        return !isEmpty()
    }

    /**
     * Milliseconds since midnight, or -1 when the time is empty.
     */
    fun getEpochDate(): Long {
        if (isEmpty()) {
            return NO_EPOCH
        }
        // For example, 14:30 gives (14 × 60 + 30) × 60000 = 52200000. The 60L keeps the arithmetic
        // in Long.
        return (hourOfDay * 60L + minute) * MILLIS_PER_MINUTE
    }

    /**
     * Sets the time from a value made by getEpochDate. -1 empties the time. For any other value
     * only the time of day in UTC counts, so a full date-time epoch also works.
     */
    fun setFromEpoch(epoch: Long) {
        if (epoch == NO_EPOCH) {
            hourOfDay = NOT_SET
            minute = NOT_SET
            return
        }
        // The remainder is made non-negative so times before 1970 still give a valid time of day.
        var millisOfDay = epoch % MILLIS_PER_DAY
        // For example, -60000 becomes 86340000, which is 1439 minutes, or 23:59.
        if (millisOfDay < 0) millisOfDay += MILLIS_PER_DAY
        // Integer division drops seconds and milliseconds.
        val minutesOfDay = (millisOfDay / MILLIS_PER_MINUTE).toInt()
        hourOfDay = minutesOfDay / 60
        minute = minutesOfDay % 60
    }

    /**
     * Fixed 12-hour text sent to the server, for example "02:30 PM". An empty time gives "".
     */
    fun toHumanReadableString(): String {
        if (isEmpty()) return ""
        // Locale.US keeps the AM/PM text fixed for the server. "hh" runs 01 to 12, so 00:05 gives
        // "12:05 AM".
        return format(SimpleDateFormat(HUMAN_READABLE_FORMAT, Locale.US))
    }

    /**
     * Text shown in the form, following the device's locale and its 12/24-hour setting. An empty
     * time gives "".
     */
    fun toLocalizedString(context: Context): String {
        if (isEmpty()) return ""
        // "h:mm a" has no leading zero, so 09:05 shows as "9:05 AM".
        val pattern = if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"
        return format(SimpleDateFormat(pattern, Locale.getDefault()))
    }

    private fun format(format: SimpleDateFormat): String {
        // The epoch is a time on 1 January 1970 UTC, so it is formatted in UTC to keep the hour.
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(getEpochDate()))
    }

    private companion object {
        const val NOT_SET = -1
        const val NO_EPOCH = -1L
        const val MILLIS_PER_MINUTE = 60_000L
        const val MILLIS_PER_DAY = 24 * 60 * MILLIS_PER_MINUTE
        const val HUMAN_READABLE_FORMAT = "hh:mm a"
    }
}
