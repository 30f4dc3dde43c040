/*
 * Runs the dashboard through Robolectric on a tall 360×1200 dp screen against the test server.
 * That server addresses posts by post(n) and keeps each user's likes in its shared state. The
 * helpers reach views the way a user would: the list on the visible pager page, a row by post id,
 * the heart in any of the three row layouts, a tab by its label and a visible tag chip by its
 * title. Two helpers read private fields by reflection, ViewPager's page position and
 * SwipeRefreshLayout's listener. Blocks passed to state run with the server state locked, which
 * the tests use to hold answers back while the screen acts.
 */
package ca.pridedor.android.library.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import apistub.StubState
import ca.pridedor.android.library.AccountSteps
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.TestSupport.context
import ca.pridedor.android.library.TestSupport.state
import ca.pridedor.android.library.TestSupport.waitFor
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.adapters.DashboardAdapter
import ca.pridedor.android.library.dialogs.FilterTagsDialog
import ca.pridedor.android.library.dialogs.RegisterDialog
import ca.pridedor.android.library.models.Feed
import ca.pridedor.android.library.viewControllers.ArticleViewerActivity
import ca.pridedor.android.library.viewControllers.DashboardActivity2
import ca.pridedor.android.library.viewControllers.LoginActivity
import ca.pridedor.android.library.viewControllers.MainLibActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.Instant
import java.util.UUID

/** The dashboard (feed, tag filter, likes, liked list, profile and guest tabs) as users reach it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class DashboardTest {
    /**
     * post(3) gives "fee00003-0000-4000-8000-000000000000", with the number zero-padded to five
     * digits.
     */
    private fun post(n: Int) = "fee%05d-0000-4000-8000-000000000000".format(n)

    /**
     * newMember(5) creates a member who already likes post(5), as the first heart check in the
     * likes test relies on.
     */
    private fun newMember(vararg liked: Int) = TestSupport.newMember(*liked.map(::post).toTypedArray())

    /**
     * Reads the server's own record of the user's likes, so the checks see what reached the server
     * rather than what the screen shows. The !! fails if the user has no likes map.
     */
    private fun likesOf(user: StubState.User): Set<String> = state { likes[user.id]!!.keys.toSet() }

    /** The list of the feed tab shown. */
    private fun tab(d: Activity): RecyclerView {
        val pager = d.findViewById<ViewPager>(R.id.dashboard_viewpager)
        // ViewPager keeps neighbouring pages as children too, so the current page is found by
        // comparing the private position field of each child's layout params with currentItem.
        val position = ViewPager.LayoutParams::class.java.getDeclaredField("position").apply { isAccessible = true }
        lateinit var rv: RecyclerView
        // Retries until the current page has created its list, because a newly selected tab may
        // not have one yet.
        waitFor {
            val page = (0 until pager.childCount).map { pager.getChildAt(it) }
                .firstOrNull { position.get(it.layoutParams) == pager.currentItem }
            page?.findViewById<RecyclerView>(R.id.dashboard_recyclerview)?.also { rv = it } != null
        }
        return rv
    }

    private fun likedList(d: Activity): RecyclerView {
        waitFor { d.findViewById<View>(R.id.dashboard_liked_recyclerview) != null }
        return d.findViewById(R.id.dashboard_liked_recyclerview)
    }

    /**
     * The adapter's feed items leave out the loading and empty-state rows that itemCount counts.
     * For example, itemCount is 11 with 10 items while a page loads.
     */
    private fun items(rv: RecyclerView): List<Feed> = (rv.adapter as DashboardAdapter).getFeedItems()

    private fun rowOf(rv: RecyclerView, id: String) = TestSupport.row(rv, items(rv).indexOfFirst { it.id == id })

    /**
     * Pinned, featured and regular rows each use their own heart id. firstNotNullOf throws if a
     * row has none of them.
     */
    private fun heart(row: View): View = listOf(R.id.item_feed_heart, R.id.item_feed_heart_featured, R.id.item_feed_heart_pinned)
        .firstNotNullOf { row.findViewById(it) }

    /**
     * The heart's current drawable is a GradientDrawable whose fill colour tells liked from not
     * liked. The casts fail for any other drawable.
     */
    private fun colour(heart: View) = ((heart as ImageView).drawable.current as GradientDrawable).color!!.defaultColor

    /** Scrolls down until the list shows its end row, and returns that row's text. */
    private fun scrollToEnd(rv: RecyclerView): String {
        var end: TextView? = null
        waitFor {
            // Each pass scrolls 600 px, which also makes the list ask for further pages, until an
            // end row shows.
            rv.scrollBy(0, 600)
            // An end row counts only when its parent view is VISIBLE, so an end text inside a
            // hidden container is skipped.
            end = (0 until rv.childCount).map { rv.getChildAt(it) }
                .firstNotNullOfOrNull { r -> r.findViewById<TextView>(R.id.tv_end_feed)?.takeIf { (it.parent as View).visibility == View.VISIBLE } }
            end != null
        }
        return end!!.text.toString()
    }

    private fun pullToRefresh(from: View) {
        var v: View = from
        // Walks up from any view inside the list to the enclosing SwipeRefreshLayout. The cast
        // fails once the walk passes the view hierarchy's root without finding one.
        while (v !is SwipeRefreshLayout) v = v.parent as View
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // Turns the spinner on as a real pull would before calling the screen's listener, so tests
        // can check that the screen turns it off again.
        v.isRefreshing = true
        (listener.get(v) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun clickTab(d: Activity, label: String) {
        val tabs = d.findViewById<ViewGroup>(R.id.dashboard_tab_layout)
        // Searches the tab layout depth-first for a TextView whose text equals the label. The !!
        // fails if there is none.
        fun find(g: ViewGroup): View? = (0 until g.childCount).map { g.getChildAt(it) }.firstNotNullOfOrNull {
            if (it is TextView && it.text == label) it else (it as? ViewGroup)?.let(::find)
        }
        find(tabs)!!.performClick()
    }

    private fun chip(parent: View, text: String): View? {
        fun find(g: ViewGroup): View? = (0 until g.childCount).map { g.getChildAt(it) }.firstNotNullOfOrNull {
            // A match must be the tag view itself, visible, with this title, so hidden chips and
            // inner views that share the title are skipped.
            if (it.findViewById<TextView>(R.id.tag_title)?.text == text && it.visibility == View.VISIBLE && it.id == R.id.tag) it
            else (it as? ViewGroup)?.let(::find)
        }
        return find(parent as ViewGroup)
    }

    @Test
    fun memberFeedShowsHandedOverPostsThenPagesRefreshesAndOpensAPost() {
        val user = newMember()
        val d = TestSupport.dashboard(user)
        val all = tab(d)
        // The sign-in's first page is shown at once: pinned first, then newest.
        assertEquals(listOf(post(11), post(2), post(1), post(5)), items(all).take(4).map { it.id })
        // post(11) is the pinned post, so row 0 uses the pinned layout, while post(1) uses the
        // featured one.
        assertTrue(TestSupport.row(all, 0).findViewById<View>(R.id.item_feed_title_pinned) != null)
        assertTrue(rowOf(all, post(1)).findViewById<View>(R.id.item_feed_title_featured) != null)

        assertEquals("You have seen all the posts.", scrollToEnd(all))
        // All 14 posts arrive across the pages, and the size check shows that no page was added
        // twice.
        assertEquals((1..14).map { post(it) }.toSet(), items(all).map { it.id }.toSet())
        assertEquals(14, items(all).size)

        clickTab(d, "Jobs")
        val jobs = tab(d)
        // The Jobs tab loads its own posts, here posts 8 to 10.
        waitFor { items(jobs).isNotEmpty() }
        assertEquals(listOf(post(8), post(9), post(10)), items(jobs).map { it.id })

        // A like made elsewhere shows after pull to refresh.
        state { likes[user.id]!![post(9)] = Instant.now() }
        pullToRefresh(jobs)
        // tab(d) is called again on every poll rather than reusing jobs, so the check reads
        // whatever list the current page holds after the refresh.
        waitFor { items(tab(d)).firstOrNull { it.id == post(9) }?.isLiked == true }
        assertTrue(heart(rowOf(tab(d), post(9))).isSelected)

        // Tapping a row starts ArticleViewerActivity with the post as its extra_article
        // parcelable.
        rowOf(tab(d), post(10)).performClick()
        val opened = shadowOf(d).nextStartedActivity
        assertEquals(ArticleViewerActivity::class.java.name, opened.component!!.className)
        assertEquals(post(10), opened.getParcelableExtra<Feed>("extra_article")!!.id)
    }

    @Test
    fun tagFilterSearchesTagsAndFiltersEveryTabUntilCleared() {
        val d = TestSupport.dashboard(newMember())
        d.findViewById<View>(R.id.filter_by_tags).performClick()
        // The dialog is found by the tag filter_tags, and its view exists only once the fragment
        // has been created.
        waitFor { d.supportFragmentManager.findFragmentByTag("filter_tags")?.view != null }
        val dialog = (d.supportFragmentManager.findFragmentByTag("filter_tags") as FilterTagsDialog).requireView()
        waitFor { chip(dialog.findViewById(R.id.tags_popular), "Community") != null }

        dialog.findViewById<EditText>(R.id.et_search_bar).apply { requestFocus(); setText("hous") }
        // The search for the typed text runs after a delay, so the main looper is moved 1100 ms
        // ahead before the results are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        waitFor { chip(dialog.findViewById(R.id.tags_results), "Housing") != null }
        chip(dialog.findViewById(R.id.tags_results), "Housing")!!.performClick()
        // Clearing the search text keeps Housing selected, as the selected-tags check below
        // confirms.
        dialog.findViewById<View>(R.id.ib_search_clear).performClick()
        chip(dialog.findViewById(R.id.tags_popular), "Community")!!.performClick()
        assertTrue(chip(dialog.findViewById(R.id.tags_selected), "Housing") != null)
        dialog.findViewById<View>(R.id.button_filter).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

        // Community or Housing, in every tab.
        val community = listOf(11, 2, 1, 5, 8, 13, 7).map { post(it) }
        waitFor { items(tab(d)).map { it.id } == community }
        clickTab(d, "Forms")
        // The filter carries over to the Forms tab, where post(13) is the only post with either
        // tag.
        waitFor { items(tab(d)).map { it.id } == listOf(post(13)) }

        // Housing alone: nothing, and the empty row says so.
        chip(d.findViewById(R.id.tags_selected), "Community")!!.performClick()
        // An itemCount of 1 with no feed items means the list's only row is the empty-state row.
        waitFor { (tab(d).adapter?.itemCount == 1 && items(tab(d)).isEmpty()) }
        assertEquals("There are no forms yet.", (TestSupport.row(tab(d), 0).findViewById<TextView>(R.id.item_feed_empty)).text)

        d.findViewById<View>(R.id.button_clear_tags).performClick()
        // With no tags selected, Forms shows all its posts again, 13 and 14.
        waitFor { items(tab(d)).map { it.id } == listOf(post(13), post(14)) }
    }

    @Test
    fun memberLikesAndUnlikesFromTheFeedAndTheLikedList() {
        val user = newMember(5)
        val d = TestSupport.dashboard(user)
        val all = tab(d)
        // The member already likes post(5), so its heart starts selected.
        assertTrue(heart(rowOf(all, post(5))).isSelected)
        heart(rowOf(all, post(5))).performClick()
        // Waits on the server's likes rather than the screen, so the un-like is known to have
        // reached the server.
        waitFor { likesOf(user).isEmpty() }
        assertFalse(heart(rowOf(all, post(5))).isSelected)
        // A heart that is not liked is filled with colorTintIconLight, and a liked one with
        // colorAccent.
        assertEquals(context.getColor(R.color.colorTintIconLight), colour(heart(rowOf(all, post(5)))))
        for (id in listOf(post(11), post(1), post(3))) {   // pinned, featured and regular rows
            heart(rowOf(all, id)).performClick()
            waitFor { id in likesOf(user) }
            assertTrue(heart(rowOf(all, id)).isSelected)
            assertEquals(context.getColor(R.color.colorAccent), colour(heart(rowOf(all, id))))
        }

        d.findViewById<View>(R.id.likedFragment).performClick()
        val liked = likedList(d)
        // The liked list shows the most recent like first. The loop liked 11, then 1, then 3, so
        // the list reads 3, 1, 11.
        waitFor { items(liked).map { it.id } == listOf(post(3), post(1), post(11)) }
        heart(rowOf(liked, post(1))).performClick()
        waitFor { likesOf(user) == setOf(post(3), post(11)) }
        assertEquals(listOf(post(3), post(11)), items(liked).map { it.id })
        // An un-like still on its way when the list is pulled to refresh goes through all the same.
        state { heart(rowOf(liked, post(3))).performClick(); pullToRefresh(liked) }
        waitFor { likesOf(user) == setOf(post(11)) && items(liked).map { it.id } == listOf(post(11)) }
        // All outstanding calls finish before the feed is shown again, so its hearts are checked
        // against the settled likes.
        AccountSteps.callsAnswered()
        d.findViewById<View>(R.id.homeFragment).performClick()
        // The feed's hearts for posts 1 and 3 follow the un-likes made in the liked list.
        assertFalse(heart(rowOf(all, post(1))).isSelected || heart(rowOf(all, post(3))).isSelected)
    }

    @Test
    fun likedListPagesOpensPostsAgainAndDropsOneTheServerNoLongerHas() {
        // The random tail makes the extra post's id unique on every run, and its 99999 number
        // keeps it apart from post(1) to post(14).
        val gone = "fee99999-0000-4000-8000-${UUID.randomUUID().toString().takeLast(12)}"
        // The extra post is a copy of post(3) under the new id. The finally block removes it so
        // that other tests never see it.
        state { posts[gone] = posts[post(3)]!!.deepCopy().apply { addProperty("id", gone) } }
        try {
            // Twelve liked posts plus the extra one make 13, which is more than the first page of
            // 10.
            val user = newMember(*(1..12).toList().toIntArray())
            state { likes[user.id]!![gone] = Instant.now() }
            val d = TestSupport.dashboard(user)
            d.findViewById<View>(R.id.likedFragment).performClick()
            val liked = likedList(d)
            waitFor { items(liked).size == 10 }
            assertEquals("You have seen all the posts.", scrollToEnd(liked))
            assertEquals(13, items(liked).size)

            // Opening a liked post fetches it again by id.
            state { posts[gone]!!.addProperty("headline", "Peer support circles move online") }
            rowOf(liked, gone).performClick()
            val viewer = TestSupport.next(d).get()
            waitFor { viewer.findViewById<TextView>(R.id.article_headline).text == "Peer support circles move online" }

            state { posts.remove(gone) }
            Thread.sleep(650)   // a row takes one tap per 600 ms
            rowOf(liked, gone).performClick()
            val started = shadowOf(d).peekNextStartedActivity()
            val removed = TestSupport.next(d).get()
            assertEquals("This post is no longer available.", TestSupport.waitForAlert(removed))
            TestSupport.answerAlert(removed)
            assertTrue(removed.isFinishing)
            // The finished viewer's result code and intent are passed back to the dashboard
            // through the intent that started it. That result makes the liked list drop the post.
            shadowOf(d).receiveResult(started, shadowOf(removed).resultCode, shadowOf(removed).resultIntent)
            waitFor { items(liked).none { it.id == gone } }
            // Thirteen posts minus the removed one leaves 12.
            assertEquals(12, items(liked).size)
        } finally {
            state { posts.remove(gone) }
        }
    }

    /** A likes store the stand-in cannot read: every request that lists the user's likes gets a 500. */
    private fun failingLikes() = object : LinkedHashMap<String, Instant>() {
        // Only keys throws. The map can still be stored in and swapped out of the server state
        // like any other.
        override val keys: MutableSet<String> get() = throw IllegalStateException("likes store unavailable")
    }

    @Test
    fun reopenedDashboardWhoseLikesFailedFillsOnARefreshThatReadsThem() {
        val user = newMember()
        state { likes[user.id] = failingLikes() }
        // With the first run skipped and tokens saved, the launch opens the dashboard for a
        // returning member without a sign-in.
        TestSupport.skipFirstRun(context)
        val token = state {
            // The access token is created directly in the server state and is valid for 600 s, so
            // the session starts on a token whose likes cannot be read.
            StubState.Token().apply {
                value = UUID.randomUUID().toString(); kind = "MEMBER"; subject = user.id; expiresAt = Instant.now().plusSeconds(600)
            }.also { accessTokens[it.value] = it }
        }
        UserPrefs.saveTokens(context, token.value, "refresh")
        UserPrefs.setLoggedIn(context, UserPrefs.UserType.REGISTERED)
        val d = TestSupport.launchApp().get()
        // The failed likes request at launch shows the call-unsuccessful alert. The alert is
        // answered so that the next one can be awaited.
        TestSupport.waitForAlert(d, R.string.alert_message_call_unsuccessful)
        TestSupport.answerAlert(d)

        // A refresh whose likes request fails again stops its spinner.
        val swipe = d.findViewById<SwipeRefreshLayout>(R.id.dashboard_swipe_refresh)
        pullToRefresh(swipe)
        TestSupport.waitForAlert(d, R.string.alert_message_call_unsuccessful)
        TestSupport.answerAlert(d)
        assertFalse(swipe.isRefreshing)

        // Once the likes can be read: an unlike in the liked list, then a refresh shows the feed.
        state { likes[user.id] = LinkedHashMap(mapOf(post(3) to Instant.now())) }
        d.findViewById<View>(R.id.likedFragment).performClick()
        val liked = likedList(d)
        waitFor { items(liked).map { it.id } == listOf(post(3)) }
        heart(rowOf(liked, post(3))).performClick()
        waitFor { likesOf(user).isEmpty() }
        // Lets the un-like's answer arrive before the feed is refreshed.
        TestSupport.settle()
        d.findViewById<View>(R.id.homeFragment).performClick()
        pullToRefresh(swipe)
        // The feed's first two posts, pinned post(11) then post(2), show that the refresh filled
        // the feed.
        waitFor { items(tab(d)).take(2).map { it.id } == listOf(post(11), post(2)) }
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun likedListPagesOnAfterARefreshCutAPageShortAndAfterAFailedPage() {
        val user = newMember(*(1..12).toList().toIntArray())
        val d = TestSupport.dashboard(user)
        d.findViewById<View>(R.id.likedFragment).performClick()
        val liked = likedList(d)
        waitFor { items(liked).size == 10 }

        /** Scrolls down until the next page is asked for and its loading row shows. */
        fun askForNextPage() {
            TestSupport.layOut(liked)
            // Scrolls at most 20 times and stops scrolling once the loading row raises the count
            // to 11.
            for (i in 0 until 20) if (liked.adapter!!.itemCount == 10) liked.scrollBy(0, 600)
            // Ten posts plus the loading row give 11.
            assertEquals(11, liked.adapter!!.itemCount)
        }

        // Pull to refresh while the next page is on its way: the first page comes back the same.
        askForNextPage()
        pullToRefresh(liked)
        waitFor { !(liked.parent as SwipeRefreshLayout).isRefreshing }

        // The next page fails once, then loads on the next scroll.
        val stored = state { likes[user.id]!! }
        state { likes[user.id] = failingLikes() }
        askForNextPage()
        TestSupport.waitForAlert(d, R.string.alert_message_call_unsuccessful)
        TestSupport.answerAlert(d)
        // With the likes readable again, scrolling asks for the page again and reaches the end
        // with all 12 posts.
        state { likes[user.id] = stored }
        assertEquals("You have seen all the posts.", scrollToEnd(liked))
        assertEquals((1..12).map { post(it) }.toSet(), items(liked).map { it.id }.toSet())
    }

    @Test
    fun guestBrowsesTabsAndFiltersThroughOpenEndpointsWithNoHeartInAnyRowKind() {
        // Passing null opens the dashboard as a guest.
        val d = TestSupport.dashboard(null)
        val all = tab(d)
        for (id in listOf(post(11), post(1), post(3))) {   // pinned, featured and regular rows
            val heart = heart(rowOf(all, id))
            // Guests get no visible heart in any row kind, and a click on the hidden view selects
            // nothing.
            assertEquals(View.GONE, heart.visibility)
            heart.performClick()
            TestSupport.settle(100)
            assertFalse(heart.isSelected)
        }

        clickTab(d, "Events")
        waitFor { items(tab(d)).map { it.id } == listOf(post(5), post(6), post(7)) }
        d.findViewById<View>(R.id.filter_by_tags).performClick()
        waitFor { d.supportFragmentManager.findFragmentByTag("filter_tags")?.view != null }
        val dialog = d.supportFragmentManager.findFragmentByTag("filter_tags")!!.requireView()
        waitFor { chip(dialog.findViewById(R.id.tags_popular), "Youth") != null }
        chip(dialog.findViewById(R.id.tags_popular), "Youth")!!.performClick()
        dialog.findViewById<View>(R.id.button_filter).performClick()
        // Of the three events, only post(6) carries the Youth tag.
        waitFor { items(tab(d)).map { it.id } == listOf(post(6)) }
    }

    @Test
    fun guestRegisterPromptOutlivesARotationAndStillLeadsToRegister() {
        val controller = TestSupport.dashboardController(null)
        controller.get().findViewById<View>(R.id.likedFragment).performClick()
        // A guest who taps the liked tab is shown the register dialog instead of a list.
        waitFor { (controller.get() as DashboardActivity2).supportFragmentManager.fragments.any { it is RegisterDialog } }
        // recreate rebuilds the activity as a rotation would, so the dialog must come back through
        // the fragment manager with a view.
        val rotated = controller.recreate().get() as DashboardActivity2
        waitFor { rotated.supportFragmentManager.fragments.any { it is RegisterDialog && it.view != null } }
        // Clearing the earlier starts makes nextStartedActivity return the intent from the
        // register button.
        shadowOf(rotated).clearNextStartedActivities()
        rotated.supportFragmentManager.fragments.single { it is RegisterDialog }.requireView()
            .findViewById<View>(R.id.button_register).performClick()
        val login = shadowOf(rotated).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // go2register set to true sends LoginActivity to its register form, and the dashboard
        // finishes.
        assertTrue(login.getBooleanExtra("go2register", false))
        assertTrue(rotated.isFinishing)
    }

    @Test
    fun tagFilterMeetingAnEndedSessionInTheBackgroundShowsTheExpiredAlertOnReturn() {
        AccountSteps.freshNetworkHelper()
        val controller = TestSupport.dashboardController(newMember())
        val d = controller.get() as DashboardActivity2
        // With the refresh token expired as well, the 401 cannot be refreshed, so the session
        // ends.
        AccountSteps.expireSession(refreshToo = true)
        // The popular tags call is answered only once the app has gone to the background.
        state {
            d.findViewById<View>(R.id.filter_by_tags).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            controller.pause().stop()
        }
        // The session ends while the app is stopped: the user is signed out in UserPrefs before
        // any alert can show.
        waitFor { !UserPrefs.isLoggedIn(context) }
        controller.start().resume()
        // The expired-session alert shows only after the app is resumed, and the filter dialog is
        // dismissed rather than left open.
        assertEquals(context.getString(R.string.alert_message_session_expired), TestSupport.waitForAlert(d))
        assertTrue(d.supportFragmentManager.findFragmentByTag("filter_tags") == null)
    }

    @Test
    fun profileTabShowsTheMemberAndSharesTheApp() {
        val d = TestSupport.dashboard(newMember())
        d.findViewById<View>(R.id.profileFragment).performClick()
        waitFor { d.findViewById<TextView>(R.id.profile_name)?.text == "Casey Lee" }
        d.findViewById<View>(R.id.share_app).performClick()
        // The share goes through a chooser, so the ACTION_SEND intent is the chooser's
        // EXTRA_INTENT.
        val share = shadowOf(d).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(context.packageName))
    }

    @Test
    fun guestTabSharesTheAppAndLeadsToRegisterOrSignIn() {
        val d = TestSupport.dashboard(null)
        d.findViewById<View>(R.id.profileFragment).performClick()
        waitFor { d.findViewById<View>(R.id.button_register) != null }
        d.findViewById<View>(R.id.share_app).performClick()
        assertEquals(Intent.ACTION_SEND, shadowOf(d).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        d.findViewById<View>(R.id.button_register).performClick()
        // Register opens the sign-in screen with its register fields showing, while the sign-in
        // button opens it with those fields hidden.
        val register = TestSupport.next(d).get()
        assertEquals(View.VISIBLE, register.findViewById<View>(R.id.ll_register_fields).visibility)
        d.findViewById<View>(R.id.login).performClick()
        val login = TestSupport.next(d).get()
        assertEquals(LoginActivity::class.java, login.javaClass)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.et_field_1_login).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.ll_register_fields).visibility)
    }

    @Test
    fun reopenedSessionRegistersTheDeviceAndReportsTheNotificationOpened() {
        val user = newMember()
        val token = state {
            StubState.Token().apply {
                value = UUID.randomUUID().toString(); kind = "MEMBER"; subject = user.id; expiresAt = Instant.now().plusSeconds(600)
            }.also { accessTokens[it.value] = it }
        }
        TestSupport.skipFirstRun(context)
        UserPrefs.saveTokens(context, token.value, "refresh")
        UserPrefs.setLoggedIn(context, UserPrefs.UserType.REGISTERED)
        // A unique notification id makes the conversion count belong to this launch alone.
        val notification = "n-" + UUID.randomUUID()
        val main = TestSupport.launch(MainLibActivity::class.java,
            Intent(context, MainLibActivity::class.java).putExtra("notificationId", notification)).get()
        // Waits until a device token is saved, then expects MainLibActivity to have moved the
        // member on to the dashboard.
        waitFor { UserPrefs.getDeviceToken(context).isNotEmpty() }
        assertEquals(DashboardActivity2::class.java, TestSupport.next(main).get().javaClass)
        // The server must hold a device token for this member and have counted exactly one open of
        // this notification.
        waitFor { state { deviceTokens.any { it["userId"].asString == user.id } && conversions[notification] == 1 } }
    }
}
