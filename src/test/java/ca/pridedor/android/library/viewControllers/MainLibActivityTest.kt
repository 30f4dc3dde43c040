package ca.pridedor.android.library.viewControllers

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainLibActivityTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun routedTo(intent: Intent? = null): String {
        val activity = TestSupport.launch(MainLibActivity::class.java, intent).get()
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    private fun signInMember() {
        TestSupport.skipFirstRun(context)
        UserPrefs.saveTokens(context, "access", "refresh")
        UserPrefs.setLoggedIn(context, UserPrefs.UserType.REGISTERED)
    }

    @Test
    fun freshInstallGoesToOnboarding() {
        assertEquals(FirstRunActivity::class.java.name, routedTo())
    }

    @Test
    fun signedOutGoesToLoginAndMemberSessionToDashboard() {
        TestSupport.skipFirstRun(context)
        assertEquals(LoginActivity::class.java.name, routedTo())
        signInMember()
        assertEquals(DashboardActivity2::class.java.name, routedTo())
    }

    @Test
    fun notificationExtrasOpenTheirTarget() {
        signInMember()
        val article = Intent(context, MainLibActivity::class.java)
            .putExtra("notificationId", "n1").putExtra("feedItemId", "f1").putExtra("type", "NewsItem")
        assertEquals(ArticleViewerActivity::class.java.name, routedTo(article))
        val ticket = Intent(context, MainLibActivity::class.java)
            .putExtra("notification", true).putExtra("ticketId", "t1")
        assertEquals(SupportTicketDetailActivity::class.java.name, routedTo(ticket))
    }
}
