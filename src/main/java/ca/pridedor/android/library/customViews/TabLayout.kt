/*
 * A horizontally scrolling tab strip that fills a ConstraintLayout root with six fixed
 * string-resource labels and slides one shared highlight bar under the selected label. The init
 * block calls addLabels, which chains each label's start to the previous label's end and pins the
 * highlight under the first label, and then selects index 0. A click on a label and a call to
 * highlightLabel both go through setHighlight, which re-anchors the highlight with an animated
 * ConstraintSet change, and through centerItem, which scrolls that label toward the middle.
 * currentHighlight tracks the label colored primary, and the colors swap when the highlight
 * transition starts and ends. Only clicks notify the listener, passing the label's index.
 */
package ca.pridedor.android.library.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager

import ca.pridedor.android.library.R
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.databinding.LayoutTabBinding
import ca.pridedor.android.library.databinding.LayoutTabLabelBinding
import ca.pridedor.android.library.setOnSingleClickListener

class TabLayout(
    context: Context,
    attrs: AttributeSet
): HorizontalScrollView(context, attrs) {

    interface OnTabSelectedListener {
        fun onTabSelected(index: Int)
    }

    /**
     * Called only from label taps, never from highlightLabel, with the index that views.indexOf
     * gives for the tapped label.
     */
    var onTabSelectedListener: OnTabSelectedListener? = null

    /**
     * Labels in on-screen order, so a label's position here is the index reported to the listener
     * and accepted by highlightLabel.
     */
    private val views: MutableList<TextView> = mutableListOf()
    /**
     * The label currently colored as selected. setHighlight updates it only when its transition
     * ends, so while the bar is moving it still points at the previous label.
     */
    private var currentHighlight: View? = null

    /**
     * A single bar is reused for every tab. Its width of 0 lets the start and end constraints
     * stretch it to the width of the label it is anchored to.
     */
    private val highlight = View(context)
    private val binding: LayoutTabBinding

    init {
        binding = LayoutTabBinding.inflate(LayoutInflater.from(context), this, true)
        isHorizontalScrollBarEnabled = false
        isHorizontalFadingEdgeEnabled = true

        highlight.id = View.generateViewId()
        highlight.layoutParams = LinearLayout.LayoutParams(0, Utils.dpToPx(6, resources))
        highlight.background = ContextCompat
            .getDrawable(
                context,
                R.drawable.background_tab_layout_highlight
            )

        // The order of this array fixes the indices 0 to 5 used by highlightLabel and the
        // listener.
        addLabels(arrayOf(
            R.string.tab_all,
            R.string.tab_news,
            R.string.tab_events,
            R.string.tab_jobs,
            R.string.tab_documents,
            R.string.tab_forms
        ))

        // The first label is colored primary directly here, without waiting for the transition-end
        // callback that setHighlight relies on.
        highlightLabel(0)
        if (currentHighlight is TextView) {
            (currentHighlight as TextView).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimary
                )
            )
        }

    }

    /**
     * The target x is the label's left, minus half the strip's width, plus half the label's width,
     * which puts the label's center at the strip's center. For example, with a 400px strip and a
     * label at left 500 with width 100, the target is 500 - 200 + 50 = 350. smoothScrollTo clamps
     * this to the scrollable range, so labels near an edge scroll only as far as they can.
     */
    private fun centerItem(view: View) {
        smoothScrollTo(
            view.left - width / 2 + view.width / 2,
            0
        )
    }

    /**
     * Rebuilds the strip from scratch. The highlight is re-added as the first child, so the labels
     * are drawn above it. labels must not be empty, because views.first() after the loop throws
     * NoSuchElementException on an empty list.
     */
    private fun addLabels(labels: Array<Int>) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        views.clear()
        binding.tabLayoutRoot.removeAllViews()
        binding.tabLayoutRoot.addView(highlight)

        labels.forEach {
            val labelBinding = LayoutTabLabelBinding.inflate(inflater)
            val set = ConstraintSet()

            labelBinding.root.id = View.generateViewId()
            labelBinding.root.text = resources.getString(it)

            val root = labelBinding.root
            // thisView is the label root itself, so indexOf finds it in views.
            root.setOnSingleClickListener { thisView ->
                setHighlight(thisView)
                centerItem(root)
                onTabSelectedListener?.onTabSelected(views.indexOf(thisView))
            }

            // The label is added before the clone, so the cloned set already contains it and
            // applyTo finds it as a child.
            binding.tabLayoutRoot.addView(root)
            set.clone(binding.tabLayoutRoot)

            // The first label anchors to the root's start and each later label to the previous
            // label's end, which forms a left-to-right chain; for example, the third label's start
            // is tied to the second label's end.
            if(views.isEmpty()) {
                set.connect(
                    root.id,
                    START,
                    binding.tabLayoutRoot.id,
                    START
                )
            } else {
                val view = views.last()
                set.connect(
                    root.id,
                    START,
                    view.id,
                    END
                )
            }

            // Constraining both top and bottom to the root centers the label vertically.
            set.connect(
                root.id,
                TOP,
                binding.tabLayoutRoot.id,
                TOP
            )

            set.connect(
                root.id,
                BOTTOM,
                binding.tabLayoutRoot.id,
                BOTTOM
            )

            // Constraints are applied on each pass so that the next clone carries the constraints
            // of the labels already placed.
            set.applyTo(binding.tabLayoutRoot)
            views.add(root)
        }

        // Anchors the highlight to the first label's start and end and to the root's bottom,
        // without animation.
        val set = ConstraintSet()
        val view = views.first()

        set.clone(binding.tabLayoutRoot)

        set.connect(
            highlight.id,
            START,
            view.id,
            START
        )

        set.connect(
            highlight.id,
            END,
            view.id,
            END
        )

        set.connect(
            highlight.id,
            BOTTOM,
            PARENT_ID,
            BOTTOM
        )

        set.applyTo(binding.tabLayoutRoot)

        // The first label starts in the main text color, and init then recolors it primary.
        view.setTextColor(ContextCompat.getColor(context, R.color.colorTextMain))
        currentHighlight = view

    }

    /**
     * An index out of range is ignored through getOrNull, and the listener is not notified.
     */
    fun highlightLabel(index: Int) {
        views.getOrNull(index)?.let { view ->
            setHighlight(view)
            centerItem(view)
        }
    }

    /**
     * Uses the same three constraints as addLabels, but applies them inside a delayed transition
     * so ChangeBounds animates the bar from its old bounds to the new label's bounds.
     */
    private fun setHighlight(view: View) {
        val set = ConstraintSet()
        val changeBounds = ChangeBounds()

        set.clone(binding.tabLayoutRoot)

        set.connect(
            highlight.id,
            START,
            view.id,
            START
        )

        set.connect(
            highlight.id,
            END,
            view.id,
            END
        )

        set.connect(
            highlight.id,
            BOTTOM,
            PARENT_ID,
            BOTTOM
        )

        // Hands the color over during the animation: the old label gets the main text color when
        // the transition starts, and the new label gets the primary color when it ends.
        changeBounds.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
                if (currentHighlight is TextView) {
                    (currentHighlight as TextView).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorTextMain
                        )
                    )
                }
            }

            // The cast holds because both callers pass one of the label TextViews.
            override fun onTransitionEnd(transition: Transition) {
                (view as TextView).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorPrimary
                    )
                )
                currentHighlight = view
            }

            override fun onTransitionCancel(transition: Transition) {}

            override fun onTransitionPause(transition: Transition) {}

            override fun onTransitionResume(transition: Transition) {}
        })

        // This must come before applyTo so the transition captures the current bounds and then
        // animates to the layout produced by the new constraints.
        TransitionManager.beginDelayedTransition(
            binding.tabLayoutRoot,
            changeBounds
        )

        set.applyTo(binding.tabLayoutRoot)
    }
}
