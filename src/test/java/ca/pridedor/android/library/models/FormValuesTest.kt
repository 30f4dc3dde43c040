package ca.pridedor.android.library.models

import ca.pridedor.android.library.models.formBuilder.BaseForm
import ca.pridedor.android.library.models.formBuilder.FormButton
import ca.pridedor.android.library.models.formBuilder.FormSingleLinePreview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.TimeZone

/**
 * The epoch values drafts store, on a path the form tests do not take: before 1970, read in another
 * zone; how previews compare, and a button whose screen listens to it written out and read back.
 */
class FormValuesTest {
    private class Screen : FormButton.ClickCallback {
        override fun onPositiveClick(position: Int) {}
        override fun onNegativeClick(position: Int) {}
    }

    @Test
    fun previewsCompareByValueAndAListenedButtonRoundTrips() {
        // Previews compare by their form value alone, so two separate instances holding "Ada" are
        // equal.
        assertTrue(FormSingleLinePreview().apply { formValue = "Ada" }.formValueEquals(FormSingleLinePreview().apply { formValue = "Ada" }))
        val read = BaseForm.toObject(BaseForm.fromObject(FormButton().apply { formListener = Screen() }))
        // The listener is not written out, so the button reads back as a FormButton with no
        // listener.
        assertTrue(read is FormButton && read.formListener == null)
    }

    @Test
    fun aDateTimeBefore1970ReadsBackAsTheSameDayAndTimeInAnotherZone() {
        val zone = TimeZone.getDefault()
        try {
            // The zone changes between writing and reading, so the day and time must come back as
            // entered, not moved by the difference between the zones.
            TimeZone.setDefault(TimeZone.getTimeZone("America/Vancouver"))
            val epoch = FormDateTime().apply { date = FormDate(1969, 11, 31); time = FormTime(23, 0) }.getEpochDate()
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
            val read = FormDateTime().apply { setFromEpoch(epoch) }
            assertEquals(listOf(1969, 11, 31, 23, 0),
                listOf(read.date.year, read.date.month, read.date.dayOfMonth, read.time.hourOfDay, read.time.minute))
        } finally {
            // Restores the JVM-wide default so later tests see the zone they started with.
            TimeZone.setDefault(zone)
        }
    }
}
