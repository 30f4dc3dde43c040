/*
 * Runs onboarding as two paired ViewPagers whose pages the two adapters inflate from fixed
 * layouts. The top pager's page-change listener drives the bottom pager, the indicator and the
 * button label, and the Next button also sets them itself. After binding and wiring, onCreate
 * posts an entrance animation that slides the wave view up, fades the logo and backgrounds, and
 * animates the root ConstraintLayout to another set of constraints. The top pager is made visible
 * only when the background fade ends, and the three page constants are the indices every part
 * shares.
 */
package ca.pridedor.android.library.viewControllers

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import ca.pridedor.android.library.R
import ca.pridedor.android.library.databinding.ActivityFirstRunBinding
import ca.pridedor.android.library.setOnSingleClickListener
import kotlin.math.abs

/**
 * Three-step onboarding screen. The bottom pager, the page indicator and the button label follow
 * the top pager, whether it moves by the Next button or by a swipe, and the last step opens the
 * login screen with registration requested.
 */
class FirstRunActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFirstRunBinding

    private lateinit var topViewPager: ViewPager
    private lateinit var topAdapter: TopAdapter

    private lateinit var bottomViewPager: ViewPager
    private lateinit var bottomAdapter: BottomAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFirstRunBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorMainBackground)

        // Top ViewPager
        topViewPager = binding.topViewpager
        topAdapter = TopAdapter()
        // The transformer cross-fades the top pages instead of sliding them; false keeps the
        // normal child drawing order.
        topViewPager.setPageTransformer(false, FadePageTransformer())
        topViewPager.adapter = topAdapter

        // Bottom ViewPager
        bottomViewPager = binding.bottomViewpager
        bottomAdapter = BottomAdapter()
        bottomViewPager.adapter = bottomAdapter

        // A swipe on the top pager moves the bottom pager, the indicator and the label with it.
        topViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // This also fires when the Next button sets currentItem, so the button branches'
                // own updates of the bottom pager and indicator repeat this work.
                bottomViewPager.currentItem = position
                binding.pageIndicator.setPage(position)
                binding.buttonNext.text =
                    getString(if (position == PAGE_3) R.string.button_get_started else R.string.button_next)
            }
        })

        // Next button
        binding.buttonNext.setOnSingleClickListener {
            // Branches on the top pager's current index; PAGE_3 is the only branch that leaves the
            // screen.
            when (topViewPager.currentItem) {
                PAGE_1 -> {
                    topViewPager.currentItem = PAGE_2
                    bottomViewPager.currentItem = PAGE_2
                    binding.pageIndicator.setPage(PAGE_2)
                }
                PAGE_2 -> {
                    topViewPager.currentItem = PAGE_3
                    bottomViewPager.currentItem = PAGE_3
                    binding.pageIndicator.setPage(PAGE_3)
                    // The label changes on the way into the last page; the page listener above sets
                    // it back when the user swipes back.
                    binding.buttonNext.text = getString(R.string.button_get_started)
                }
                PAGE_3 -> {
                    val intent = Intent(this, LoginActivity::class.java)
                    // These two boolean extras are the "registration requested" request to the
                    // login screen, and their keys must match what that screen reads.
                    intent.putExtra("start_from_first_run", true)
                    intent.putExtra("go2register", true)
                    startActivity(intent)
                    // Zero animation ids switch off the window transition, and finish removes
                    // onboarding from the back stack so Back from login does not return here.
                    overridePendingTransition(0, 0)
                    finish()
                }
            }
        }

        // Animation
        binding.waveView.visibility = View.INVISIBLE
        // post waits for layout so the wave view's height is measured; hiding it first avoids a
        // flash at its resting place before it is moved down.
        binding.waveView.post { runAnimation() }
    }

    private fun runAnimation() {
        // Moving the wave one full height below its place and animating back to 0 makes it slide
        // up into position.
        binding.waveView.translationY = binding.waveView.height.toFloat()
        binding.waveView.visibility = View.VISIBLE
        binding.waveView.animate().translationY(0.toFloat()).start()
        binding.logo.animate().scaleX(0.6f).scaleY(0.6f).alpha(0f).start()
        // The top pager is shown only after the background has faded out and been removed.
        binding.background.animate().scaleX(1f).scaleY(1f).alpha(0f).withEndAction {
            binding.background.visibility = View.GONE
            topViewPager.visibility = View.VISIBLE
        }.start()
        binding.background2.animate().scaleX(1f).scaleY(1f).withEndAction {
            binding.background2.visibility = View.GONE
        }.start()

        val from = ConstraintSet()
        val to = ConstraintSet()
        from.clone(binding.clRoot)
        // The target constraints come from the animated layout; beginDelayedTransition must be
        // called before applyTo, or the constraint change jumps instead of animating.
        to.clone(this, R.layout.activity_first_run_animated)
        TransitionManager.beginDelayedTransition(binding.clRoot)
        to.applyTo(binding.clRoot)
    }

    /**
     * position is the page's offset from the centred page: -1 is one full width to the left, 0 is
     * centred and 1 is one width to the right.
     */
    private inner class FadePageTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            when {
                position <= -1f -> {
                    page.translationX = page.width * position
                    page.alpha = 0f
                }
                position == 0f -> {
                    page.translationX = page.width * position
                    page.alpha = 1f
                }
                // Covers any offset strictly between -1 and 1 except 0. translationX of width
                // times -position holds the page in place against the scroll while it fades; for
                // example, 0.25 gives alpha 0.75.
                position < 1f -> {
                    // Fade the page out.
                    page.translationX = page.width * -position
                    page.alpha = 1 - abs(position)
                }
                else -> {
                    page.alpha = 0f
                    page.translationX = page.width * position
                }
            }
        }
    }

    /**
     * Each page's view is also its key object, so isViewFromObject compares the view with the
     * returned object and destroyItem removes that same view.
     */
    private inner class TopAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = when (position) {
                PAGE_1 -> layoutInflater.inflate(R.layout.layout_first_run_top_1, container, false)
                PAGE_2 -> layoutInflater.inflate(R.layout.layout_first_run_top_2, container, false)
                PAGE_3 -> layoutInflater.inflate(R.layout.layout_first_run_top_3, container, false)
                else -> throw RuntimeException("Unknown view pager index '$position' (First Run bottom view pager)")
            }
            // Each page is inflated with attachToRoot false and then added to the container here,
            // which the pager needs before it can show the view.
            container.addView(view, 0)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (obj as? View)?.let { container.removeView(it) }
        }

        override fun getCount(): Int = 3
    }

    private inner class BottomAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = when (position) {
                PAGE_1 -> layoutInflater.inflate(R.layout.layout_first_run_bottom_1, container, false)
                PAGE_2 -> layoutInflater.inflate(R.layout.layout_first_run_bottom_2, container, false)
                PAGE_3 -> layoutInflater.inflate(R.layout.layout_first_run_bottom_3, container, false)
                else -> throw RuntimeException("Unknown view pager index '$position' (First Run bottom view pager)")
            }

            // Only the second bottom page has its title built in code.
            if (position == PAGE_2) {
                // Populate second view
                val color = ContextCompat.getColor(this@FirstRunActivity, R.color.colorAccent)
                val span = SpannableStringBuilder()
                span.append(getString(R.string.first_run_title_jobs))

                // span.length is read before apply appends, so the span starts at the old length
                // and ends at the new one, colouring only " • ". For a 4-character first title it
                // covers 4 to 7. INCLUSIVE_EXCLUSIVE keeps text appended after the separator
                // uncoloured.
                span.setSpan(ForegroundColorSpan(color), span.length, span.apply { append(" • ") }.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                span.append(getString(R.string.first_run_title_forms))

                span.setSpan(ForegroundColorSpan(color), span.length, span.apply { append(" • ") }.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                span.append(getString(R.string.first_run_title_events))

                val title = view.findViewById<TextView>(R.id.tv_title_first_run_1)
                title.text = span
            }

            container.addView(view, 0)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (obj as? View)?.let { container.removeView(it) }
        }

        override fun getCount(): Int = 3
    }

    /**
     * These indices are shared by both adapters, the page listener and the Next button, and they
     * must stay below the adapters' count of 3.
     */
    private companion object {
        const val PAGE_1 = 0
        const val PAGE_2 = 1
        const val PAGE_3 = 2
    }
}
