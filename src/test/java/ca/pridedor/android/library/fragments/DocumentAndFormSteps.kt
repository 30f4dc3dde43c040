package ca.pridedor.android.library.fragments

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import apistub.StubState
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.adapters.DashboardAdapter
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.models.database.FormDatabase
import ca.pridedor.android.library.viewControllers.MainLibActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.UUID

/** Steps the document and form tests share: reaching a post as a user does, and reading alerts. */
internal object DocumentAndFormSteps {
    const val TAB_DOCS = 4
    const val TAB_FORMS = 5
    const val PDF_POST = "fee00011-0000-4000-8000-000000000000"
    const val PNG_POST = "fee00012-0000-4000-8000-000000000000"
    const val FULL_FORM = "fee00013-0000-4000-8000-000000000000"
    const val SHORT_FORM = "fee00014-0000-4000-8000-000000000000"

    val context: Application get() = ApplicationProvider.getApplicationContext()
    val state: StubState get() = TestSupport.server.state()

    /** A member of the test's own, so what it sends leaves the seeded accounts alone. */
    fun newMember(): StubState.User {
        val user = StubState.User().apply {
            id = UUID.randomUUID().toString()
            username = "c" + id.take(8)
            email = "$username@example.org"
            password = "password1"
            firstName = "Casey"
            lastName = "Lee"
        }
        synchronized(state) { state.users[user.id] = user }
        return user
    }

    /** From the app's start: signs in on the login screen (or continues as a guest) and returns the dashboard. */
    fun dashboard(user: StubState.User?): Activity {
        TestSupport.skipFirstRun(context)
        val login = TestSupport.next(TestSupport.launch(MainLibActivity::class.java).get()).get()
        if (user == null) login.findViewById<View>(R.id.button_skip_registration).performClick()
        else TestSupport.signIn(login, user.username, user.password)
        TestSupport.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        return TestSupport.next(login).get()
    }

    /** Shows the dashboard tab and taps the post's row there; returns the viewer it opens. */
    fun open(dashboard: Activity, tab: Int, feedId: String, beforeTap: () -> Unit = {}): ActivityController<out Activity> {
        val pager = dashboard.findViewById<ViewPager>(R.id.dashboard_viewpager)!!
        pager.currentItem = tab
        var hit: Pair<RecyclerView, Int>? = null
        TestSupport.waitFor {
            hit = views<RecyclerView>(pager).firstNotNullOfOrNull { rv ->
                (rv.adapter as? DashboardAdapter)?.getFeedItems()?.indexOfFirst { it.id == feedId }
                    ?.takeIf { it >= 0 }?.let { rv to it }
            }
            hit != null
        }
        val (rv, position) = hit!!
        // A row ignores a second tap within 600 ms, as when the same post is opened again at once.
        TestSupport.settle(650)
        beforeTap()
        row(rv, position).performClick()
        return TestSupport.next(dashboard)
    }

    val ActivityController<out Activity>.screen: FragmentActivity get() = get() as FragmentActivity

    /** Leaves the screen as the system does once it finishes. */
    fun ActivityController<out Activity>.close() {
        pause().stop().destroy()
    }

    fun row(rv: RecyclerView, position: Int): View {
        rv.scrollToPosition(position)
        TestSupport.waitFor { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    inline fun <reified T : View> views(root: View): List<T> = allViews(root).filterIsInstance<T>()

    fun allViews(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /** The text of the alert on top, or null when none is showing. */
    fun alert(activity: FragmentActivity): String? = topAlert(activity)
        ?.requireView()?.findViewById<TextView>(R.id.dialog_title)?.text?.toString()

    fun answerAlert(activity: FragmentActivity, positive: Boolean = true) {
        val view = topAlert(activity)!!.requireView()
        val button = if (!positive) R.id.dialog_button_negative
        else if (view.findViewById<View>(R.id.dialog_button_positive).isShown) R.id.dialog_button_positive
        else R.id.dialog_button_single
        view.findViewById<View>(button).performClick()
        TestSupport.waitFor { topAlert(activity) == null }
    }

    private fun topAlert(activity: FragmentActivity) = activity.supportFragmentManager.fragments
        .filterIsInstance<SimpleAlertDialog>().lastOrNull { it.isAdded && !it.isRemoving && it.view != null }

    fun formDatabase(): FormDatabase =
        Room.databaseBuilder(context, FormDatabase::class.java, "form-db").allowMainThreadQueries().build()
}
