/*
 * Follows a member from the profile tab into contact support, the ticket list and a ticket's
 * thread. Tickets and comments are put straight into StubState through state { }, so the screens
 * have data to load. ticket and comment build those records, and comment takes its timestamps from
 * a clock that moves one second per call, so comments made in order are in time order.
 * pickCategory drives the category dialog, while rows, ticketRows, thread and commentRow read
 * RecyclerView rows in adapter order after a layout pass and turn them into strings to compare.
 * The two thread tests use a tall screen so whole threads lay out at once.
 */
package ca.pridedor.android.library.viewControllers

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import apistub.StubState
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.TestSupport.context
import ca.pridedor.android.library.TestSupport.state
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.dialogs.LoadingDialog
import ca.pridedor.android.library.models.SupportTicket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.Instant
import java.util.UUID

/** Contact support, the ticket list and a ticket's thread, as a member reaches them from the profile tab. */
@RunWith(RobolectricTestRunner::class)
class SupportTicketsTest {

    @After
    fun forgetActivities() = MemberSteps.forgetActivities()

    /**
     * The support account, looked up by its login, writes the staff comments.
     */
    private val support = state { userByLogin("support") }
    /**
     * Starts an hour back and moves one second per comment; JUnit builds a new instance for each
     * test, so every test starts from a fresh time.
     */
    private var clock = Instant.now().minusSeconds(3600)

    /** Adds a ticket owned by [owner] to the stand-in. */
    private fun ticket(owner: StubState.User, message: String, status: String = "OPEN", at: Instant = Instant.now(),
                       comments: List<StubState.Comment> = emptyList()): String = state {
        // Each ticket gets a new random id, so several tickets for one owner never share a key in
        // tickets.
        val t = StubState.Ticket().apply {
            id = UUID.randomUUID().toString(); ownerId = owner.id; this.message = message
            type = "SUPPORT"; this.status = status; timestamp = at
        }
        // The given comments are added after apply, to the ticket's own list, in the order passed.
        t.comments.addAll(comments)
        tickets[t.id] = t
        // The id is returned so a test can open the ticket by it, as the notification test does.
        t.id
    }

    /**
     * parents holds the ids of every comment above this one, root first: c = comment(support, ...,
     * a, b) gets [a.id, b.id].
     */
    private fun comment(author: StubState.User, message: String, vararg parents: StubState.Comment) = StubState.Comment().apply {
        id = UUID.randomUUID().toString(); authorId = author.id; this.message = message
        // Each call moves the shared clock one second, so the first comment is at start + 1 s and
        // the second at start + 2 s.
        clock = clock.plusSeconds(1); timestamp = clock
        this.parents = parents.map { it.id }.toMutableList()
    }

    /**
     * The cast throws if the contact row opens any other screen.
     */
    private fun contactSupport(user: StubState.User) =
        MemberSteps.fromProfile(TestSupport.dashboard(user), R.id.contact) as ContactSupportActivity

    /**
     * Opens contact support, taps view tickets and returns the activity that tap started.
     */
    private fun ticketList(user: StubState.User): Activity {
        val contact = contactSupport(user)
        contact.findViewById<View>(R.id.btn_view_tickets).performClick()
        return TestSupport.next(contact).get()
    }

    private fun pickCategory(contact: Activity, which: Int, set: Boolean = true) {
        // Opens the category dialog, picks row which, then presses OK when set is true and Cancel
        // otherwise; idling the main looper lets the dismissal and its callbacks finish before the
        // caller reads the label.
        contact.findViewById<View>(R.id.ll_support_type).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, which, which.toLong())
        dialog.getButton(if (set) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The view [id] after a layout pass, as a frame would make. */
    private fun <T : View> laidOut(activity: Activity, id: Int): T =
        activity.findViewById<T>(id).also { TestSupport.layOut(it) }

    /**
     * After scrolling and recycling, a RecyclerView's child order need not follow adapter order,
     * so rows are sorted by adapter position.
     */
    private fun rows(rv: RecyclerView): List<View> =
        (0 until rv.childCount).map { rv.getChildAt(it) }.sortedBy { rv.getChildAdapterPosition(it) }

    /**
     * Rows without a ticket description view are dropped, leaving only the tickets' texts.
     */
    private fun ticketRows(list: Activity) = rows(laidOut(list, R.id.rv_support_tickets))
        .mapNotNull { it.findViewById<TextView>(R.id.item_support_ticket_description)?.text?.toString() }

    /** Each comment row as "indent level/bars text", the level read from where its dot is drawn (16dp + 20dp a level). */
    private fun thread(detail: Activity): List<String> {
        // The level is (dot left − 16dp) / 20dp, using integer division; at one pixel per dp, a
        // dot at 56 gives (56 − 16) / 20 = 2. The bar count after the slash is read separately.
        val step = Utils.dpToPx(20, detail.resources)
        return rows(laidOut(detail, R.id.rv_support_ticket)).mapNotNull { row ->
            row.findViewById<TextView>(R.id.tv_comment)?.let {
                "${(row.findViewById<View>(R.id.v_dot).left - Utils.dpToPx(16, detail.resources)) / step}/" +
                    "${row.findViewById<ViewGroup>(R.id.ll_bars).childCount} ${it.text}"
            }
        }
    }

    /**
     * first throws NoSuchElementException when no row has that text.
     */
    private fun commentRow(detail: Activity, text: String): View =
        rows(laidOut(detail, R.id.rv_support_ticket)).first { it.findViewById<TextView>(R.id.tv_comment)?.text == text }

    @Test
    fun contactSupportSendsTicketWithDeviceFacts() {
        val user = TestSupport.newMember()
        val contact = contactSupport(user)
        // Index 1 is the category that the label later shows as Information and the ticket stores
        // as INFO.
        pickCategory(contact, 1)
        Thread.sleep(650) // the row ignores a second tap within 600 ms
        // Cancel drops the pick of index 2, so the label keeps the earlier choice.
        pickCategory(contact, 2, set = false)
        assertEquals("Information", contact.findViewById<TextView>(R.id.tv_support_type).text.toString())
        val description = contact.findViewById<EditText>(R.id.et_support_description)
        description.setText("The calendar button does nothing.")
        // The counter shows characters typed over the limit, and the description is 33 characters
        // long.
        assertEquals("33/1000", contact.findViewById<TextView>(R.id.tv_support_counter).text.toString())
        contact.findViewById<View>(R.id.btn_submit_report).performClick()

        TestSupport.waitForAlert(contact, R.string.alert_message_support_ticket_sent)
        val sent = state { tickets.values.single { it.ownerId == user.id } }
        assertEquals("INFO", sent.type)
        assertEquals("The calendar button does nothing.", sent.message)
        // The ticket carries device facts: osType, an osVersion starting with "Android ", and the
        // five keys checked below.
        assertEquals("ANDROID", sent.device["osType"].asString)
        assertTrue(sent.device["osVersion"].asString.startsWith("Android "))
        for (key in listOf("model", "manufacturer", "build", "network", "timezone")) assertTrue(key, sent.device.has(key))
        // A sent ticket clears both the text and the chosen category.
        assertEquals("", description.text.toString())
        assertEquals("", contact.findViewById<TextView>(R.id.tv_support_type).text.toString())
    }

    @Test
    fun contactSupportRefusesNoCategoryAndShortDescription() {
        val user = TestSupport.newMember()
        val contact = contactSupport(user)
        val submit = contact.findViewById<View>(R.id.btn_submit_report)
        // The text is long enough, so the first refusal can only be for the missing category.
        contact.findViewById<EditText>(R.id.et_support_description).setText("Long enough text")
        submit.performClick()
        TestSupport.waitForAlert(contact, R.string.alert_message_select_support_category)

        pickCategory(contact, 0)
        // Category 0 is set now, so only the four-character description can fail.
        contact.findViewById<EditText>(R.id.et_support_description).setText("Help")
        MemberSteps.tapAgain(submit)
        TestSupport.waitForAlert(contact, R.string.alert_message_support_description_length)
        // Settling lets any late send reach StubState before the test checks that no ticket was
        // stored.
        TestSupport.settle()
        assertTrue(state { tickets.values.none { it.ownerId == user.id } })
    }

    @Test
    fun guestIsToldTicketsAreForMembers() {
        TestSupport.dashboard(null)
        val contact = TestSupport.launch(ContactSupportActivity::class.java).get()
        pickCategory(contact, 0)
        contact.findViewById<EditText>(R.id.et_support_description).setText("Where is the centre?")
        contact.findViewById<View>(R.id.btn_submit_report).performClick()
        TestSupport.waitForAlert(contact, R.string.exception_api_guest)

        // View tickets still opens the list, and the guest alert appears on that list screen
        // itself.
        contact.findViewById<View>(R.id.btn_view_tickets).performClick()
        TestSupport.waitForAlert(TestSupport.next(contact).get(), R.string.exception_api_guest)
    }

    @Test
    fun contactSupportDialogsOutliveARotationAndTheAppGoingToTheBackground() {
        // Keeps the controller here, so the screen can be recreated, paused and stopped.
        val controller = MemberSteps.fromProfileController(TestSupport.dashboard(TestSupport.newMember()), R.id.contact)
        controller.get().findViewById<EditText>(R.id.et_support_description).setText("Long enough text")
        controller.get().findViewById<View>(R.id.btn_submit_report).performClick()
        TestSupport.waitForAlert(controller.get(), R.string.alert_message_select_support_category)
        // recreate acts as a rotation; the alert must appear again on the new activity.
        val contact = controller.recreate().get() as FragmentActivity
        TestSupport.waitForAlert(contact, R.string.alert_message_select_support_category)
        TestSupport.answerAlert(contact)

        // The loading dialog is dismissed as the user leaves the app, and its 600 ms fade ends
        // after the screen has stopped.
        val loading = LoadingDialog().apply { show(contact.supportFragmentManager, "loading") }
        // Idling shows the dialog fragment before the screen is paused.
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause()
        // Dismissing between pause and stop means the fade runs on past stop; idling 700 ms covers
        // the 600 ms fade.
        loading.dismiss()
        controller.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        controller.start().resume()
        // After the restart, the fragment must be gone rather than shown again.
        assertNull(contact.supportFragmentManager.findFragmentByTag("loading"))
    }

    @Test
    fun ticketListPagesNewestFirstOpensDetailAndReloadsOnReturn() {
        val user = TestSupport.newMember()
        val start = Instant.now().minusSeconds(7200)
        // Twelve tickets one minute apart, so Ticket 12 is the newest and must come first.
        for (i in 1..12) ticket(user, "Ticket $i", at = start.plusSeconds(i * 60L))
        val list = ticketList(user)
        val rv = list.findViewById<RecyclerView>(R.id.rv_support_tickets)
        TestSupport.waitFor { ticketRows(list).firstOrNull() == "Ticket 12" }
        // The first page holds ten tickets.
        assertEquals(10, rv.adapter!!.itemCount)

        // Each scroll is preceded by a layout pass, so the list has a size to scroll and the far
        // scroll reaches its end, which asks for the next page.
        laidOut<View>(list, R.id.rv_support_tickets)
        rv.scrollBy(0, 100_000)
        TestSupport.waitFor { rv.adapter!!.itemCount == 12 }
        laidOut<View>(list, R.id.rv_support_tickets)
        rv.scrollBy(0, 100_000)
        // 13 is one item more than the twelve tickets: the row at the end of the feed.
        TestSupport.waitFor { rv.adapter!!.itemCount == 13 }
        laidOut<View>(list, R.id.rv_support_tickets)
        rv.scrollBy(0, 100_000)
        val endText = list.getString(R.string.empty_infinite_scroll_support_tickets)
        TestSupport.waitFor { rows(laidOut(list, R.id.rv_support_tickets)).any { it.findViewById<TextView>(R.id.tv_end_feed)?.text == endText } }
        assertEquals("Ticket 1", ticketRows(list).last())

        val oldest = rows(rv).first { it.findViewById<TextView>(R.id.item_support_ticket_description)?.text == "Ticket 1" }
        oldest.performClick()
        // Peeking leaves the intent on the queue, so next() can still start the detail, and the
        // intent is kept to answer later.
        val intent = shadowOf(list).peekNextStartedActivity()
        val detail = TestSupport.next(list).get()
        TestSupport.waitFor { detail.findViewById<TextView>(R.id.tv_detail_description)?.text == "Ticket 1" }
        // The detail receives the whole ticket as a Parcelable extra, not only its id.
        assertEquals("Ticket 1", intent.getParcelableExtra<SupportTicket>(SupportTicketDetailActivity.EXTRA_SUPPORT_TICKET)!!.message)

        ticket(user, "Ticket 13")
        // Even with RESULT_CANCELED, returning must reload the list, so the ticket added in the
        // meantime shows first.
        shadowOf(list).receiveResult(intent, Activity.RESULT_CANCELED, null)
        TestSupport.waitFor { !list.findViewById<SwipeRefreshLayout>(R.id.srl_support_tickets).isRefreshing }
        assertEquals(13, rv.adapter!!.itemCount)
        rv.scrollToPosition(0)
        assertEquals("Ticket 13", ticketRows(list).first())
        assertNull(TestSupport.alert(list))
    }

    @Test
    fun ticketListShowsEmptyStateThenPullToRefresh() {
        val user = TestSupport.newMember()
        val list = ticketList(user)
        val empty = list.getString(R.string.empty_support_tickets)
        TestSupport.waitFor { rows(laidOut(list, R.id.rv_support_tickets)).any { it.findViewById<TextView>(R.id.item_feed_empty)?.text == empty } }

        ticket(user, "Sent from the web")
        val srl = list.findViewById<SwipeRefreshLayout>(R.id.srl_support_tickets)
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection and onRefresh is called as a pull would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        TestSupport.waitFor { ticketRows(list) == listOf("Sent from the web") }
        // Once the reload is done, the spinner must be off.
        assertTrue(!srl.isRefreshing)
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    fun ticketDetailShowsThreadAndSendsCommentAndReply() {
        val user = TestSupport.newMember()
        // a and d are top level, b answers a, and c answers b, so the expected levels are 0, 1, 2,
        // 0, each with as many bars as its level.
        val a = comment(support, "How can we help?")
        val b = comment(user, "The app crashes.", a)
        val c = comment(support, "Which version?", a, b)
        val d = comment(user, "Also the menu is slow.")
        ticket(user, "Crash on start", comments = listOf(a, b, c, d))
        val list = ticketList(user)
        TestSupport.waitFor { ticketRows(list) == listOf("Crash on start") }
        rows(list.findViewById(R.id.rv_support_tickets)).first().performClick()
        val detail = TestSupport.next(list).get()

        TestSupport.waitFor { thread(detail).size == 4 }
        assertEquals("Open", detail.findViewById<TextView>(R.id.tv_detail_status).text.toString())
        assertEquals("Support", detail.findViewById<View>(R.id.htv_detail_type).findViewById<TextView>(R.id.tag_title).text.toString())
        assertEquals("Crash on start", detail.findViewById<TextView>(R.id.tv_detail_description).text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.tv_detail_date).text.startsWith("Created on "))
        assertEquals(listOf("0/0 How can we help?", "1/1 The app crashes.", "2/2 Which version?", "0/0 Also the menu is slow."), thread(detail))

        val input = detail.findViewById<EditText>(R.id.et_support_ticket)
        val send = detail.findViewById<View>(R.id.tv_support_ticket_send)
        input.setText("It still crashes.")
        send.performClick()
        TestSupport.waitForAlert(detail, R.string.alert_message_support_ticket_comment_sent)
        // A plain comment goes to the end at level 0 and empties the input.
        assertEquals("0/0 It still crashes.", thread(detail).last())
        assertEquals("", input.text.toString())

        // Tapping reply on c switches the hint, and the reply must land right after c at level 3,
        // before d.
        commentRow(detail, "Which version?").findViewById<View>(R.id.tv_reply).performClick()
        assertEquals(detail.getString(R.string.label_hint_support_ticket_reply), input.hint.toString())
        input.setText("Version 2.1")
        MemberSteps.tapAgain(send)
        TestSupport.waitForAlert(detail, R.string.alert_message_support_ticket_reply_sent)
        assertEquals(listOf("0/0 How can we help?", "1/1 The app crashes.", "2/2 Which version?", "3/3 Version 2.1",
            "0/0 Also the menu is slow.", "0/0 It still crashes."), thread(detail))
        val reply = state { tickets.values.flatMap { it.comments }.single { it.message == "Version 2.1" } }
        // The stored reply lists the whole chain above it, root first.
        assertEquals(listOf(a.id, b.id, c.id), reply.parents)
        // After the reply is sent, the input goes back to the comment hint.
        assertEquals(detail.getString(R.string.label_hint_support_ticket_comment), input.hint.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    fun notificationOpensClosedTicketWithoutReply() {
        val user = TestSupport.newMember()
        val id = ticket(user, "When do you open?", status = "CLOSED", comments = listOf(comment(support, "At ten.")))
        TestSupport.dashboard(user)
        // The extras notification and ticketId make MainLibActivity open that ticket's detail
        // directly.
        val push = Intent(context, MainLibActivity::class.java)
            .putExtra("notification", true).putExtra("ticketId", id)
        val detail = TestSupport.next(TestSupport.launch(MainLibActivity::class.java, push).get()).get()

        TestSupport.waitFor { thread(detail) == listOf("0/0 At ten.") }
        assertEquals("When do you open?", detail.findViewById<TextView>(R.id.tv_detail_description).text.toString())
        assertEquals("Closed", detail.findViewById<TextView>(R.id.tv_detail_status).text.toString())
        // For a closed ticket, the input card is gone and reply links are INVISIBLE, so they still
        // take up their space.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.cv_support_ticket).visibility)
        assertEquals(View.INVISIBLE, commentRow(detail, "At ten.").findViewById<View>(R.id.tv_reply).visibility)
    }
}
