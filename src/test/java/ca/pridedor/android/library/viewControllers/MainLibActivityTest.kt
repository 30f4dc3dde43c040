/*
 * Checks where MainLibActivity routes at launch. With first run skipped and no session, it starts
 * LoginActivity; once tokens are saved and the user is marked registered, it starts
 * DashboardActivity2.
 */
package ca.pridedor.android.library.viewControllers

import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.TestSupport.context
import ca.pridedor.android.library.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainLibActivityTest {
    /**
     * Launches a fresh MainLibActivity and returns the class name of the activity it started.
     */
    private fun routedTo(): String {
        val activity = TestSupport.launch(MainLibActivity::class.java).get()
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    @Test
    fun signedOutGoesToLoginAndMemberSessionToDashboard() {
        TestSupport.skipFirstRun(context)
        assertEquals(LoginActivity::class.java.name, routedTo())
        UserPrefs.saveTokens(context, "access", "refresh")
        UserPrefs.setLoggedIn(context, UserPrefs.UserType.REGISTERED)
        assertEquals(DashboardActivity2::class.java.name, routedTo())
    }
}
