/*
 * Exercises LoginActivity and the account flows behind it against the shared server state: member
 * and guest sign-in, refused sign-ins, registration (success, a taken username, leaving
 * mid-confirmation) and password reset. freshProcess runs before and after every test, so
 * network-helper state does not carry over. Usernames and emails get random UUID fragments, so
 * repeated runs do not collide with accounts already in the shared state. Animated registration
 * steps are driven by idling the main looper in 500 ms slices inside waitFor.
 */
package ca.pridedor.android.library.viewControllers

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import ca.pridedor.android.library.AccountSteps
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.TestSupport.context
import ca.pridedor.android.library.TestSupport.state
import ca.pridedor.android.library.UserPrefs
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * The dashboard tests wait for this post's headline to know that the All feed has loaded.
     */
    private val allTop = "fee00002-0000-4000-8000-000000000000" // pinned: first in the All tab

    /**
     * Runs on both sides of each test, so a test starts fresh even when the one before it failed
     * partway through.
     */
    @Before
    @After
    fun freshProcess() = AccountSteps.freshNetworkHelper()

    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun LoginActivity.mainButton() = findViewById<TextView>(R.id.button_main)

    /**
     * Switches to register mode, fills every field with a fixed name and matching passwords, then
     * submits; only the username and email vary between tests.
     */
    private fun register(login: LoginActivity, username: String, email: String) {
        login.findViewById<View>(R.id.login_label_2).performClick()
        login.type(R.id.et_field_1_register, "Casey")
        login.type(R.id.et_field_2_register, "Morgan")
        login.type(R.id.register_email, email)
        login.type(R.id.register_username, username)
        login.type(R.id.register_password, "password9")
        login.type(R.id.register_confirm_password, "password9")
        login.mainButton().performClick()
    }

    /** Lets the registering step's animations and delays run their course. */
    private fun advance() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * For a member who liked one post, sign-in stores the registered type and the member's
     * details, and registers the device token for the user on the server. The dashboard intent
     * carries the liked ids.
     */
    @Test
    fun signInLoadsTheMemberAndShowsTheFeed() {
        val liked = "fee00003-0000-4000-8000-000000000000"
        val user = TestSupport.newMember(liked)
        val dashboard = TestSupport.dashboard(user)

        assertEquals(UserPrefs.UserType.REGISTERED, UserPrefs.getUserType(context))
        assertEquals(listOf(user.username, user.email, "Casey", "Lee"), UserPrefs.getMe(context))
        assertTrue(state { deviceTokens.any { it["userId"].asString == user.id && it["deviceToken"].asString == UserPrefs.getDeviceToken(context) } })
        // The liked ids arrive as JSON under likes, and only the keys are compared, so they must
        // be exactly the one liked post.
        val likedIds = JsonParser.parseString(dashboard.intent.getStringExtra("json_liked_ids")).asJsonObject["likes"].asJsonObject
        assertEquals(setOf(liked), likedIds.keySet())
        TestSupport.waitFor { AccountSteps.headline(allTop) in AccountSteps.shownTexts(dashboard) }
    }

    @Test
    fun signInRefusalsTellTheUserWhy() {
        val login = TestSupport.openLogin().get()
        TestSupport.signIn(login, "", "password1")
        assertEquals(context.getString(R.string.alert_message_username_cannot_be_empty), TestSupport.waitForAlert(login))
        TestSupport.answerAlert(login)

        Thread.sleep(650) // the main button takes one click per 600 ms
        TestSupport.signIn(login, "member", "not-the-password")
        // After a wrong password, the alert shows, no activity is started and the user stays
        // signed out.
        TestSupport.waitForAlert(login, "Incorrect username or password.")
        assertNull(shadowOf(login).peekNextStartedActivity())
        assertFalse(UserPrefs.isLoggedIn(context))
    }

    @Test
    fun guestSeesTheOpenFeedAndTheNextLaunchReportsTheVisit() {
        val dashboard = TestSupport.dashboard(null)

        assertEquals(UserPrefs.UserType.GUEST, UserPrefs.getUserType(context))
        TestSupport.waitFor { AccountSteps.headline(allTop) in AccountSteps.shownTexts(dashboard) }

        val guestId = UserPrefs.getGuestId(context)
        // A lambda, so each poll re-reads the count of this guest's accesses.
        val visits = { state { guestAccesses.count { it["guestId"].asString == guestId } } }
        val before = visits()
        // A second launch with the guest session goes straight to the dashboard and reports one
        // more guest access.
        assertTrue(TestSupport.launchApp().get() is DashboardActivity2)
        TestSupport.waitFor { visits() == before + 1 }
    }

    @Test
    fun registerCreatesTheAccountThenReturnsToSignIn() {
        val login = TestSupport.openLogin().get()
        val name = "r" + UUID.randomUUID().toString().take(8)
        register(login, name, "$name@example.org")

        TestSupport.waitFor { state { userByLogin(name) } != null }
        val toLogin = login.findViewById<View>(R.id.button_login_registering)
        // Each poll idles the looper 500 ms, letting the registering animations progress until the
        // back-to-sign-in button becomes visible.
        TestSupport.waitFor { advance(); toLogin.visibility == View.VISIBLE }
        toLogin.performClick()
        TestSupport.waitFor { login.findViewById<View>(R.id.et_field_1_login)?.visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.button_login), login.mainButton().text.toString())
    }

    @Test
    fun leavingRightAfterARegistrationSucceedsClosesQuietly() {
        val controller = TestSupport.openLogin()
        val login = controller.get()
        val name = "r" + UUID.randomUUID().toString().take(8)
        register(login, name, "$name@example.org")
        // tv_4 showing the typed email is taken as the sign that the registration was accepted.
        TestSupport.waitFor { login.findViewById<TextView>(R.id.tv_4)?.text?.contains("$name@example.org") == true }

        // The user leaves before the confirmation's details appear.
        controller.pause().stop().destroy()
        // Idling 2600 ms lets every step queued after registration come due while the activity is
        // destroyed; the test then checks only that it stays destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600))
        assertTrue(controller.get().isDestroyed)
    }

    @Test
    fun registeringATakenUsernameShowsTheErrorThenTheFilledForm() {
        val login = TestSupport.openLogin().get()
        val taken = TestSupport.newMember().username
        val email = "taken-${UUID.randomUUID().toString().take(8)}@example.org"
        register(login, taken, email)

        val errorStep = { login.findViewById<LottieAnimationView>(R.id.animation_error_view) }
        // A repeatCount of 0 means the error animation has been set up to play once.
        TestSupport.waitFor { errorStep()?.repeatCount == 0 }
        // Robolectric keeps the window hidden where a device shows it, and Lottie plays only while
        // its drawable is visible.
        errorStep().drawable.setVisible(true, false)
        TestSupport.waitFor { advance(); TestSupport.alert(login) != null }
        assertEquals("That username is already taken.", TestSupport.alert(login))
        TestSupport.answerAlert(login)
        // After the alert, the register form returns with the typed email and username still
        // filled in.
        TestSupport.waitFor { login.findViewById<EditText>(R.id.register_email)?.text?.toString() == email }
        assertEquals(taken, login.findViewById<EditText>(R.id.register_username).text.toString())
        assertEquals(context.getString(R.string.button_register), login.mainButton().text.toString())
    }

    @Test
    fun resetPasswordIsRecordedAndLeadsBackToSignIn() {
        val login = TestSupport.openLogin().get()
        val email = "reset-${UUID.randomUUID().toString().take(8)}@example.org"
        login.findViewById<View>(R.id.button_forgot_pass).performClick()
        login.type(R.id.et_field_1_forgot_pass, email)
        login.mainButton().performClick()

        assertEquals(context.getString(R.string.alert_message_password_reset_confirmation), TestSupport.waitForAlert(login))
        // The server must have recorded exactly one reset request for this unique email.
        assertEquals(1, state { resetRequests.count { it["email"].asString == email } })
        TestSupport.answerAlert(login)
        assertEquals(context.getString(R.string.button_login), login.mainButton().text.toString())
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.et_field_1_login).visibility)
    }
}
