/*
 * Drives ArticleViewerActivity under Robolectric along the routes the app uses to reach it:
 * tapping a dashboard row, an intent carrying a Feed read from TestSupport.server's feedItem
 * endpoint, and a notification routed through MainLibActivity. Each test first signs a member in
 * or opens the dashboard as a guest, because feed() sends the saved token in its Authorization
 * header. View counts are read from the shared state before and after opening a post, so the
 * checks look for an increase of one rather than an absolute count. Calendar adds are checked
 * through the content-resolver inserts Robolectric records, after WRITE_CALENDAR is granted by
 * hand.
 */
package ca.pridedor.android.library.viewControllers

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.CalendarContract
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.TestSupport.context
import ca.pridedor.android.library.TestSupport.state
import ca.pridedor.android.library.TestSupport.waitFor
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.adapters.DashboardAdapter
import ca.pridedor.android.library.fragments.EventsViewerFragment
import ca.pridedor.android.library.fragments.JobsViewerFragment
import ca.pridedor.android.library.fragments.NewsViewerFragment
import ca.pridedor.android.library.models.Feed
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.kpstv.dismiss.image.SwipeDismissImageLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/** ArticleViewerActivity with the news, event and job viewers and the image preview. */
@RunWith(RobolectricTestRunner::class)
class ArticleViewerActivityTest {
    /**
     * Builds the fixed post ids by padding n to five digits: post(3) gives
     * fee00003-0000-4000-8000-000000000000, and post(8) gives
     * fee00008-0000-4000-8000-000000000000.
     */
    private fun post(n: Int) = "fee%05d-0000-4000-8000-000000000000".format(n)

    /**
     * Returns the view count recorded for a post id, or 0 when the post has no entry, so the
     * before and after difference also works for a first view.
     */
    private fun views(id: String) = state { contentViews[id] ?: 0 }

    /** A member of the test's own, signed in: the dashboard. */
    private fun signedIn() = TestSupport.dashboard(TestSupport.newMember())

    /** The post as the feed hands it over (the stand-in's JSON read into a Feed). */
    private fun feed(id: String): Feed {
        // Fetches one post over HTTP with the signed-in token, so the intent carries what the
        // server returns for that id.
        val http = URL(TestSupport.server.baseUrl() + "v2/open/feedItem/$id").openConnection() as HttpURLConnection
        http.setRequestProperty("Authorization", "Bearer ${UserPrefs.getToken(context)}")
        val json = http.inputStream.reader().readText()
        // Only the feedItem member of the response object is mapped to Feed, and the rest of the
        // envelope is ignored.
        return Gson().fromJson(JsonParser.parseString(json).asJsonObject["feedItem"], Feed::class.java)
    }

    /** Opens the post as the feed does. */
    private fun open(id: String): AppCompatActivity = TestSupport.launch(ArticleViewerActivity::class.java,
        Intent(context, ArticleViewerActivity::class.java).putExtra("extra_article", feed(id))).get()

    /**
     * findViewById returns a platform type here, so a missing id fails with an exception instead
     * of yielding null text.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Returns the fragment in fragment_controller, which the tests compare against the viewer
     * class expected for the post's type.
     */
    private fun viewer(a: AppCompatActivity) = a.supportFragmentManager.findFragmentById(R.id.fragment_controller)

    /**
     * Keeps only the ContentValues of inserts against the calendar events URI, so any other
     * inserts the activity makes do not count.
     */
    private fun calendarInserts(a: Activity) = shadowOf(a.contentResolver).insertStatements
        .filter { it.uri == CalendarContract.Events.CONTENT_URI }.map { it.contentValues }

    /**
     * Opens post 3 by tapping its dashboard row, found by id in the adapter's items, so the test
     * does not depend on feed order.
     */
    @Test
    fun newsOpenedFromTheFeedShowsHeaderAndBodyAndIsCounted() {
        val dashboard = signedIn()
        lateinit var rv: RecyclerView
        // Elvis binds tighter than >, so this polls until the view exists and holds more than one
        // item, with 0 standing in until the adapter is set. rv is lateinit and is assigned inside
        // the poll.
        waitFor { dashboard.findViewById<RecyclerView>(R.id.dashboard_recyclerview)?.also { rv = it }?.adapter?.itemCount ?: 0 > 1 }
        // The count is taken before the click, so the last wait can demand an increase of exactly
        // one.
        val before = views(post(3))
        TestSupport.row(rv, (rv.adapter as DashboardAdapter).getFeedItems().indexOfFirst { it.id == post(3) }).performClick()
        // TestSupport.next returns the activity that the dashboard started in answer to the click.
        val a = TestSupport.next(dashboard).get() as AppCompatActivity

        assertEquals("News", text(a, R.id.article_type))
        assertTrue(text(a, R.id.article_date).startsWith("Posted "))
        assertEquals("New peer support circles", text(a, R.id.article_headline))
        assertEquals("Free, confidential and led by trained peers", text(a, R.id.article_tag_line))
        assertTrue(viewer(a) is NewsViewerFragment)
        assertTrue(text(a, R.id.news).startsWith("Starting in January, peer support circles"))
        // The count is polled instead of asserted at once, because it may be recorded after the
        // screen appears.
        waitFor { views(post(3)) == before + 1 }
    }

    /**
     * With no member signed in, dashboard(null), an event post and a job post each open in their
     * own viewer fragment and still raise their view count by one.
     */
    @Test
    fun eventAndJobOpenInTheirViewersAndAGuestViewIsCountedOpenly() {
        TestSupport.dashboard(null)
        for ((id, type) in listOf(5 to EventsViewerFragment::class, 8 to JobsViewerFragment::class)) {
            val before = views(post(id))
            val a = open(post(id))
            // Compares KClass values, and the !! fails the test if no fragment was attached to
            // fragment_controller.
            assertEquals(type, viewer(a)!!::class)
            waitFor { views(post(id)) == before + 1 }
        }
    }

    /**
     * Post 6 has two dates: the info section shows one with a time range and one as a plain date,
     * adding to the calendar inserts one event per date, and exactly one of those events is
     * all-day.
     */
    @Test
    fun eventListsItsDatesAndAddsOneCalendarEventPerDate() {
        signedIn()
        val a = open(post(6))
        val info = a.findViewById<ViewGroup>(R.id.event_info_section)
        // Reads only TextView children, so mapNotNull skips any other child views in the section.
        val lines = (0 until info.childCount).mapNotNull { (info.getChildAt(it) as? TextView)?.text?.toString() }
        // The lines are passed as the failure message, so a mismatch prints what was actually
        // shown.
        assertTrue(lines.toString(), lines.any { it.startsWith("Jan. 8, 2027 - ") && " to " in it })
        assertTrue(lines.toString(), "Jan. 15, 2027" in lines)
        assertEquals("Community Centre, Room 2", text(a, R.id.event_location))

        a.findViewById<View>(R.id.btn_calendar_add).performClick()
        // The first click only requests WRITE_CALENDAR, and single() fails if any other permission
        // was asked for as well.
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(a).lastRequestedPermission.requestedPermissions.single())
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_CALENDAR)
        // Robolectric does not answer the request, so the test delivers the result with the
        // activity's own request code. A value of 0 is PackageManager.PERMISSION_GRANTED.
        a.onRequestPermissionsResult(shadowOf(a).lastRequestedPermission.requestCode,
            arrayOf(Manifest.permission.WRITE_CALENDAR), intArrayOf(0))
        // Once the permission is granted, the activity asks for confirmation in an alert before
        // inserting anything.
        assertEquals("Add this event to your calendar?", TestSupport.waitForAlert(a))
        TestSupport.answerAlert(a)
        waitFor { ShadowToast.getTextOfLatestToast() == "Added to your calendar." }
        val events = calendarInserts(a)
        assertEquals(listOf("Youth drop-in nights", "Youth drop-in nights"), events.map { it.getAsString(CalendarContract.Events.TITLE) })
        assertEquals(1, events.count { it.getAsBoolean(CalendarContract.Events.ALL_DAY) == true })
    }

    @Test
    fun jobShowsItsDetailsAddsItsClosingDateAndOpensItsLink() {
        signedIn()
        val a = open(post(8))
        assertEquals("Outreach Coordinator", text(a, R.id.job_position))
        assertEquals("Full time", text(a, R.id.job_position_type))
        assertEquals("Pride Community Services", text(a, R.id.job_employer))
        assertEquals("Toronto, ON (hybrid)", text(a, R.id.job_location))
        assertEquals("$58,000 - $64,000 per year", text(a, R.id.job_salary))
        // Qualifications appear one per line, each prefixed with the bullet character U+2022.
        assertEquals("\u2022 Two years of community work\n\u2022 Excellent written English\n\u2022 Driver's licence", text(a, R.id.job_qualifications))
        // Only the number of responsibility lines is checked, not their wording.
        assertEquals(3, text(a, R.id.job_responsibilities).lines().size)
        assertEquals("jobs@example.org", text(a, R.id.job_contact))
        assertEquals("Jan. 31, 2027", text(a, R.id.job_closing_date))

        // After the reason for the permission and its prompt, the closing date goes in as an all-day event.
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR, true)
        a.findViewById<View>(R.id.btn_calendar_add).performClick()
        // This answers the rationale alert; the permission request follows, and its result is then
        // delivered by hand as in the event test.
        TestSupport.answerAlert(a)
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_CALENDAR)
        a.onRequestPermissionsResult(shadowOf(a).lastRequestedPermission.requestCode,
            arrayOf(Manifest.permission.WRITE_CALENDAR), intArrayOf(0))
        waitFor { ShadowToast.getTextOfLatestToast() == "Added to your calendar." }
        // single() checks that the closing date produced exactly one calendar insert.
        val event = calendarInserts(a).single()
        // The title joins two parts with " - ", and the second part is the position shown in
        // job_position.
        assertEquals("Community Outreach Coordinator - Outreach Coordinator", event.getAsString(CalendarContract.Events.TITLE))
        assertEquals(true, event.getAsBoolean(CalendarContract.Events.ALL_DAY))

        val link = a.findViewById<TextView>(R.id.job_link)
        (link.text as Spanned).getSpans(0, link.text.length, URLSpan::class.java).single().onClick(link)
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.org/jobs/outreach-coordinator", view.dataString)
    }

    /**
     * Recreating the activity must not stack a second viewer in fragment_controller, and the
     * recreated viewer must still answer the calendar button.
     */
    @Test
    fun jobViewerRecreatedKeepsOneViewerThatStillAddsItsClosingDate() {
        signedIn()
        val viewer = TestSupport.launch(ArticleViewerActivity::class.java,
            Intent(context, ArticleViewerActivity::class.java).putExtra("extra_article", feed(post(8))))
        viewer.recreate()
        val a = viewer.get()
        // Counts the fragments attached to fragment_controller, where a count of two would mean
        // the viewer was added again on recreation.
        assertEquals(1, a.supportFragmentManager.fragments.count { it.id == R.id.fragment_controller })
        // The permission is granted before the click, and the test then waits only for the single
        // insert.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_CALENDAR)
        a.findViewById<View>(R.id.btn_calendar_add).performClick()
        waitFor { calendarInserts(a).size == 1 }
    }

    @Test
    fun coverImageOpensThePreviewWhichClosesBySwipeOrToolbar() {
        signedIn()
        val a = open(post(8))
        a.findViewById<View>(R.id.abl_jobs_cover_image).performClick()
        val preview = shadowOf(a).nextStartedActivity
        // Only the tail of the image URL is checked, so the assertion holds whatever base URL the
        // server uses.
        assertTrue(preview.getStringExtra("image_url")!!.endsWith("/files/c0e00003-0000-4000-8000-000000000000"))

        // The swipe gesture is the stand-in's; what the app does once it dismisses is the listener it set.
        val swiped = TestSupport.launch(ImagePreviewActivity::class.java, preview).get()
        val layout = swiped.findViewById<SwipeDismissImageLayout>(R.id.image_preview)
        (SwipeDismissImageLayout::class.java.getDeclaredField("dismissListener").apply { isAccessible = true }.get(layout) as () -> Unit)()
        assertTrue(swiped.isFinishing)

        val closed = TestSupport.launch(ImagePreviewActivity::class.java, preview).get()
        val toolbar = closed.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(closed.isFinishing)

        // When launched without an image_url extra, the preview finishes immediately.
        assertTrue(TestSupport.launch(ImagePreviewActivity::class.java).get().isFinishing)
    }

    @Test
    fun notificationOpensItsPostAndReportsTheConversion() {
        signedIn()
        // A random notification id keeps this run's conversion count apart from the conversions of
        // any other run.
        val notification = "n-" + UUID.randomUUID()
        val before = views(post(5))
        // MainLibActivity receives the notification extras and starts the viewer for post 5, an
        // EventItem.
        val main = TestSupport.launch(MainLibActivity::class.java, Intent(context, MainLibActivity::class.java)
            .putExtra("notificationId", notification).putExtra("feedItemId", post(5)).putExtra("type", "EventItem")).get()
        val a = TestSupport.next(main).get()
        waitFor { a.findViewById<TextView>(R.id.article_headline).text == "Winter Gala" }
        // Opening the post from a notification records one conversion under the notification id
        // and also counts one view.
        waitFor { state { conversions[notification] } == 1 && views(post(5)) == before + 1 }

        // This notification intent carries no feedItemId, so no post can load, and the viewer
        // shows a toast and finishes.
        val noPost = TestSupport.launch(ArticleViewerActivity::class.java,
            Intent(context, ArticleViewerActivity::class.java).putExtra("notification", true).putExtra("notificationId", notification)).get()
        assertEquals("Could not load this post.", ShadowToast.getTextOfLatestToast())
        assertTrue(noPost.isFinishing)
    }

    @Test
    fun postOfAnUnknownTypeShowsItsToastAndCloses() {
        // Makes a fresh id for each run: the fee99998 prefix plus the last 12 characters of a
        // random UUID.
        val id = "fee99998-0000-4000-8000-${UUID.randomUUID().toString().takeLast(12)}"
        // Copies post 3 under the new id with a feedItemType that no viewer handles, and deepCopy
        // leaves the original post unchanged.
        state { posts[id] = posts[post(3)]!!.deepCopy().apply { addProperty("id", id); addProperty("feedItemType", "PollItem") } }
        try {
            signedIn()
            val a = TestSupport.launch(ArticleViewerActivity::class.java,
                Intent(context, ArticleViewerActivity::class.java).putExtra("notification", true).putExtra("feedItemId", id)).get()
            waitFor { a.isFinishing }
            assertEquals("This type of post cannot be shown.", ShadowToast.getTextOfLatestToast())
        } finally {
            // Removes the post in finally, so it never shows up in other tests' feeds, even when
            // an assertion fails.
            state { posts.remove(id) }
        }
    }
}
