package ca.pridedor.android.library.viewControllers

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Steps the profile-tab tests share: reaching a screen from the tab, tapping again, forgetting activities. */
internal object MemberSteps {
    /**
     * Forgets every activity AppCompat still counts as alive: Robolectric never destroys a test's
     * activities, and a later night-mode change would recreate them in another test's context.
     */
    fun forgetActivities() = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        .apply { isAccessible = true }.let { (it.get(null) as MutableCollection<*>).clear() }

    /** Opens the profile tab and taps its row [id]: the screen that row opens. */
    fun fromProfile(dashboard: DashboardActivity2, id: Int): Activity = fromProfileController(dashboard, id).get()

    fun fromProfileController(dashboard: DashboardActivity2, id: Int): ActivityController<out Activity> {
        // Selects the profile tab from the bottom navigation.
        dashboard.findViewById<BottomNavigationView>(R.id.dashboard_bottom_nav).selectedItemId = R.id.profileFragment
        // The tab's rows appear after it loads, so the test waits until the row is shown.
        TestSupport.waitFor { dashboard.findViewById<View>(id)?.isShown == true }
        // Clears earlier starts, so next() returns the activity this tap opens.
        shadowOf(dashboard).clearNextStartedActivities()
        dashboard.findViewById<View>(id).performClick()
        return TestSupport.next(dashboard)
    }

    /** Taps [view] again past the app's 600 ms double-tap guard. */
    fun tapAgain(view: View) {
        // Both real time and the main looper's clock move past 600 ms, whichever one the guard
        // measures.
        Thread.sleep(650)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650))
        view.performClick()
    }
}
