package ca.pridedor.android.library.models;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A calendar date picked in a form, with no time and no time zone. The month is zero-based, as
 * Calendar and the platform date picker use it, so March is 2.
 *
 * This is a Java class on purpose: Kotlin callers read isEmpty and getEpochDate both as functions
 * and as properties (isEmpty / epochDate), and only Java getters allow both forms.
 *
 * A new FormDate is empty. The epoch value used for drafts and bundles is midnight UTC of the
 * date, so a saved date reads back as the same day whatever the device's time zone is then; -1
 * stands for no date.
 */
public class FormDate {

    private static final int NOT_SET = -1;
    private static final long NO_EPOCH = -1L;
    private static final String DISPLAY_FORMAT = "MMMM dd, yyyy";

    private int year = NOT_SET;
    private int month = NOT_SET;
    private int dayOfMonth = NOT_SET;

    public FormDate() {
    }

    public FormDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public int getYear() {
        return year;
    }

    /**
     * Zero-based, 0 to 11.
     */
    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public boolean isEmpty() {
        // One unset part is enough to make the whole date empty. A partly set date therefore gives
        // -1 and "".
        return year == NOT_SET || month == NOT_SET || dayOfMonth == NOT_SET;
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    /**
     * Midnight UTC of this date in milliseconds, or -1 when the date is empty. Dates before 1970
     * give other negative values, which are still valid; only -1 itself means empty.
     */
    public long getEpochDate() {
        if (isEmpty()) {
            return NO_EPOCH;
        }
        Calendar calendar = utcCalendar();
        // clear() drops the current time that getInstance filled in, so the result is exactly
        // midnight. Without it, the time of day at the call would be added.
        calendar.clear();
        // For example, (2024, 2, 5) is 5 March 2024, giving 1709596800000. Calendar is lenient by
        // default, so an out-of-range day rolls over: day 32 of month 0 becomes 1 February.
        calendar.set(year, month, dayOfMonth);
        return calendar.getTimeInMillis();
    }

    /**
     * Sets the date from a value made by getEpochDate. -1 empties the date. Any other value is
     * read in UTC, so only its day counts.
     */
    public void setFromEpoch(long epoch) {
        if (epoch == NO_EPOCH) {
            year = NOT_SET;
            month = NOT_SET;
            dayOfMonth = NOT_SET;
            return;
        }
        Calendar calendar = utcCalendar();
        calendar.setTimeInMillis(epoch);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns a new FormDate holding today's date on the device. This object is left unchanged.
     */
    public FormDate today() {
        // This uses the device's zone, not UTC, so "today" is the date the user sees on the
        // device.
        Calendar calendar = Calendar.getInstance();
        return new FormDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The text shown in the form and sent to the server, for example "March 05, 2024". An empty
     * date gives "".
     */
    @NonNull
    @Override
    public String toString() {
        if (isEmpty()) {
            return "";
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.CANADA keeps the month names in English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(DISPLAY_FORMAT, Locale.CANADA);
        // The epoch is midnight UTC, so it is formatted in UTC to keep the same day.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(getEpochDate()));
    }

    private static Calendar utcCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.CANADA);
    }
}
