package ca.pridedor.android.library.fragments

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.viewpager.widget.ViewPager
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.adapters.DashboardAdapter
import ca.pridedor.android.library.models.database.FormDatabase
import org.robolectric.android.controller.ActivityController

/** Steps the document and form tests share: reaching a post from its dashboard tab, leaving it, the form database. */
internal object DocumentAndFormSteps {
    /**
     * Pager positions on the dashboard; open() sets one as the current item before it searches the
     * tab.
     */
    const val TAB_DOCS = 4
    const val TAB_FORMS = 5
    const val PDF_POST = "fee00011-0000-4000-8000-000000000000"
    const val PNG_POST = "fee00012-0000-4000-8000-000000000000"
    const val FULL_FORM = "fee00013-0000-4000-8000-000000000000"
    const val SHORT_FORM = "fee00014-0000-4000-8000-000000000000"

    /** Shows the dashboard tab and taps the post's row there; returns the viewer it opens. */
    fun open(dashboard: Activity, tab: Int, feedId: String, beforeTap: () -> Unit = {}): ActivityController<out Activity> {
        val pager = dashboard.findViewById<ViewPager>(R.id.dashboard_viewpager)!!
        pager.currentItem = tab
        var hit: Pair<RecyclerView, Int>? = null
        // The search covers every RecyclerView under the pager until one lists the post, because
        // the tab's list may not have loaded yet.
        TestSupport.waitFor {
            hit = views<RecyclerView>(pager).firstNotNullOfOrNull { rv ->
                (rv.adapter as? DashboardAdapter)?.getFeedItems()?.indexOfFirst { it.id == feedId }
                    ?.takeIf { it >= 0 }?.let { rv to it }
            }
            hit != null
        }
        // Non-null here, since waitFor only returns once its condition holds.
        val (rv, position) = hit!!
        // A row ignores a second tap within 600 ms, as when the same post is opened again at once.
        TestSupport.settle(650)
        // Runs after the settle and just before the tap, so anything it changes applies to the
        // viewer about to open, not to the dashboard as it loaded.
        beforeTap()
        TestSupport.row(rv, position).performClick()
        return TestSupport.next(dashboard)
    }

    val ActivityController<out Activity>.screen: FragmentActivity get() = get() as FragmentActivity

    /** Leaves the screen as the system does once it finishes. */
    fun ActivityController<out Activity>.close() {
        // Steps run in lifecycle order, and each one expects the state the previous step left.
        pause().stop().destroy()
    }

    inline fun <reified T : View> views(root: View): List<T> = allViews(root).filterIsInstance<T>()

    /**
     * Depth-first: the root comes first, then each child's subtree in child order. A plain View
     * gives a list holding only itself.
     */
    fun allViews(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Each call builds a new instance on "form-db". Tests query it from their own thread, so
     * main-thread queries are allowed.
     */
    fun formDatabase(): FormDatabase =
        Room.databaseBuilder(TestSupport.context, FormDatabase::class.java, "form-db").allowMainThreadQueries().build()
}
