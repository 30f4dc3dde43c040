/*
 * Drives the form viewer under Robolectric: each test opens a form post from the dashboard's Forms
 * tab, fills its inputs through their rows and dialogs as a user would, then checks what the rows
 * show, what the stub server received and what the form database holds. Helpers find a row by
 * input id in the list's adapter, wait for each dialog to show before answering it, and press the
 * send or leave buttons in the list's last row. Sent forms are read back from the stub state by
 * subject id. Drafts and sent copies are read from the form database. Tests that open a form twice
 * reuse one dashboard, so the second opening finds what the first left behind.
 */
package ca.pridedor.android.library.fragments

import android.app.Dialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.TestSupport.answerAlert
import ca.pridedor.android.library.TestSupport.dashboard
import ca.pridedor.android.library.TestSupport.newMember
import ca.pridedor.android.library.TestSupport.row
import ca.pridedor.android.library.TestSupport.state
import ca.pridedor.android.library.TestSupport.waitForAlert
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.adapters.FormBuilderAdapter
import ca.pridedor.android.library.fragments.DocumentAndFormSteps.FULL_FORM
import ca.pridedor.android.library.fragments.DocumentAndFormSteps.SHORT_FORM
import ca.pridedor.android.library.fragments.DocumentAndFormSteps.TAB_FORMS
import ca.pridedor.android.library.fragments.DocumentAndFormSteps.close
import ca.pridedor.android.library.fragments.DocumentAndFormSteps.formDatabase
import ca.pridedor.android.library.fragments.DocumentAndFormSteps.open
import ca.pridedor.android.library.fragments.DocumentAndFormSteps.screen
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Forms (FormsViewerFragment in ArticleViewerActivity), reached from the dashboard's Forms tab. */
@RunWith(RobolectricTestRunner::class)
class FormsViewerFragmentTest {
    /**
     * Builds an input id by formatting n as two zero-padded digits, so input(5) gives the id whose
     * first block ends in "05"; the full and short forms' inputs are numbered this way.
     */
    private fun input(n: Int) = "f1a000%02d-0000-4000-8000-000000000000".format(n)

    private fun list(viewer: FragmentActivity) = viewer.findViewById<RecyclerView>(R.id.rv_form)!!
    private fun form(viewer: FragmentActivity) =
        viewer.supportFragmentManager.fragments.filterIsInstance<FormsViewerFragment>().single()

    /**
     * Finds the input's position by matching ids in the adapter's forms list, so the row is found
     * by id and not by a fixed position in the list.
     */
    private fun row(viewer: FragmentActivity, n: Int): View {
        val rv = list(viewer)
        return row(rv, (rv.adapter as FormBuilderAdapter).forms.indexOfFirst { it.id == input(n) })
    }

    /**
     * The buttons of a form sit in the list's last row, so this takes the row at itemCount - 1 and
     * clicks the view with the given id inside it.
     */
    private fun button(viewer: FragmentActivity, id: Int) {
        val rv = list(viewer)
        row(rv, rv.adapter!!.itemCount - 1).findViewById<View>(id).performClick()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Dialog> dialogAfter(action: () -> Unit): T {
        val before = ShadowDialog.getLatestDialog()
        action()
        // Identity comparison (!==) is needed because the new dialog must be a different object,
        // not merely equal; it must also be showing before the test touches it.
        TestSupport.waitFor { ShadowDialog.getLatestDialog().let { it !== before && it?.isShowing == true } }
        return ShadowDialog.getLatestDialog() as T
    }

    /** Presses the dialog's positive button; the dialog handles it on the main looper. */
    private fun confirm(dialog: Dialog) {
        (dialog as? AlertDialog)?.getButton(BUTTON_POSITIVE)?.performClick()
            ?: (dialog as android.app.AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        // Waiting until the dialog is dismissed ensures its result has been applied before the
        // next step reads the row.
        TestSupport.waitFor { !dialog.isShowing }
    }

    private fun type(viewer: FragmentActivity, n: Int, text: String) {
        // Tries the single-line field first and falls back to the multi-line one, because each
        // text input row holds only one of the two.
        val field = row(viewer, n).findViewById<EditText>(R.id.et_form_single_line_input)
            ?: row(viewer, n).findViewById(R.id.et_form_multi_line_input)
        field.setText(text)
    }

    private fun pickOne(viewer: FragmentActivity, n: Int, option: Int) {
        // Tapping a single-select row opens a dialog with a radio group; option is the index of
        // the radio button, and the choice counts only once the dialog is confirmed.
        val dialog = dialogAfter<AlertDialog> { row(viewer, n).performClick() }
        dialog.findViewById<RadioGroup>(R.id.dialog_radio_group)!!.getChildAt(option).performClick()
        confirm(dialog)
    }

    private fun sign(viewer: FragmentActivity, n: Int) {
        row(viewer, n).performClick()
        // The signature pad is a DialogFragment found by its tag. Its view exists only after the
        // fragment manager has run, so the test waits for it.
        TestSupport.waitFor { viewer.supportFragmentManager.findFragmentByTag("signature dialog")?.view != null }
        val dialog = viewer.supportFragmentManager.findFragmentByTag("signature dialog") as DialogFragment
        val pad = dialog.requireView().findViewById<View>(R.id.sv_form_signature)
        val t = SystemClock.uptimeMillis()
        // Sends a down, move and up sequence at the same time stamp, with y set to half of x, so
        // that one stroke is drawn on the pad and it is no longer empty.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_UP to 80f)) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, x / 2, 0))
        }
        dialog.requireView().findViewById<View>(R.id.btn_submit).performClick()
        // The dialog is removed on submit; waiting for !isAdded makes sure the signature has been
        // handed back before the caller reads the row.
        TestSupport.waitFor { !dialog.isAdded }
    }

    /** Every input of the full form, each through its own row: typed, picked in a dialog or drawn. */
    private fun fillEveryType(viewer: FragmentActivity) {
        // Inputs 2 to 4 are text fields; 5 is single select, 6 multi select, 7 date, 8 time, 9
        // date and time, 10 a segmented toggle and 11 a signature.
        type(viewer, 2, "Alex Rivera")
        type(viewer, 3, "29")
        type(viewer, 4, "The music")
        pickOne(viewer, 5, 1)
        // The multi-select list is clicked at positions 0 and 2; the row then joins the two chosen
        // labels with a comma.
        confirm(dialogAfter<AlertDialog> { row(viewer, 6).performClick() }.apply {
            listView.performItemClick(null, 0, 0)
            listView.performItemClick(null, 2, 2)
        })
        // DatePicker months count from zero, so month 2 is the third month of the year.
        confirm(dialogAfter<android.app.DatePickerDialog> { row(viewer, 7).performClick() }.apply { updateDate(2027, 2, 5) })
        confirm(dialogAfter<android.app.TimePickerDialog> { row(viewer, 8).performClick() }.apply { updateTime(14, 30) })
        val date = dialogAfter<android.app.DatePickerDialog> { row(viewer, 9).performClick() }
        date.updateDate(2027, 3, 1)
        // The date-and-time input opens its time dialog only after the date dialog is confirmed,
        // so confirming the date is itself the action that dialogAfter waits on.
        confirm(dialogAfter<android.app.TimePickerDialog> { confirm(date) }.apply { updateTime(9, 5) })
        (row(viewer, 10).findViewById<ViewGroup>(R.id.sc_form_segmented_control)).getChildAt(1).performClick()
        sign(viewer, 11)
    }

    /** What each input's row shows, by input number. */
    private fun shown(viewer: FragmentActivity): Map<Int, String> = (2..11).associateWith { n ->
        val r = row(viewer, n)
        // Takes the text of the first of these views that the row contains. A row with none of
        // them is the segmented toggle, whose selected segment gives the text; single() throws
        // unless exactly one segment is selected.
        listOf(R.id.et_form_single_line_input, R.id.et_form_multi_line_input, R.id.tv_form_single_select,
            R.id.tv_form_multi_select, R.id.tv_form_date_picker, R.id.tv_form_time_picker,
            R.id.tv_form_date_time_picker, R.id.tv_form_signature)
            .firstNotNullOfOrNull { r.findViewById<TextView>(it) }?.text?.toString()
            ?: DocumentAndFormSteps.views<TextView>(r).single { it.isSelected }.text.toString()
    }

    /**
     * Row text as it appears on screen. The hour here has no leading zero, while the sent result
     * for the same inputs pads it to two digits.
     */
    private val everyTypeShown = mapOf(2 to "Alex Rivera", 3 to "29", 4 to "The music", 5 to "Youth drop-in nights",
        6 to "Health, Arts", 7 to "March 05, 2027", 8 to "2:30 PM", 9 to "April 01, 2027 9:05 AM", 10 to "No",
        11 to "Tap to edit your signature")

    /**
     * Filters the stub's submissions by subject id and deep-copies each one, so later changes to
     * the stub state cannot alter what the test asserts on.
     */
    private fun sentBy(id: String): List<JsonObject> = state {
        formSubmissions.filter { it["subject"].asString == id }.map { it.deepCopy() }
    }

    /** The "result" of each input of a stored submission, by input id. */
    private fun results(submission: JsonObject): Map<String, String?> =
        submission.getAsJsonObject("form").getAsJsonArray("formNodes").flatMap { it.asJsonObject.getAsJsonArray("nodeInputs") }
            .associate { it.asJsonObject["id"].asString to it.asJsonObject["result"]?.asString }

    /**
     * A sent form shows the submitted alert; answering it finishes the viewer.
     */
    private fun submitted(viewer: FragmentActivity) {
        waitForAlert(viewer, R.string.alert_message_form_submitted)
        answerAlert(viewer)
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun memberFillsEveryInputTypeAndSendsIt() {
        val member = newMember()
        // open() takes the tab index and post id, waits for the row in the dashboard list, taps it
        // and returns the viewer it started.
        val viewer = open(dashboard(member), TAB_FORMS, FULL_FORM).screen
        // Row 0 is the form's header; a member sees the disclaimer there, while a guest's header
        // has no disclaimer view at all.
        assertTrue(row(list(viewer), 0).findViewById<View>(R.id.tv_disclaimer).isShown)
        // Each row is padded as its form says: 16dp a side unless the form sets other paddings.
        val padding = Utils.dpToPx(16, viewer.resources)
        // The padding is in pixels, so 16dp is converted with the viewer's display metrics before
        // comparing all four sides.
        assertEquals(List(4) { padding }, row(viewer, 2).run { listOf(paddingStart, paddingTop, paddingEnd, paddingBottom) })
        fillEveryType(viewer)
        assertEquals(everyTypeShown, shown(viewer))
        assertTrue(row(viewer, 11).findViewById<View>(R.id.iv_form_signature_preview).isShown)
        // Taken before sending, because the signature's stored value can't be known in advance;
        // the test takes it from here and also compares it with the database row.
        val filled = form(viewer).getFilledForm()

        button(viewer, R.id.btn_form_button_positive)
        TestSupport.waitFor { sentBy(member.id).isNotEmpty() }
        val results = results(sentBy(member.id).single())
        // Input 1 has no result because it is never filled. Time results are zero-padded, unlike
        // the text the rows show.
        assertEquals(mapOf(input(1) to null, input(2) to "Alex Rivera", input(3) to "29", input(4) to "The music",
            input(5) to "Youth drop-in nights", input(6) to "Health, Arts", input(7) to "March 05, 2027",
            input(8) to "02:30 PM", input(9) to "April 01, 2027 09:05 AM", input(10) to "No",
            input(11) to filled!![input(11)].asString), results)
        submitted(viewer)

        val db = formDatabase()
        TestSupport.waitFor { db.formSubmittedDao().getSubmittedForms(member.email, FULL_FORM).isNotEmpty() }
        // The database keeps the filled form as its JSON text, so the comparison uses toString()
        // on the captured object.
        assertEquals(filled.toString(), db.formSubmittedDao().getSubmittedForms(member.email, FULL_FORM).single().filled)
    }

    @Test
    fun guestSendsThroughTheOpenEndpoint() {
        // A null member gives a guest dashboard; the short form holds inputs 12 to 15.
        val viewer = open(dashboard(null), TAB_FORMS, SHORT_FORM).screen
        assertNull(row(list(viewer), 0).findViewById<View>(R.id.tv_disclaimer))
        type(viewer, 12, "Sam Guest")
        type(viewer, 13, "sam@example.org")
        pickOne(viewer, 14, 2)
        button(viewer, R.id.btn_form_button_positive)
        // A guest's submission carries the guest id from UserPrefs as its subject, so it is found
        // by that id instead of a member id.
        val guestId = UserPrefs.getGuestId(viewer)
        TestSupport.waitFor { sentBy(guestId).isNotEmpty() }
        val sent = sentBy(guestId).single()
        assertEquals("GUEST", sent["kind"].asString)
        // Input 15 is never touched yet is sent as "Yes", so it has a default choice; index 2 of
        // input 14 is sent as "Evening".
        assertEquals(mapOf(input(12) to "Sam Guest", input(13) to "sam@example.org", input(14) to "Evening",
            input(15) to "Yes"), results(sent))
        submitted(viewer)
    }

    @Test
    fun emptyRequiredInputsAreRefusedAndMarkedUntilFilled() {
        val member = newMember()
        val viewer = open(dashboard(member), TAB_FORMS, FULL_FORM).screen
        // Finds the single visible TextView in the row whose resource entry name ends in
        // "_required"; rows with none, or with more than one, give null.
        fun marker(n: Int) = DocumentAndFormSteps.views<TextView>(row(viewer, n))
            .singleOrNull { it.id != View.NO_ID && viewer.resources.getResourceEntryName(it.id).endsWith("_required") && it.isShown }
        // A marker in this color means the input is required and still empty.
        val error = ContextCompat.getColor(viewer, R.color.colorTextFormError)

        button(viewer, R.id.btn_form_button_positive)
        assertEquals(viewer.getString(R.string.alert_message_form_missing_fields), waitForAlert(viewer))
        answerAlert(viewer)
        // Required: text, long text, single select and signature are marked; the toggle always has a choice.
        assertEquals(listOf(2, 4, 5, 11), (2..11).filter { marker(it)?.currentTextColor == error })
        // The toggle (10) has a marker but never the error color, because it always holds a
        // choice.
        assertEquals(listOf(2, 4, 5, 10, 11), (2..11).filter { marker(it) != null })

        type(viewer, 2, "Alex Rivera")
        type(viewer, 4, "The music")
        pickOne(viewer, 5, 0)
        sign(viewer, 11)
        // Only the select and signature markers are checked here. Their error color must clear
        // once a value is picked or drawn.
        assertEquals(emptyList<Int>(), listOf(5, 11).filter { marker(it)?.currentTextColor == error })
        TestSupport.settle(700) // the submit button ignores a second tap within 600 ms
        button(viewer, R.id.btn_form_button_positive)
        TestSupport.waitFor { sentBy(member.id).isNotEmpty() }
        submitted(viewer)
    }

    @Test
    fun leavingKeepsADraftThatRestoresEveryValue() {
        val member = newMember()
        val dashboard = dashboard(member)
        val first = open(dashboard, TAB_FORMS, FULL_FORM)
        fillEveryType(first.screen)
        val filled = form(first.screen).getFilledForm()!!
        // The negative button leaves the form and keeps a draft; it is saved under the member's
        // email and this form's id.
        button(first.screen, R.id.btn_form_button_negative)
        assertTrue(first.screen.isFinishing)
        // close() pauses, stops and destroys the viewer, so the test does not wait for the system
        // to end it.
        first.close()
        val db = formDatabase()
        TestSupport.waitFor { db.formDraftDao().getDraft(member.email, FULL_FORM) != null }
        // The draft must equal the filled form taken before leaving, signature included.
        assertEquals(filled, db.formDraftDao().getDraft(member.email, FULL_FORM)!!.draft)

        val viewer = open(dashboard, TAB_FORMS, FULL_FORM).screen
        // Reopening the same form asks whether to restore the draft; answering with the positive
        // button fills every row again.
        waitForAlert(viewer, R.string.alert_message_restore_form_draft)
        answerAlert(viewer)
        assertEquals(filled, form(viewer).getFilledForm())
        assertEquals(everyTypeShown, shown(viewer))

        button(viewer, R.id.btn_form_button_positive)
        submitted(viewer)
        TestSupport.waitFor { db.formSubmittedDao().getSubmittedForms(member.email, FULL_FORM).isNotEmpty() }
        // The draft is checked only after the sent copy is saved, and it must be gone by then.
        assertNull(db.formDraftDao().getDraft(member.email, FULL_FORM))
    }

    @Test
    fun cancellingTheRestoreDeletesTheDraft() {
        val dashboard = dashboard(null)
        val first = open(dashboard, TAB_FORMS, SHORT_FORM)
        type(first.screen, 12, "Sam Guest")
        // Going back from a partly filled form keeps a draft too; a guest's draft is keyed by the
        // guest id.
        first.screen.onBackPressed()
        first.close()
        val guestId = UserPrefs.getGuestId(dashboard)
        val db = formDatabase()
        TestSupport.waitFor { db.formDraftDao().getDraft(guestId, SHORT_FORM) != null }

        val viewer = open(dashboard, TAB_FORMS, SHORT_FORM).screen
        // Refusing the restore deletes the stored draft and leaves the form empty, so
        // getFilledForm() returns null.
        answerAlert(viewer, positive = false)
        TestSupport.waitFor { db.formDraftDao().getDraft(guestId, SHORT_FORM) == null }
        assertNull(form(viewer).getFilledForm())
    }

    @Test
    fun sentCopiesAreListedAndOpenPrefilled() {
        val member = newMember()
        val dashboard = dashboard(member)
        val first = open(dashboard, TAB_FORMS, SHORT_FORM)
        type(first.screen, 12, "Casey Lee")
        // The member's own email is typed into input 13 as its value.
        type(first.screen, 13, member.email)
        pickOne(first.screen, 14, 0)
        val filled = form(first.screen).getFilledForm()
        button(first.screen, R.id.btn_form_button_positive)
        submitted(first.screen)
        first.close()
        val db = formDatabase().formSubmittedDao()
        TestSupport.waitFor { db.getAllForUser(member.email).isNotEmpty() }
        // A copy sent before the form was published again is dropped; the current one stays.
        val sent = db.getAllForUser(member.email).single()
        db.insertAll(sent.copy(publishedDate = "2020-01-01T00:00:00.000Z"))

        val viewer = open(dashboard, TAB_FORMS, SHORT_FORM).screen
        // The toolbar's end button opens the list of sent forms. It appears only once that list is
        // available, so the test waits for it to show.
        val menu = viewer.findViewById<View>(R.id.toolbar_btn_end)
        TestSupport.waitFor { menu.isShown }
        menu.performClick()
        // TestSupport.next gives the activity started from the viewer; its list of sent copies is
        // filled in later, so the test waits for an adapter.
        val sentForms = TestSupport.next(viewer).get()
        val rows = sentForms.findViewById<RecyclerView>(R.id.rv_sent_forms)
        TestSupport.waitFor { rows.adapter != null }
        assertEquals(1, rows.adapter!!.itemCount)
        assertEquals(listOf(sent.id), db.getAllForUser(member.email).map { it.id })
        assertEquals("Volunteer sign-up", row(rows, 0).findViewById<TextView>(R.id.item_form_title).text.toString())
        row(rows, 0).performClick()

        // Tapping a sent copy opens it in another viewer, filled with the values that were sent;
        // option 0 of input 14 shows as "Morning".
        val copy = TestSupport.next(sentForms).screen
        assertEquals(filled, form(copy).getFilledForm())
        assertEquals("Casey Lee", row(copy, 12).findViewById<EditText>(R.id.et_form_single_line_input).text.toString())
        assertEquals("Morning", row(copy, 14).findViewById<TextView>(R.id.tv_form_single_select).text.toString())
    }
}
