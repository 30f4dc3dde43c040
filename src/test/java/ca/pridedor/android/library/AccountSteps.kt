package ca.pridedor.android.library

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ca.pridedor.android.library.TestSupport.context
import ca.pridedor.android.library.TestSupport.state
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.NetworkHelper
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import java.time.Instant

/** Steps of the session tests: a new process, a session the server stops taking, what the screen shows. */
internal object AccountSteps {
    /**
     * A new process starts with a new NetworkHelper; in one JVM its refresh window and queue would
     * otherwise carry over from one test to the next.
     */
    fun freshNetworkHelper() {
        // This sets the private static instance field to null by reflection, so the held instance
        // is dropped.
        NetworkHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Between two of the user's steps, the server stops accepting the stored access token (and, if
     * asked, the refresh token); calls already on their way are answered first.
     */
    fun expireSession(refreshToo: Boolean = false) {
        // Calls already in flight are answered first, so none of them sees the expiry.
        callsAnswered()
        state {
            // Instant.EPOCH lies in the past, so the stored access token is treated as expired.
            // getValue throws when the stub server never issued that token.
            accessTokens.getValue(UserPrefs.getToken(context)).expiresAt = Instant.EPOCH
            // With the refresh token gone, a refresh attempt can no longer succeed.
            if (refreshToo) refreshTokens.remove(UserPrefs.getRefreshToken(context))
        }
    }

    /** Waits until no call is on its way and the answers have reached the main looper. */
    fun callsAnswered() {
        val http = ApiClient.getClient().callFactory() as OkHttpClient
        // This waits on OkHttp's own count of running calls, then idles the looper so their
        // callbacks run.
        TestSupport.waitFor { http.dispatcher.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts on screen, after a layout pass as the device would make. */
    fun shownTexts(activity: Activity): List<String> {
        TestSupport.layOut(activity.window.decorView)
        val texts = ArrayList<String>()
        fun walk(view: View) {
            // Views that are not shown are skipped along with all their children.
            if (!view.isShown) return
            if (view is TextView) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }

    /**
     * getValue throws for a feedId the stub server does not hold.
     */
    fun headline(feedId: String): String = state { posts.getValue(feedId).get("headline").asString }
}
