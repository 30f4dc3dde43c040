/*
 * Checks how a session ends, both when the member signs out and when tokens expire, by opening
 * dashboards through TestSupport and reading what UserPrefs keeps afterwards. AccountSteps resets
 * the network helper around each test, expires tokens with expireSession, and reads the texts a
 * screen shows, so tests wait for known headlines before they assert. assertSignedOut compares
 * every session value in one go. Tests that end signed out read the device token first, to show
 * that this value outlives the session.
 */
package ca.pridedor.android.library.viewControllers

import android.view.View
import ca.pridedor.android.library.AccountSteps
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.TestSupport.context
import ca.pridedor.android.library.UserPrefs
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sign out, and the session refresh as the dashboard meets an access token the server no longer takes. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    /**
     * Fixed ids: liked is passed to newMember, and both are looked up through
     * AccountSteps.headline to tell when a tab has loaded.
     */
    private val liked = "fee00003-0000-4000-8000-000000000000"
    private val allTop = "fee00002-0000-4000-8000-000000000000"

    /**
     * Runs both before and after each test, so no test starts with, or leaves behind, a helper
     * from another.
     */
    @Before
    @After
    fun freshProcess() = AccountSteps.freshNetworkHelper()

    /**
     * Setting selectedItemId switches tabs as a tap would; the short settle lets the switch and
     * its loads start before the caller checks the screen.
     */
    private fun DashboardActivity2.openTab(id: Int) {
        findViewById<BottomNavigationView>(R.id.dashboard_bottom_nav).selectedItemId = id
        TestSupport.settle(50)
    }

    /** The session and the member's details are gone; the device keeps its push token. */
    private fun assertSignedOut(deviceToken: String) {
        // Compares one list against another, so a failure prints every session value at once;
        // getMe is four empty strings once the member's details are dropped.
        assertEquals(listOf("", "", "", false, UserPrefs.UserType.NONE, listOf("", "", "", ""), deviceToken),
            listOf(UserPrefs.getToken(context), UserPrefs.getRefreshToken(context), UserPrefs.getGuestId(context),
                UserPrefs.isLoggedIn(context), UserPrefs.getUserType(context), UserPrefs.getMe(context), UserPrefs.getDeviceToken(context)))
    }

    @Test
    fun signOutEndsTheSessionAndShowsLogin() {
        val dashboard = TestSupport.dashboard(TestSupport.newMember())
        // Read before signing out, to show that the push token stays.
        val deviceToken = UserPrefs.getDeviceToken(context)
        dashboard.openTab(R.id.profileFragment)
        dashboard.findViewById<View>(R.id.logout).performClick()
        // Here waitForAlert returns the alert's message, which must be the logout confirmation;
        // answerAlert then confirms it.
        assertEquals(context.getString(R.string.alert_message_logout_confirmation), TestSupport.waitForAlert(dashboard))
        TestSupport.answerAlert(dashboard)

        assertEquals(LoginActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        assertSignedOut(deviceToken)
        // A fresh launch after signing out must go straight to login.
        assertTrue(TestSupport.launchApp().get() is LoginActivity)
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnTheNextLaunchAndTheCallsRetried() {
        val first = TestSupport.dashboardController(TestSupport.newMember(liked))
        // Waiting for content means the first dashboard's calls are done before the token is
        // expired.
        TestSupport.waitFor { AccountSteps.headline(allTop) in AccountSteps.shownTexts(first.get()) }
        val expired = UserPrefs.getToken(context)
        AccountSteps.expireSession()
        // Destroying the first dashboard makes the next launchApp a new start.
        first.pause().stop().destroy()

        // The dashboard sends the device token, getMe and the liked ids at once with the old token.
        val dashboard = TestSupport.launchApp().get() as DashboardActivity2
        dashboard.openTab(R.id.likedFragment)
        TestSupport.waitFor { AccountSteps.headline(liked) in AccountSteps.shownTexts(dashboard) }
        AccountSteps.callsAnswered()
        // A new token was stored and no alert shown, so the refresh happened without the user
        // seeing it.
        assertNotEquals(expired, UserPrefs.getToken(context))
        assertNull(TestSupport.alert(dashboard))
        assertTrue(UserPrefs.isLoggedIn(context))
    }

    @Test
    fun refusedRefreshEndsInTheExpiredSessionDialogAndLogin() {
        val dashboard = TestSupport.dashboard(TestSupport.newMember(liked))
        val deviceToken = UserPrefs.getDeviceToken(context)
        // refreshToo makes the refresh token fail as well, so the session cannot be renewed.
        AccountSteps.expireSession(refreshToo = true)

        dashboard.openTab(R.id.likedFragment)
        assertEquals(context.getString(R.string.alert_message_session_expired), TestSupport.waitForAlert(dashboard))
        // The session is already cleared while the dialog is still up; answering it only moves to
        // login.
        assertSignedOut(deviceToken)
        TestSupport.answerAlert(dashboard)
        assertEquals(LoginActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }

    @Test
    fun guestWithAnExpiredTokenKeepsTheSession() {
        TestSupport.dashboard(null)
        val guestId = UserPrefs.getGuestId(context)
        // Counts the access tokens issued to this guest id, read through state each time it is
        // called.
        val guestTokens = { TestSupport.state { accessTokens.values.count { it.subject == guestId } } }
        val issued = guestTokens()
        AccountSteps.expireSession()

        // The next launch reports the visit with the old token, which the app refreshes.
        val main = TestSupport.launch(MainLibActivity::class.java).get()
        // Exactly one new token for the guest id means the refresh ran once on the relaunch.
        TestSupport.waitFor { guestTokens() == issued + 1 }
        val dashboard = TestSupport.next(main).get() as DashboardActivity2
        // Waits for either outcome, so an unexpected alert also ends the wait; the next line then
        // requires that there is no alert.
        TestSupport.waitFor { TestSupport.alert(dashboard) != null || AccountSteps.headline(allTop) in AccountSteps.shownTexts(dashboard) }
        assertNull(TestSupport.alert(dashboard))
        assertEquals(UserPrefs.UserType.GUEST, UserPrefs.getUserType(context))
    }
}
