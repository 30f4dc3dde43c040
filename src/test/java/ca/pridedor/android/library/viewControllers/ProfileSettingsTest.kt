/*
 * Drives the screens behind the profile tab through Robolectric. TestSupport and MemberSteps open
 * a dashboard for a fresh member and move to each screen, and state { } reads the member's record
 * back to check what a save changed. Text fields are filled through type and read back through the
 * two text overloads, and each save, refusal or delete is judged by the alert that waitForAlert
 * finds. The theme tests change the process-wide default night mode held by AppCompatDelegate, so
 * each instance records that mode when it is built and the @After method puts it back. Where a
 * test needs the stored value rather than what is on screen, it checks UserPrefs directly.
 */
package ca.pridedor.android.library.viewControllers

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.TestSupport.PASSWORD
import ca.pridedor.android.library.TestSupport.context
import ca.pridedor.android.library.TestSupport.dashboard
import ca.pridedor.android.library.TestSupport.newMember
import ca.pridedor.android.library.TestSupport.state
import ca.pridedor.android.library.TestSupport.waitForAlert
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.viewControllers.MemberSteps.fromProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Profile edit, theme, about us, privacy policy and FAQ, as a member reaches them from the profile tab. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {

    /**
     * Read when JUnit builds the instance, which it does once per test method, so this is the mode
     * from before the test ran.
     */
    private val nightMode = AppCompatDelegate.getDefaultNightMode()

    /**
     * Runs after every test, pass or fail; the night mode must be put back because
     * AppCompatDelegate keeps it statically, beyond this test instance.
     */
    @After
    fun restoreNightMode() {
        MemberSteps.forgetActivities()
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }

    /**
     * findViewById returns a platform type, so an id that is not in the layout fails here with a
     * NullPointerException rather than giving a null string.
     */
    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Sets the fields in the order given, each pair being a view id and its text, as in
     * R.id.et_first_name to "Robin".
     */
    private fun type(activity: android.app.Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, value) -> activity.findViewById<EditText>(id).setText(value) }

    @Test
    fun profileEditRenamesMember() {
        val user = newMember()
        // dashboardController rather than dashboard keeps the controller, so the dashboard can be
        // paused and resumed after the edit screen closes.
        val dashboard = TestSupport.dashboardController(user)
        val edit = fromProfile(dashboard.get() as DashboardActivity2, R.id.profile_edit)
        // Casey and Lee are the names newMember gives, so these check that the form is filled from
        // the member before any typing.
        assertEquals("Casey", text(edit, R.id.et_first_name))
        assertEquals("Lee", text(edit, R.id.et_last_name))

        type(edit, R.id.et_first_name to "Robin", R.id.et_last_name to "Park")
        edit.findViewById<View>(R.id.btn_save).performClick()
        waitForAlert(edit, R.string.alert_message_profile_change_successful)
        assertEquals("Robin Park", text(edit, R.id.header_name))
        // The stored getMe list keeps first and last name at indices 2 and 3, which subList(2, 4)
        // takes; the new name must reach local storage as well as the member's record.
        assertEquals(listOf("Robin", "Park"), UserPrefs.getMe(context).subList(2, 4))
        assertEquals("Robin Park", state { "${user.firstName} ${user.lastName}" })

        edit.finish()
        // The profile tab's name is read only after this resume, which is when the dashboard must
        // show the new name.
        dashboard.pause().resume()
        assertEquals("Robin Park", text(dashboard.get(), R.id.profile_name))
    }

    @Test
    fun profileEditRefusesEmptyNameMismatchAndWrongCurrentPassword() {
        val user = newMember()
        val edit = fromProfile(dashboard(user), R.id.profile_edit)
        val save = edit.findViewById<View>(R.id.btn_save)
        val update = edit.findViewById<View>(R.id.btn_update_pass)
        // The name is a single space, so the first-name check must treat a blank name as empty.
        type(edit, R.id.et_first_name to " ")
        save.performClick()
        waitForAlert(edit, R.string.alert_message_first_name_cannot_be_empty)
        type(edit, R.id.et_first_name to "Casey", R.id.et_last_name to "")
        MemberSteps.tapAgain(save)
        waitForAlert(edit, R.string.alert_message_last_name_cannot_be_empty)

        // The current password is right here, so the only fault is newpassword1 against
        // newpassword2, and the alert must come from the match check.
        type(edit, R.id.et_current_password to PASSWORD, R.id.et_password to "newpassword1", R.id.et_confirm_password to "newpassword2")
        update.performClick()
        waitForAlert(edit, R.string.alert_message_passwords_must_match)
        // Now the new pair matches and only the current password is wrong; this message is
        // compared as literal text, not as a string resource.
        type(edit, R.id.et_current_password to "wrong-one", R.id.et_confirm_password to "newpassword1")
        MemberSteps.tapAgain(update)
        waitForAlert(edit, "Your current password is incorrect.")
        // After all four refusals, neither the password nor the name on the member's record has
        // changed.
        state {
            assertEquals(PASSWORD, user.password)
            assertEquals("Casey Lee", "${user.firstName} ${user.lastName}")
        }
    }

    @Test
    fun passwordChangeThenNewPasswordSignsIn() {
        val user = newMember()
        val edit = fromProfile(dashboard(user), R.id.profile_edit)
        type(edit, R.id.et_current_password to PASSWORD, R.id.et_password to "brand-new-pass", R.id.et_confirm_password to "brand-new-pass")
        edit.findViewById<View>(R.id.btn_update_pass).performClick()
        waitForAlert(edit, R.string.alert_message_password_change_successful)
        // Joining the three fields gives one assertion that all of them were emptied after the
        // change succeeded.
        assertEquals("", text(edit, R.id.et_current_password) + text(edit, R.id.et_password) + text(edit, R.id.et_confirm_password))

        // With UserPrefs cleared, the username read back can only come from the sign-in that
        // dashboard(user, "brand-new-pass") makes with the new password.
        UserPrefs.clear(context)
        assertEquals(user.username, UserPrefs.getMe(dashboard(user, "brand-new-pass"))[UserPrefs.ME_USERNAME])
    }

    @Test
    fun deleteAccountEndsAtLoginAndOldCredentialsFail() {
        val user = newMember()
        val edit = fromProfile(dashboard(user), R.id.profile_edit)
        edit.findViewById<View>(R.id.btn_delete_account).performClick()
        waitForAlert(edit, R.string.alert_message_delete_account_success)
        assertTrue(state { user.deleted })
        TestSupport.answerAlert(edit)

        // Answering the success alert leads to the next screen, which must be login.
        val login = TestSupport.next(edit).get()
        assertEquals(LoginActivity::class.java, login.javaClass)
        TestSupport.signIn(login, user.username, PASSWORD)
        waitForAlert(login, "Incorrect username or password.")
        // If no activity was started, the ?. chain yields null, which also differs from the
        // dashboard's class name; so the check holds both when nothing starts and when another
        // screen starts.
        assertNotEquals(DashboardActivity2::class.java.name, shadowOf(login).peekNextStartedActivity()?.component?.className)
    }

    @Test
    fun guestIsToldProfileChangesAreForMembers() {
        // dashboard(null) sets up a guest session, and the edit screen is then launched directly.
        dashboard(null)
        val edit = TestSupport.launch(ProfileEditActivity::class.java).get()
        type(edit, R.id.et_first_name to "Sam", R.id.et_last_name to "Guest")
        edit.findViewById<View>(R.id.btn_save).performClick()
        waitForAlert(edit, R.string.exception_api_guest)
        // The first guest alert is answered so that waitForAlert can see the one raised by delete.
        TestSupport.answerAlert(edit)
        edit.findViewById<View>(R.id.btn_delete_account).performClick()
        waitForAlert(edit, R.string.exception_api_guest)
    }

    @Test
    fun themeChoiceAppliesNowAndOnNextLaunch() {
        MemberSteps.forgetActivities()
        val dashboard = TestSupport.dashboardController(newMember())
        val theme = MemberSteps.fromProfileController(dashboard.get() as DashboardActivity2, R.id.app_appearance)
        // Tapping the dark option must change the night mode at once and also store the dark
        // appearance in UserPrefs.
        theme.get().findViewById<View>(R.id.rb_theme_dark).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(UserPrefs.APP_APPEARANCE_DARK, UserPrefs.getAppAppearance(context))

        // Both screens are recreated in the dark colours, and the labels read on the background.
        TestSupport.settle(100)
        // Resolves colorMainBackground under a copy of the configuration with only the night bits
        // replaced. For example, uiMode 0x11 (normal type, night no) with UI_MODE_NIGHT_MASK
        // (0x30) cleared leaves 0x01, and or-ing UI_MODE_NIGHT_YES (0x20) gives 0x21.
        fun mainBackground(night: Int) = context.createConfigurationContext(Configuration(context.resources.configuration)
            .apply { uiMode = night or (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) }).getColor(R.color.colorMainBackground)
        // Reads the colour of the first view inside the content frame; the cast throws if that
        // background is not a ColorDrawable.
        fun background(activity: Activity) =
            (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).background as ColorDrawable).color
        // Without this check, the next assertion could pass on the light colour if both modes used
        // the same value.
        assertNotEquals(mainBackground(Configuration.UI_MODE_NIGHT_NO), mainBackground(Configuration.UI_MODE_NIGHT_YES))
        assertEquals(mainBackground(Configuration.UI_MODE_NIGHT_YES), background(dashboard.get()))
        for (label in listOf(R.id.rb_theme_light, R.id.rb_theme_dark, R.id.rb_theme_system)) {
            // Each radio label's text colour must differ from the screen's background.
            assertNotEquals(background(theme.get()), theme.get().findViewById<TextView>(label).currentTextColor)
        }
        // Back on the dashboard, each tab's page is there once.
        theme.get().onBackPressed()
        // After recreation, the fragment manager must hold exactly one fragment per tab, tagged
        // HOME then PROFILE, with no second copy of either.
        assertEquals(listOf("HOME", "PROFILE"), (dashboard.get() as DashboardActivity2).supportFragmentManager.fragments.map { it.tag })

        // Clearing the mode and launching MainLibActivity acts as a new launch; the dark mode must
        // come back from the stored appearance.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        TestSupport.launch(MainLibActivity::class.java)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun appearanceIsKeptPerMemberAndGloballyForGuests() {
        // Appearance is kept per saved member while registered and in one shared value while
        // guest, and -1 means nothing is stored. Member a gets dark; b reads -1 and then gets
        // light; the guest reads -1 and then gets system; registered again with b saved reads
        // light; saving a again reads dark.
        UserPrefs.setLoggedIn(context, UserPrefs.UserType.REGISTERED)
        UserPrefs.saveMe(context, "a", "a@example.org", "A", "A")
        UserPrefs.setAppAppearance(context, UserPrefs.APP_APPEARANCE_DARK)
        UserPrefs.saveMe(context, "b", "b@example.org", "B", "B")
        assertEquals(-1, UserPrefs.getAppAppearance(context))
        UserPrefs.setAppAppearance(context, UserPrefs.APP_APPEARANCE_LIGHT)

        UserPrefs.setLoggedIn(context, UserPrefs.UserType.GUEST)
        assertEquals(-1, UserPrefs.getAppAppearance(context))
        UserPrefs.setAppAppearance(context, UserPrefs.APP_APPEARANCE_SYSTEM)
        assertEquals(UserPrefs.APP_APPEARANCE_SYSTEM, UserPrefs.getAppAppearance(context))

        UserPrefs.setLoggedIn(context, UserPrefs.UserType.REGISTERED)
        assertEquals(UserPrefs.APP_APPEARANCE_LIGHT, UserPrefs.getAppAppearance(context))
        UserPrefs.saveMe(context, "a", "a@example.org", "A", "A")
        assertEquals(UserPrefs.APP_APPEARANCE_DARK, UserPrefs.getAppAppearance(context))
    }

    @Test
    fun aboutUsListsContactsThatDialMailAndShowVersion() {
        val user = newMember()
        val about = fromProfile(dashboard(user), R.id.about_us)
        // The version is set after the screen has opened, so the toast must read it when the logo
        // is tapped, not when the screen is built.
        shadowOf(about.packageManager).getInternalMutablePackageInfo(about.packageName).versionName = "2.4.1"
        val rows = about.findViewById<ViewGroup>(R.id.ll_contact_us)
        val headers = about.resources.getStringArray(R.array.contact_us_headers)
        val bodies = about.resources.getStringArray(R.array.contact_us_body)
        // Rows are made only for entries whose body is non-empty, in array order: with bodies
        // ["x", "", "y"], only headers 0 and 2 appear, as two rows.
        assertEquals(headers.indices.filter { bodies[it].isNotEmpty() }.map { headers[it] + bodies[it] },
            (0 until rows.childCount).map { rows.getChildAt(it) }.map { text(it, R.id.header) + text(it, R.id.body) })

        val actions = about.resources.getStringArray(R.array.contact_us_action)
        // The index in contact_us_action is used as the row index, which matches only while no
        // entry before it was skipped for an empty body.
        rows.getChildAt(actions.indexOf("PHONE")).performClick()
        val dial = shadowOf(about).nextStartedActivity
        // Pairing action and data gives one assertion for both; tel: is followed by the phone body
        // exactly as written.
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:" + bodies[actions.indexOf("PHONE")]), dial.action to dial.data)
        rows.getChildAt(actions.indexOf("EMAIL")).performClick()
        val mail = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO to Uri.parse("mailto:" + bodies[actions.indexOf("EMAIL")]), mail.action to mail.data)

        val logo = about.findViewById<View>(R.id.bottom_logo)
        // Four taps give no toast at all and the fifth shows the version, so the toast needs
        // exactly five taps.
        repeat(4) { logo.performClick() }
        assertEquals(null, ShadowToast.getLatestToast())
        logo.performClick()
        assertEquals("version 2.4.1", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun privacyPolicyLoadsPageAndHidesSpinnerWhenFinished() {
        val user = newMember()
        val policy = fromProfile(dashboard(user), R.id.privacy_policy)
        val web = policy.findViewById<WebView>(R.id.wv_privacy_policy)
        val url = policy.getString(R.string.url_privacy_policy)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, policy.findViewById<View>(R.id.progress_bar).visibility)
        // The shadow WebView does not load pages, so the test calls the installed client's
        // onPageFinished itself; the spinner must hide only then.
        shadowOf(web).webViewClient.onPageFinished(web, url)
        assertEquals(View.GONE, policy.findViewById<View>(R.id.progress_bar).visibility)
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    fun faqListsQuestionsThatExpandToTheirAnswers() {
        // The tall screen lets the ExpandableListView lay out every question and the opened answer
        // as children, since it makes views only for rows that fit.
        val user = newMember()
        val faq = fromProfile(dashboard(user), R.id.faq2)
        val list = faq.findViewById<ExpandableListView>(R.id.faq_list)
        val questions = faq.resources.getStringArray(R.array.faq_questions)
        val answers = faq.resources.getStringArray(R.array.faq_answers)
        fun shown(): List<String> {
            TestSupport.layOut(list)
            // A row with faq_group_text is a question, written as "Q", its text and whether its
            // arrow is selected; any other row is an answer, written as "A" and its text.
            return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
                row.findViewById<TextView>(R.id.faq_group_text)?.let { "Q " + it.text + " " + row.findViewById<View>(R.id.faq_arrow).isSelected }
                    ?: ("A " + text(row, R.id.faq_text))
            }
        }
        assertEquals(questions.map { "Q $it false" }, shown())

        // With every group closed, flat position 1 is the second question; clicking it must select
        // that question's arrow and insert its answer right after it, leaving the rest closed.
        list.performItemClick(list.getChildAt(1), 1, list.adapter.getItemId(1))
        assertEquals(listOf("Q ${questions[0]} false", "Q ${questions[1]} true", "A ${answers[1]}") +
            questions.drop(2).map { "Q $it false" }, shown())
    }

    /**
     * Same as the Activity overload, but searches inside a row view; used for the about-us and FAQ
     * rows.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
}
