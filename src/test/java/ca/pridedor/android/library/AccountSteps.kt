package ca.pridedor.android.library

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import apistub.StubState
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.viewControllers.DashboardActivity2
import ca.pridedor.android.library.viewControllers.LoginActivity
import ca.pridedor.android.library.viewControllers.MainLibActivity
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.util.UUID

/** Steps of the account tests (sign-in, guest, register, session), as a user takes them. */
internal object AccountSteps {
    val context: Application get() = ApplicationProvider.getApplicationContext()

    fun <T> state(read: StubState.() -> T): T {
        val state = TestSupport.server.state()
        return synchronized(state) { state.read() }
    }

    /**
     * A new process starts with a new NetworkHelper; in one JVM its refresh window and queue would
     * otherwise carry over from one test to the next.
     */
    fun freshNetworkHelper() {
        NetworkHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Launches the app as the user does and returns the screen MainLibActivity hands on to. */
    fun launchApp(): Activity = TestSupport.next(TestSupport.launch(MainLibActivity::class.java).get()).get()

    /** The login screen after onboarding, once the device has its push token. */
    fun openLogin(): LoginActivity {
        TestSupport.skipFirstRun(context)
        val login = launchApp() as LoginActivity
        TestSupport.waitFor { UserPrefs.getDeviceToken(context).isNotEmpty() }
        return login
    }

    fun nextAfter(from: Activity): Activity {
        TestSupport.waitFor { shadowOf(from).peekNextStartedActivity() != null }
        return TestSupport.next(from).get()
    }

    fun signIn(username: String, password: String): DashboardActivity2 {
        val login = openLogin()
        TestSupport.signIn(login, username, password)
        return nextAfter(login) as DashboardActivity2
    }

    /** A member of one's own (with one liked post), so no test changes what another reads. */
    fun newMember(likedPost: String? = null): String {
        TestSupport.server
        val name = "m" + UUID.randomUUID().toString().take(8)
        val body = JsonObject().apply {
            addProperty("username", name)
            addProperty("email", "$name@example.org")
            addProperty("password", "password9")
            addProperty("firstName", "Casey")
            addProperty("lastName", "Morgan")
            addProperty("communityId", "1")
        }
        check(ApiClient.getClient().create(ApiService::class.java).createMember(body).execute().isSuccessful)
        if (likedPost != null) state { likes.getOrPut(userByLogin(name).id) { LinkedHashMap() }[likedPost] = Instant.now() }
        return name
    }

    /**
     * Between two of the user's steps, the server stops accepting the stored access token (and, if
     * asked, the refresh token); calls already on their way are answered first.
     */
    fun expireSession(refreshToo: Boolean = false) {
        val http = ApiClient.getClient().callFactory() as OkHttpClient
        TestSupport.waitFor { http.dispatcher.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
        state {
            accessTokens.getValue(UserPrefs.getToken(context)).expiresAt = Instant.EPOCH
            if (refreshToo) refreshTokens.remove(UserPrefs.getRefreshToken(context))
        }
    }

    /** The alert on top, if one is showing. */
    fun alert(activity: FragmentActivity): SimpleAlertDialog? = activity.supportFragmentManager.fragments
        .filterIsInstance<SimpleAlertDialog>().lastOrNull { it.dialog?.isShowing == true }

    fun alertText(activity: FragmentActivity): String? =
        alert(activity)?.view?.findViewById<TextView>(R.id.dialog_title)?.text?.toString()

    fun waitForAlert(activity: FragmentActivity): String {
        TestSupport.waitFor { alertText(activity) != null }
        return alertText(activity)!!
    }

    fun pressAlert(activity: FragmentActivity, button: Int = R.id.dialog_button_single) {
        alert(activity)!!.requireView().findViewById<View>(button).performClick()
        TestSupport.settle(50)
    }

    /** The texts on screen, after a layout pass as the device would make. */
    fun shownTexts(activity: Activity): List<String> {
        val root = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return texts
    }

    fun headline(feedId: String): String = state { posts.getValue(feedId).get("headline").asString }
}
