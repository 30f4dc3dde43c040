package ca.pridedor.android.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.preference.PreferenceManager
import apistub.ApiStubServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Shared by the tests: the API stand-in on a free loopback port (the app reaches it through the
 * api.base.url setting that ApiClient reads), waits that let Retrofit's callbacks land on the main
 * looper, and the steps a user takes between screens.
 */
object TestSupport {
    val server: ApiStubServer by lazy {
        // Retrofit (like OkHttp) takes a Dalvik VM for Android and then delivers its callbacks on
        // the main looper, as on a device; under Robolectric the JVM has another name.
        System.setProperty("java.vm.name", "Dalvik")
        ApiStubServer.start("127.0.0.1", 0).also { System.setProperty("api.base.url", it.baseUrl()) }
    }

    /** Idles the main looper until [done] holds, for at most [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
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
        server
        val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
        return controller.setup()
    }

    /** The activity that [from] started last, launched as the system would. */
    fun next(from: Activity): ActivityController<out Activity> {
        val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return launch(cls, intent)
    }
}
