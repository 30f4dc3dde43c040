package ca.pridedor.android.library.models

import android.content.Context

/**
 * A date and a time picked in two steps. The value counts only once both parts are set; a date
 * chosen without a time still reads as empty.
 *
 * The epoch value used for drafts and bundles is the date's midnight UTC plus the time of day, so
 * it reads back the same whatever the device's time zone is then; -1 stands for no value.
 */
class FormDateTime {

    var date: FormDate = FormDate()
    var time: FormTime = FormTime()

    fun isEmpty(): Boolean {
        return date.isEmpty() || time.isEmpty()
    }

    /**
     * Milliseconds as described above, or -1 when either part is missing.
     */
    fun getEpochDate(): Long {
        if (isEmpty()) {
            return NO_EPOCH
        }
        // For example, 5 March 2024 at 14:30 is 1709596800000 + 52200000 = 1709649000000.
        return date.getEpochDate() + time.getEpochDate()
    }

    /**
     * Sets both parts from a value made by getEpochDate. -1 empties both. New FormDate and
     * FormTime objects are made, so objects handed out earlier by date and time are not changed.
     */
    fun setFromEpoch(epoch: Long) {
        if (epoch == NO_EPOCH) {
            date = FormDate()
            time = FormTime()
            return
        }
        // The day's start is found with a non-negative remainder so dates before 1970 work too.
        var millisOfDay = epoch % MILLIS_PER_DAY
        // For example, -1000 % MILLIS_PER_DAY is -1000, which becomes 86399000 (23:59:59). The
        // date is then taken from -86400000, which is 31 December 1969.
        if (millisOfDay < 0) millisOfDay += MILLIS_PER_DAY
        date = FormDate().apply { setFromEpoch(epoch - millisOfDay) }
        time = FormTime().apply { setFromEpoch(millisOfDay) }
    }

    /**
     * Fixed text sent to the server, for example "March 05, 2024 02:30 PM". An empty value gives
     * "".
     */
    fun toHumanReadableString(): String {
        if (isEmpty()) return ""
        return "$date ${time.toHumanReadableString()}"
    }

    /**
     * Text shown in the form: the same date text as a date field, then the time in the device's
     * 12/24-hour setting. An empty value gives "".
     */
    fun toLocalizedString(context: Context): String {
        if (isEmpty()) return ""
        return "$date ${time.toLocalizedString(context)}"
    }

    private companion object {
        const val NO_EPOCH = -1L
        /**
         * The Long literal makes the whole product Long: 86400000.
         */
        const val MILLIS_PER_DAY = 24 * 60 * 60_000L
    }
}
