package ca.pridedor.android.library

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import apistub.ApiStubServer
import apistub.StubState
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.viewControllers.DashboardActivity2
import ca.pridedor.android.library.viewControllers.LoginActivity
import ca.pridedor.android.library.viewControllers.MainLibActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Instant
import java.util.UUID

/**
 * Shared by the tests: the API stand-in on a free loopback port (the app reaches it through the
 * api.base.url setting that ApiClient reads), waits that let Retrofit's callbacks land on the main
 * looper, a member of the test's own, the steps a user takes between screens, the alert on top and
 * a frame's layout pass.
 */
object TestSupport {
    const val PASSWORD = "password1"
    /**
     * The application is fetched on each read, so it matches the current test's environment.
     */
    val context: Application get() = ApplicationProvider.getApplicationContext()

    val server: ApiStubServer by lazy {
        // Retrofit (like OkHttp) takes a Dalvik VM for Android and then delivers its callbacks on
        // the main looper, as on a device; under Robolectric the JVM has another name.
        System.setProperty("java.vm.name", "Dalvik")
        // Port 0 lets the system pick a free port. The base URL is set after the start so it
        // carries the real port.
        ApiStubServer.start("127.0.0.1", 0).also { System.setProperty("api.base.url", it.baseUrl()) }
    }

    /** Reads or changes the stand-in's state while its requests wait. */
    fun <T> state(read: StubState.() -> T): T {
        val state = server.state()
        // Holding the state's monitor makes requests that lock the same object wait until the read
        // or change is done.
        return synchronized(state) { state.read() }
    }

    /** Idles the main looper until [done] holds, for at most [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The looper is idled before each check so callbacks already posted can satisfy it.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // check throws IllegalStateException once the time is up.
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            // The sleep leaves the network threads time to answer.
            Thread.sleep(10)
        }
    }

    /** Lets calls in flight answer for [ms], idling the main looper meanwhile. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** A member of the test's own (Casey Lee, [PASSWORD]) who likes [liked], so no test changes what another reads. */
    fun newMember(vararg liked: String): StubState.User = state {
        val user = StubState.User().apply {
            // A random id keeps members from clashing across tests. The username is "m" plus the
            // first 8 characters of the id.
            id = UUID.randomUUID().toString(); username = "m" + id.take(8); email = "$username@example.org"
            password = PASSWORD; firstName = "Casey"; lastName = "Lee"
        }
        users[user.id] = user
        // A LinkedHashMap keeps the order of liked, and all of them are liked at the same moment.
        likes[user.id] = LinkedHashMap(liked.associateWith { Instant.now() })
        user
    }

    /** Marks onboarding as done, as FirstRunActivity does when the user leaves it. */
    fun skipFirstRun(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(R.string.shared_preferences_did_first_run), true).commit()
    }

    /** Types the credentials into the login screen's form and presses its main button. */
    fun signIn(login: Activity, username: String, password: String) {
        login.findViewById<EditText>(R.id.et_field_1_login).setText(username)
        login.findViewById<EditText>(R.id.et_field_2_login).setText(password)
        login.findViewById<View>(R.id.button_main).performClick()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> {
        // Touching server starts it on first use, before any activity can read api.base.url.
        server
        val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
        // setup takes the activity through create, start, resume and visible.
        return controller.setup()
    }

    /** The activity that [from] starts next, once it has, launched as the system would. */
    fun next(from: Activity): ActivityController<out Activity> {
        // The start can come from a network callback, so this waits for it instead of reading
        // once.
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        // nextStartedActivity consumes the intent, so a second call from the same activity gets
        // the next one started after it.
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return launch(cls, intent)
    }

    /**
     * Starts the app as the user does: the screen MainLibActivity hands on to. Robolectric leaves a
     * finished activity alive; it is destroyed here as the system would.
     */
    fun launchApp(): ActivityController<out Activity> {
        val main = launch(MainLibActivity::class.java)
        // The next activity is launched first, then MainLibActivity is destroyed.
        return next(main.get()).also { main.pause().stop().destroy() }
    }

    /** The login screen after onboarding, once the device has its push token. */
    @Suppress("UNCHECKED_CAST")
    fun openLogin(): ActivityController<LoginActivity> {
        skipFirstRun(context)
        return (launchApp() as ActivityController<LoginActivity>).also {
            // This returns only once a device token is stored.
            waitFor { UserPrefs.getDeviceToken(context).isNotEmpty() }
        }
    }

    /** Signs in as [user] on the login screen (or continues as a guest when null): the dashboard it opens. */
    fun dashboardController(user: StubState.User?, password: String? = user?.password): ActivityController<out Activity> {
        val login = openLogin()
        // null means the test continues as a guest.
        if (user == null) login.get().findViewById<View>(R.id.button_skip_registration).performClick()
        else signIn(login.get(), user.username, password!!)
        return next(login.get()).also { login.pause().stop().destroy() }
    }

    fun dashboard(user: StubState.User?, password: String? = user?.password) =
        dashboardController(user, password).get() as DashboardActivity2

    private fun topAlert(activity: Activity) = (activity as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<SimpleAlertDialog>().lastOrNull { it.isAdded && !it.isRemoving && it.view != null }

    /** The text of the alert on top, or null when none is showing. */
    fun alert(activity: Activity): String? =
        topAlert(activity)?.requireView()?.findViewById<TextView>(R.id.dialog_title)?.text?.toString()

    /** Waits until an alert (one reading [text], if given) is on top, and returns its text. */
    fun waitForAlert(activity: Activity, text: String? = null): String {
        // No alert gives null, which "== true" treats as not yet.
        waitFor { alert(activity)?.let { text == null || it == text } == true }
        return alert(activity)!!
    }

    fun waitForAlert(activity: Activity, text: Int) = waitForAlert(activity, activity.getString(text))

    /** Presses the alert's positive (or single) button, or its negative one, and waits until it has gone. */
    fun answerAlert(activity: Activity, positive: Boolean = true) {
        waitFor { topAlert(activity) != null }
        val view = topAlert(activity)!!.requireView()
        // The positive button is used when shown, otherwise the single one.
        val button = if (!positive) R.id.dialog_button_negative
        else if (view.findViewById<View>(R.id.dialog_button_positive).isShown) R.id.dialog_button_positive
        else R.id.dialog_button_single
        view.findViewById<View>(button).performClick()
        // Returns only after the dialog has gone, so the next step sees the screen beneath.
        waitFor { topAlert(activity) == null }
    }

    /** Measures and lays out [view]'s window at the screen's size, as a frame does, and draws it into [into] if given. */
    fun layOut(view: View, into: Bitmap? = null) {
        val root = view.rootView
        val metrics = view.resources.displayMetrics
        // EXACTLY at the screen size, as a full-screen window is measured.
        root.measure(MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        // Drawing happens only when a bitmap is given.
        into?.let { root.draw(Canvas(it)) }
    }

    /** The row at [position], scrolled into view. */
    fun row(rv: RecyclerView, position: Int): View {
        rv.scrollToPosition(position)
        // scrollToPosition takes effect on the next layout pass, and Robolectric runs none by
        // itself, so each check lays out first.
        waitFor { layOut(rv); rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
