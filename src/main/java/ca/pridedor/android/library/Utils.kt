/*
 * Converts dp to pixels for the current display and turns API timestamps, written in UTC with
 * milliseconds and a literal Z, into readable relative, date or time strings. Each call builds new
 * SimpleDateFormat objects, and the output formats use the device's default time zone. getIdAsLong
 * turns a dashed hex id into a Long.
 */
package ca.pridedor.android.library

import android.content.res.Resources
import android.text.format.DateUtils
import android.util.TypedValue
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Utils {

    /**
     * The float result is truncated toward zero by toInt, so 3 dp at density 2.625 gives 7.875 and
     * then 7.
     */
    fun dpToPx(dp: Int, resources: Resources): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    fun dpToPx(dp: Float, resources: Resources): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    /**
     * A text that does not match the pattern makes parse throw ParseException; the Date() fallback
     * covers only a null result. A minResolution of 0 lets spans as short as seconds be shown, and
     * FORMAT_ABBREV_ALL abbreviates the units.
     */
    fun dateToPrettyRelative(dateString: String): CharSequence {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CANADA)
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")
        val date = inputFormat.parse(dateString) ?: Date()
        return DateUtils.getRelativeTimeSpanString(
            date.time,
            System.currentTimeMillis(),
            0L,
            DateUtils.FORMAT_ABBREV_ALL
        )
    }

    @Throws(ParseException::class)
    fun dateAndTimeToPretty(dateString: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CANADA)
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")
        val date = inputFormat.parse(dateString) ?: Date()
        val outputFormat = SimpleDateFormat("hh:mm a MMM d, y", Locale.CANADA)
        return outputFormat.format(date)
    }

    /**
     * Any parse failure is caught and formats the current date. The input format keeps the device
     * time zone, so the Z is matched as text and not taken as UTC.
     */
    fun dateToPretty(dateString: String, longFormat: Boolean = false): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CANADA)
        val date = try {
            inputFormat.parse(dateString) ?: Date()
        } catch (e: Exception) {
            Date()
        }
        val format = if (longFormat) "MMMM dd, yyyy" else "MMM d, y"
        val outputFormat = SimpleDateFormat(format, Locale.CANADA)
        return outputFormat.format(date)
    }

    /**
     * Gives only the 12-hour clock time in the device zone, for example "03:05 PM".
     */
    fun timeToPretty(dateString: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CANADA)
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")
        val date = inputFormat.parse(dateString) ?: Date()
        val outputFormat = SimpleDateFormat("hh:mm a", Locale.CANADA)
        return outputFormat.format(date)
    }

    /**
     * Removes the dashes, keeps the first 15 characters and reads them as hex. Fifteen hex digits
     * are at most 2^60 - 1, which always fits in a Long: "00000000000000f..." gives 15. A string
     * with fewer than 15 characters left makes subSequence throw, and non-hex characters make
     * toLong throw NumberFormatException.
     */
    fun getIdAsLong(id: String): Long {
        return id.replace("-", "").subSequence(0, 15).toString().toLong(16)
    }
}
