package ca.pridedor.android.library.viewControllers

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import apistub.StubState
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.Instant
import java.util.UUID

/** Steps the profile-tab tests share: a member of their own, signing in from a cold start, dialogs. */
internal object MemberSteps {
    const val PASSWORD = "password1"
    val context: Application get() = ApplicationProvider.getApplicationContext()
    val state: StubState get() = TestSupport.server.state()

    /** Registers a new member (Sam Lee, [PASSWORD]) through the stand-in's API and returns its username. */
    fun register(): String {
        val name = "d" + UUID.randomUUID().toString().replace("-", "").take(12)
        val body = JsonObject().apply {
            addProperty("username", name); addProperty("email", "$name@example.org"); addProperty("password", PASSWORD)
            addProperty("firstName", "Sam"); addProperty("lastName", "Lee"); addProperty("communityId", "1")
        }
        val conn = URL(TestSupport.server.baseUrl() + "v1/users").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        check(conn.responseCode == 201) { "register: ${conn.responseCode}" }
        return name
    }

    fun user(name: String): StubState.User = synchronized(state) { state.userByLogin(name) }

    /** Adds a ticket owned by [owner] to the stand-in, with comments made by [comment]. */
    fun ticket(owner: String, message: String, status: String = "OPEN", at: Instant = Instant.now(),
               comments: List<StubState.Comment> = emptyList()): String = synchronized(state) {
        val t = StubState.Ticket().apply {
            id = UUID.randomUUID().toString(); ownerId = user(owner).id; this.message = message
            type = "SUPPORT"; this.status = status; timestamp = at
        }
        t.comments.addAll(comments)
        state.tickets[t.id] = t
        t.id
    }

    private var clock = Instant.now().minusSeconds(3600)

    fun comment(author: String, message: String, vararg parents: StubState.Comment) = StubState.Comment().apply {
        id = UUID.randomUUID().toString(); authorId = user(author).id; this.message = message
        clock = clock.plusSeconds(1); timestamp = clock
        this.parents = parents.map { it.id }.toMutableList()
    }

    /** Cold start, the login screen, sign-in: the dashboard it opens. */
    fun dashboard(name: String, password: String = PASSWORD) = dashboardController(name, password).get() as DashboardActivity2

    /** Robolectric leaves a finished activity alive; it is destroyed here as the system would. */
    fun dashboardController(name: String, password: String = PASSWORD): ActivityController<out Activity> {
        TestSupport.skipFirstRun(context)
        val main = TestSupport.launch(MainLibActivity::class.java)
        val login = TestSupport.next(main.get())
        main.pause().stop().destroy()
        TestSupport.signIn(login.get(), name, password)
        TestSupport.waitFor { shadowOf(login.get()).peekNextStartedActivity() != null }
        return TestSupport.next(login.get()).also { login.pause().stop().destroy() }
    }

    /**
     * Forgets every activity AppCompat still counts as alive: Robolectric never destroys a test's
     * activities, and a later night-mode change would recreate them in another test's context.
     */
    fun forgetActivities() = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        .apply { isAccessible = true }.let { (it.get(null) as MutableCollection<*>).clear() }

    /** Opens the profile tab and taps its row [id]: the screen that row opens. */
    fun fromProfile(dashboard: DashboardActivity2, id: Int): Activity {
        dashboard.findViewById<BottomNavigationView>(R.id.dashboard_bottom_nav).selectedItemId = R.id.profileFragment
        TestSupport.waitFor { dashboard.findViewById<View>(id)?.isShown == true }
        shadowOf(dashboard).clearNextStartedActivities()
        dashboard.findViewById<View>(id).performClick()
        return TestSupport.next(dashboard).get()
    }

    /** The texts of the SimpleAlertDialogs now showing. */
    fun dialogs(activity: Activity): List<String> = (activity as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<SimpleAlertDialog>().filter { it.isAdded && !it.isRemoving }
        .mapNotNull { it.view?.findViewById<TextView>(R.id.dialog_title)?.text?.toString() }

    /** The single button of the dialog showing last. */
    fun dialogButton(activity: Activity): View = (activity as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<SimpleAlertDialog>().last().requireView().findViewById(R.id.dialog_button_single)

    fun waitForDialog(activity: Activity, text: String) = TestSupport.waitFor { text in dialogs(activity) }

    fun waitForDialog(activity: Activity, res: Int) = waitForDialog(activity, activity.getString(res))

    /** Taps [view] again past the app's 600 ms double-tap guard. */
    fun tapAgain(view: View) {
        Thread.sleep(650)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650))
        view.performClick()
    }
}
