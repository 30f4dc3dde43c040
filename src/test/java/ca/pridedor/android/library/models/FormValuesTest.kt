package ca.pridedor.android.library.models

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.TimeZone

/** The epoch values drafts store, on a path the form tests do not take: before 1970, read in another zone. */
class FormValuesTest {
    @Test
    fun aDateTimeBefore1970ReadsBackAsTheSameDayAndTimeInAnotherZone() {
        val zone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/Vancouver"))
            val epoch = FormDateTime().apply { date = FormDate(1969, 11, 31); time = FormTime(23, 0) }.getEpochDate()
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
            val read = FormDateTime().apply { setFromEpoch(epoch) }
            assertEquals(listOf(1969, 11, 31, 23, 0),
                listOf(read.date.year, read.date.month, read.date.dayOfMonth, read.time.hourOfDay, read.time.minute))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
