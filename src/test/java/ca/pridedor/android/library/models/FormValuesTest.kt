package ca.pridedor.android.library.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.TimeZone

/** The epoch values drafts store and the texts forms send, for dates, times and date-times. */
class FormValuesTest {
    private fun <T> inZone(id: String, block: () -> T): T {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone(id))
        try {
            return block()
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aDateIsMidnightUtcAndReadsBackAsTheSameDayInAnyZone() {
        val date = FormDate(2027, 2, 5)
        val epoch = inZone("America/Vancouver") { date.epochDate }
        assertEquals(1804204800000L, epoch)
        assertEquals(date, inZone("Asia/Tokyo") { FormDate().apply { setFromEpoch(epoch) } })
        assertEquals("March 05, 2027", inZone("Pacific/Kiritimati") { date.toString() })
        assertEquals(FormDate(1969, 11, 31), FormDate().apply { setFromEpoch(-86_400_000L) })
        assertTrue(FormDate().isEmpty)
        assertEquals(-1L, FormDate().epochDate)
        assertEquals("", FormDate().toString())
        assertTrue(FormDate(2027, 2, 5).apply { setFromEpoch(-1L) }.isEmpty)
    }

    @Test
    fun aTimeIsTheMillisSinceMidnightAndIsSentAsTwelveHourText() {
        val time = FormTime(14, 30)
        assertEquals(52_200_000L, time.getEpochDate())
        assertEquals("02:30 PM", time.toHumanReadableString())
        assertEquals("12:05 AM", FormTime(0, 5).toHumanReadableString())
        assertEquals(time, FormTime().apply { setFromEpoch(1804204800000L + 52_200_000L) })
        assertEquals(FormTime(23, 59), FormTime().apply { setFromEpoch(-60_000L) })
        assertTrue(FormTime().isEmpty())
        assertEquals(-1L, FormTime().getEpochDate())
        assertEquals("", FormTime().toHumanReadableString())
    }

    @Test
    fun aDateTimeCountsOnlyOnceBothPartsAreSet() {
        val dateTime = FormDateTime().apply { date = FormDate(2027, 3, 1) }
        assertTrue(dateTime.isEmpty())
        assertEquals(-1L, dateTime.getEpochDate())
        assertEquals("", dateTime.toHumanReadableString())
        dateTime.time = FormTime(9, 5)
        assertEquals(1806570300000L, dateTime.getEpochDate())
        assertEquals("April 01, 2027 09:05 AM", dateTime.toHumanReadableString())
        assertEquals(dateTime, FormDateTime().apply { setFromEpoch(dateTime.getEpochDate()) })
        val beforeEpoch = FormDateTime().apply { date = FormDate(1969, 11, 31); time = FormTime(23, 0) }
        assertEquals(beforeEpoch, FormDateTime().apply { setFromEpoch(beforeEpoch.getEpochDate()) })
        assertTrue(FormDateTime().apply { setFromEpoch(-1L) }.isEmpty())
    }
}
