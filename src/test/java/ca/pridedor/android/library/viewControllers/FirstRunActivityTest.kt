/*
 * Checks the first-run onboarding. The Next button and swipes on the top pager keep the top pager,
 * the bottom pager and the page indicator on the same page. The last page relabels the button to
 * Get started, and pressing it opens LoginActivity in register mode, which can be switched to
 * sign-in.
 */
package ca.pridedor.android.library.viewControllers

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.TestSupport.context
import ca.pridedor.android.library.customViews.PageIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirstRunActivityTest {

    /**
     * Clicks through pages 1 and 2 and checks both pagers after each click, then leaves for login
     * and switches it from register to sign-in.
     */
    @Test
    fun onboardingPagesThroughThenOffersRegisterOrSignIn() {
        val firstRun = TestSupport.launchApp().get() as FirstRunActivity
        val next = firstRun.findViewById<TextView>(R.id.button_next)
        val pages = listOf(R.id.top_viewpager, R.id.bottom_viewpager).map { firstRun.findViewById<ViewPager>(it) }
        for (page in 1..2) {
            next.performClick()
            assertEquals(listOf(page, page), pages.map { it.currentItem })
            Thread.sleep(650) // Next takes one click per 600 ms
        }
        // Page 2, reached by the second click, is where the button reads Get started.
        assertEquals(context.getString(R.string.button_get_started), next.text.toString())
        next.performClick()

        val login = TestSupport.next(firstRun).get() as LoginActivity
        val main = login.findViewById<TextView>(R.id.button_main)
        assertEquals(context.getString(R.string.button_register), main.text.toString())
        // login_label_2 switches the screen from register to sign-in, which relabels the main
        // button and shows the first sign-in field.
        login.findViewById<View>(R.id.login_label_2).performClick()
        assertEquals(context.getString(R.string.button_login), main.text.toString())
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.et_field_1_login).visibility)
    }

    /**
     * Setting only the top pager moves the bottom pager and the dots with it. The label follows
     * the page: Get started on page 2, and Next again after going back to page 1.
     */
    @Test
    fun swipingTheTopPagesKeepsTextDotsAndButtonInStep() {
        val firstRun = TestSupport.launchApp().get() as FirstRunActivity
        val (top, bottom) = listOf(R.id.top_viewpager, R.id.bottom_viewpager).map { firstRun.findViewById<ViewPager>(it) }
        val dots = firstRun.findViewById<PageIndicatorView>(R.id.page_indicator)
        val next = firstRun.findViewById<TextView>(R.id.button_next)
        for ((page, label) in listOf(2 to R.string.button_get_started, 1 to R.string.button_next)) {
            top.currentItem = page
            assertEquals(listOf(page, page), listOf(bottom.currentItem, dots.getCurrentPage()))
            assertEquals(context.getString(label), next.text.toString())
        }
    }
}
