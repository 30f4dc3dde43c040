/*
 * Checks Utils' timestamp formatting and the Gson string readers against fixed inputs. The default
 * time zone is forced for the formatting checks and put back in finally, so later tests run in the
 * zone they started with. The JSON checks cover an absent key, a present key holding JsonNull and
 * a plain string.
 */
package ca.pridedor.android.library

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The API's UTC timestamps as the viewers and the feed show them. */
@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun timestampsShowTheirDayAsWrittenAndTheirTimeInTheLocalZone() {
        val zone = TimeZone.getDefault()
        // Toronto is five hours behind UTC in January, so 23:00Z on January 23 is 18:00 local
        // time. Midnight Z on the 31st is still the 30th there, yet the date form prints January
        // 31, so the day is taken as written.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"))
        try {
            assertEquals("January 31, 2027", Utils.dateToPretty("2027-01-31T00:00:00.000Z", true))
            assertEquals("06:00 p.m.", Utils.timeToPretty("2027-01-23T23:00:00.000Z"))
            assertEquals("06:00 p.m. Jan. 23, 2027", Utils.dateAndTimeToPretty("2027-01-23T23:00:00.000Z"))
            assertThrows(ParseException::class.java) { Utils.timeToPretty("soon") }

            // The timestamp below is now minus 3 × 86,400,000 ms, written in the API's pattern in
            // UTC, so it is exactly three days old.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
            val threeDaysAgo = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(System.currentTimeMillis() - 3 * 86_400_000L))
            assertEquals("3 days ago", Utils.dateToPrettyRelative(threeDaysAgo).toString())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /** The API's optional fields, as the sign-in, register and token-refresh answers are read. */
    @Test
    fun aMissingKeyOrJsonNullReadsAsNoString() {
        // lastName holds JsonNull, while message and accessToken are absent. The OrNull readers
        // give null for both cases, and asStringOrEmpty turns JsonNull into the empty string.
        val user = JsonObject().apply { add("lastName", JsonNull.INSTANCE); addProperty("email", "a@b.ca") }
        assertEquals(listOf(null, null, "", "a@b.ca"), listOf(user.getStringOrNull("accessToken"),
            user["message"].asStringOrNull(), user["lastName"].asStringOrEmpty(), user.getStringOrNull("email")))
    }
}
