package ca.pridedor.android.library.viewControllers

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.CalendarContract
import android.text.Spanned
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import apistub.StubState
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.TestSupport.waitFor
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.adapters.DashboardAdapter
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.fragments.EventsViewerFragment
import ca.pridedor.android.library.fragments.JobsViewerFragment
import ca.pridedor.android.library.fragments.NewsViewerFragment
import ca.pridedor.android.library.models.Feed
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.Instant
import java.util.UUID

/** ArticleViewerActivity with the news, event and job viewers and the image preview. */
@RunWith(RobolectricTestRunner::class)
class ArticleViewerActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val state = TestSupport.server.state()
    private var token = ""

    private fun post(n: Int) = "fee%05d-0000-4000-8000-000000000000".format(n)

    private fun views(id: String) = synchronized(state) { state.contentViews[id] ?: 0 }

    /** A session of our own (a new member, or a guest), stored as sign-in stores it; the app then starts. */
    private fun session(guest: Boolean = false): Activity {
        val subject = UUID.randomUUID().toString()
        synchronized(state) {
            if (guest) state.guests[subject] = StubState.Guest().apply { id = subject; createdAt = Instant.now() }
            else state.users[subject] = StubState.User().apply {
                id = subject; username = "v" + subject.take(8); email = "v${subject.take(8)}@example.org"
                password = "password1"; firstName = "Test"; lastName = "Viewer"
            }
            token = UUID.randomUUID().toString()
            state.accessTokens[token] = StubState.Token().apply {
                value = token; kind = if (guest) "GUEST" else "MEMBER"; this.subject = subject; expiresAt = Instant.now().plusSeconds(600)
            }
        }
        TestSupport.skipFirstRun(app)
        if (guest) UserPrefs.saveGuestTokens(app, token, subject) else UserPrefs.saveTokens(app, token, "refresh")
        UserPrefs.setLoggedIn(app, if (guest) UserPrefs.UserType.GUEST else UserPrefs.UserType.REGISTERED)
        return TestSupport.launch(MainLibActivity::class.java).get()
    }

    /** The post as the feed hands it over (the stand-in's JSON read into a Feed). */
    private fun feed(id: String): Feed {
        val http = URL(TestSupport.server.baseUrl() + "v2/open/feedItem/$id").openConnection() as HttpURLConnection
        http.setRequestProperty("Authorization", "Bearer $token")
        val json = http.inputStream.reader().readText()
        return Gson().fromJson(JsonParser.parseString(json).asJsonObject["feedItem"], Feed::class.java)
    }

    /** Opens the post as the feed does. */
    private fun open(id: String): AppCompatActivity = TestSupport.launch(ArticleViewerActivity::class.java,
        Intent(app, ArticleViewerActivity::class.java).putExtra("extra_article", feed(id))).get()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun viewer(a: AppCompatActivity) = a.supportFragmentManager.findFragmentById(R.id.fragment_controller)

    private fun alert(a: AppCompatActivity): View {
        lateinit var v: View
        waitFor { a.supportFragmentManager.fragments.filterIsInstance<SimpleAlertDialog>().lastOrNull()?.view?.also { v = it } != null }
        return v
    }

    private fun calendarInserts(a: Activity) = shadowOf(a.contentResolver).insertStatements
        .filter { it.uri == CalendarContract.Events.CONTENT_URI }.map { it.contentValues }

    @Test
    fun newsOpenedFromTheFeedShowsHeaderAndBodyAndIsCounted() {
        val dashboard = TestSupport.next(session()).get()
        lateinit var rv: RecyclerView
        waitFor { dashboard.findViewById<RecyclerView>(R.id.dashboard_recyclerview)?.also { rv = it }?.adapter?.itemCount ?: 0 > 1 }
        val before = views(post(3))
        val feed = (rv.adapter as DashboardAdapter).getFeedItems()
        rv.scrollToPosition(feed.indexOfFirst { it.id == post(3) })
        waitFor { rv.findViewHolderForItemId(Utils.getIdAsLong(post(3))) != null }
        rv.findViewHolderForItemId(Utils.getIdAsLong(post(3)))!!.itemView.performClick()
        val a = TestSupport.next(dashboard).get() as AppCompatActivity

        assertEquals("News", text(a, R.id.article_type))
        assertTrue(text(a, R.id.article_date).startsWith("Posted "))
        assertEquals("New peer support circles", text(a, R.id.article_headline))
        assertEquals("Free, confidential and led by trained peers", text(a, R.id.article_tag_line))
        assertTrue(viewer(a) is NewsViewerFragment)
        assertTrue(text(a, R.id.news).startsWith("Starting in January, peer support circles"))
        waitFor { views(post(3)) == before + 1 }
    }

    @Test
    fun eachPostTypeOpensInItsViewerAndAGuestViewIsCountedOpenly() {
        session(guest = true)
        for ((id, type) in listOf(3 to NewsViewerFragment::class, 5 to EventsViewerFragment::class, 8 to JobsViewerFragment::class)) {
            val before = views(post(id))
            val a = open(post(id))
            assertEquals(type, viewer(a)!!::class)
            waitFor { views(post(id)) == before + 1 }
        }
    }

    @Test
    fun eventListsItsDatesAndAddsOneCalendarEventPerDate() {
        session()
        val a = open(post(6))
        val info = a.findViewById<ViewGroup>(R.id.event_info_section)
        val lines = (0 until info.childCount).mapNotNull { (info.getChildAt(it) as? TextView)?.text?.toString() }
        assertTrue(lines.toString(), lines.any { it.startsWith("Jan. 8, 2027 - ") && " to " in it })
        assertTrue(lines.toString(), "Jan. 15, 2027" in lines)
        assertEquals("Community Centre, Room 2", text(a, R.id.event_location))

        a.findViewById<View>(R.id.btn_calendar_add).performClick()
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(a).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR)
        a.onRequestPermissionsResult(shadowOf(a).lastRequestedPermission.requestCode,
            arrayOf(Manifest.permission.WRITE_CALENDAR), intArrayOf(0))
        val dialog = alert(a)
        assertEquals("Add this event to your calendar?", dialog.findViewById<TextView>(R.id.dialog_title).text)
        dialog.findViewById<View>(R.id.dialog_button_positive).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Added to your calendar." }
        val events = calendarInserts(a)
        assertEquals(listOf("Youth drop-in nights", "Youth drop-in nights"), events.map { it.getAsString(CalendarContract.Events.TITLE) })
        assertEquals(1, events.count { it.getAsBoolean(CalendarContract.Events.ALL_DAY) == true })
    }

    @Test
    fun jobShowsItsDetailsAddsItsClosingDateAndOpensItsLink() {
        session()
        val a = open(post(8))
        assertEquals("Outreach Coordinator", text(a, R.id.job_position))
        assertEquals("Full time", text(a, R.id.job_position_type))
        assertEquals("Pride Community Services", text(a, R.id.job_employer))
        assertEquals("Toronto, ON (hybrid)", text(a, R.id.job_location))
        assertEquals("$58,000 - $64,000 per year", text(a, R.id.job_salary))
        assertEquals("\u2022 Two years of community work\n\u2022 Excellent written English\n\u2022 Driver's licence", text(a, R.id.job_qualifications))
        assertEquals(3, text(a, R.id.job_responsibilities).lines().size)
        assertEquals("jobs@example.org", text(a, R.id.job_contact))
        assertEquals("Jan. 31, 2027", text(a, R.id.job_closing_date))

        // After the reason for the permission and its prompt, the closing date goes in as an all-day event.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR, true)
        a.findViewById<View>(R.id.btn_calendar_add).performClick()
        alert(a).findViewById<View>(R.id.dialog_button_single).performClick()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR)
        a.onRequestPermissionsResult(shadowOf(a).lastRequestedPermission.requestCode,
            arrayOf(Manifest.permission.WRITE_CALENDAR), intArrayOf(0))
        waitFor { ShadowToast.getTextOfLatestToast() == "Added to your calendar." }
        val event = calendarInserts(a).single()
        assertEquals("Community Outreach Coordinator - Outreach Coordinator", event.getAsString(CalendarContract.Events.TITLE))
        assertEquals(true, event.getAsBoolean(CalendarContract.Events.ALL_DAY))

        val link = a.findViewById<TextView>(R.id.job_link)
        (link.text as Spanned).getSpans(0, link.text.length, URLSpan::class.java).single().onClick(link)
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.org/jobs/outreach-coordinator", view.dataString)
    }

    @Test
    fun coverImageOpensThePreviewWhichClosesBySwipeOrToolbar() {
        session()
        val a = open(post(8))
        a.findViewById<View>(R.id.abl_jobs_cover_image).performClick()
        val preview = shadowOf(a).nextStartedActivity
        assertTrue(preview.getStringExtra("image_url")!!.endsWith("/files/c0e00003-0000-4000-8000-000000000000"))

        val swiped = TestSupport.launch(ImagePreviewActivity::class.java, preview).visible().get()
        val image = swiped.findViewById<View>(R.id.image_preview)
        image.layout(0, 0, 400, 800)
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 500f)) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 200f, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(swiped.isFinishing)

        val closed = TestSupport.launch(ImagePreviewActivity::class.java, preview).get()
        val toolbar = closed.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(closed.isFinishing)

        assertTrue(TestSupport.launch(ImagePreviewActivity::class.java).get().isFinishing)
    }

    @Test
    fun notificationOpensItsPostAndReportsTheConversion() {
        session()
        val notification = "n-" + UUID.randomUUID()
        val before = views(post(5))
        val main = TestSupport.launch(MainLibActivity::class.java, Intent(app, MainLibActivity::class.java)
            .putExtra("notificationId", notification).putExtra("feedItemId", post(5)).putExtra("type", "EventItem")).get()
        val a = TestSupport.next(main).get()
        waitFor { a.findViewById<TextView>(R.id.article_headline).text == "Winter Gala" }
        waitFor { synchronized(state) { state.conversions[notification] } == 1 && views(post(5)) == before + 1 }

        val noPost = TestSupport.launch(ArticleViewerActivity::class.java,
            Intent(app, ArticleViewerActivity::class.java).putExtra("notification", true).putExtra("notificationId", notification)).get()
        assertEquals("Could not load this post.", ShadowToast.getTextOfLatestToast())
        assertTrue(noPost.isFinishing)
    }

    @Test
    fun postOfAnUnknownTypeShowsItsToastAndCloses() {
        val id = "fee99998-0000-4000-8000-${UUID.randomUUID().toString().takeLast(12)}"
        synchronized(state) { state.posts[id] = state.posts[post(3)]!!.deepCopy().apply { addProperty("id", id); addProperty("feedItemType", "PollItem") } }
        try {
            session()
            val a = TestSupport.launch(ArticleViewerActivity::class.java,
                Intent(app, ArticleViewerActivity::class.java).putExtra("notification", true).putExtra("feedItemId", id)).get()
            waitFor { a.isFinishing }
            assertEquals("This type of post cannot be shown.", ShadowToast.getTextOfLatestToast())
        } finally {
            synchronized(state) { state.posts.remove(id) }
        }
    }
}
