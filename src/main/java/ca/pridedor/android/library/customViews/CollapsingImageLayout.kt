/*
 * Moves the child with id background_vp vertically as the parent AppBarLayout collapses, at 0.8
 * times the scroll when parallax is on, and raises its own minimum height to fit a page inside a
 * nested pager. When attached inside an AppBarLayout, an inner listener turns each vertical offset
 * into a top offset and stores it in mOffset, and updateOffset later re-applies that stored value.
 * Offsets go through a ViewOffsetHelper cached in each child's tag, which remembers the laid-out
 * position so that repeated offsets replace one another instead of adding up.
 */
package ca.pridedor.android.library.customViews

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import ca.pridedor.android.library.R
import ca.pridedor.android.library.Utils
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.roundToInt

class CollapsingImageLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    /**
     * -1 means no offset has arrived from the app bar yet. The listener only produces values of
     * zero or more, so -1 never clashes with a real offset.
     */
    private var mOffset: Int = -1
    private var mOnOffsetChangedListener: AppBarLayout.OnOffsetChangedListener? = null
    /**
     * Set while updateOffset runs, so that an offset callback fired meanwhile is dropped instead
     * of overwriting mOffset.
     */
    private var ignoreOffsetChange = false
    private var withParallax = true

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CollapsingImageLayout)
        withParallax = ta.getBoolean(R.styleable.CollapsingImageLayout_withParallax, true)
        ta.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val parent = parent
        // Only an AppBarLayout parent drives offsets, and under any other parent the background
        // stays where layout put it. The listener is created once and reused across attaches.
        if (parent is AppBarLayout) {
            if (mOnOffsetChangedListener == null) {
                mOnOffsetChangedListener = OnOffsetChangedListener()
            }
            parent.addOnOffsetChangedListener(mOnOffsetChangedListener)
        }

        ViewCompat.requestApplyInsets(this)
    }

    override fun onDetachedFromWindow() {
        val parent = parent
        // Removes the same listener instance that was added on attach.
        if (mOnOffsetChangedListener != null && parent is AppBarLayout) {
            parent.removeOnOffsetChangedListener(mOnOffsetChangedListener)
        }

        super.onDetachedFromWindow()
    }

    /**
     * After normal layout, finds the content2 pager among the direct children. For each of its
     * direct children with id content3, it sets minimumHeight to that child's height plus 36 dp
     * converted by Utils.dpToPx, so a 300 px page yields 300 plus that pixel value.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val count = childCount
        val contentVp = findViewById<ViewPager>(R.id.content2)

        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.id == R.id.content2) {
                val viewPagerTopChildCount = contentVp.childCount
                for (j in 0 until viewPagerTopChildCount) {
                    val viewPagerTopChild = contentVp.getChildAt(j)
                    if (viewPagerTopChild.id == R.id.content3) {
                        val topHeight = viewPagerTopChild.height
                        minimumHeight =
                            topHeight + Utils.dpToPx(36, resources)
                    }
                }
            }
        }

    }

    /**
     * Re-applies the last offset, for example after a relayout has put the child back at its
     * laid-out top while the helper still records mOffset. setTopAndBottomOffset skips equal
     * values, so the method first sets 0, which moves nothing, and then sets mOffset, which forces
     * the full shift.
     */
    fun updateOffset() {
        if (mOffset == -1) {
            return
        }

        ignoreOffsetChange = true

        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.id == R.id.background_vp) {
                getViewOffsetHelper(child).setTopAndBottomOffset(0)
            }
        }
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.id == R.id.background_vp) {
                getViewOffsetHelper(child).setTopAndBottomOffset(mOffset)
            }
        }

        ignoreOffsetChange = false
    }

    inner class OnOffsetChangedListener :
        AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            if (ignoreOffsetChange) {
                return
            }

            val count = childCount
            for (i in 0 until count) {
                val child = getChildAt(i)
                if (child.id == R.id.background_vp) {
                    val offsetHelper = getViewOffsetHelper(child)
                    // verticalOffset is 0 when the bar is expanded and negative while it
                    // collapses, so offset is never negative and pushes the background down
                    // against the scroll. For example, -100 gives 80 with parallax, leaving a net
                    // rise of 20, and gives 100 without parallax, holding the background still.
                    val offset: Int =
                        if (withParallax) {
                            (-verticalOffset * 0.8f).roundToInt()
                        } else {
                            (-verticalOffset * 1f).roundToInt()
                        }
                    mOffset = offset
                    offsetHelper.setTopAndBottomOffset(offset)
                }
            }
        }
    }

    /**
     * Keeps a view displaced from its laid-out position by a target amount, and each time works
     * out the delta needed to reach that target.
     */
    class ViewOffsetHelper(private val mView: View) {
        // The helper is made before the first offset is applied, so this is the laid-out position.
        private var mLayoutTop: Int = mView.top
        private var mLayoutLeft: Int = mView.left
        private var topAndBottomOffset: Int = 0
        private var leftAndRightOffset: Int = 0

        private fun updateOffsets() {
            // The delta is the target minus the current displacement. With a layout top of 10, a
            // current top of 30 and a target of 50, the view moves by 30 and ends at 60, which is
            // 10 plus 50.
            ViewCompat.offsetTopAndBottom(mView, topAndBottomOffset - (mView.top - mLayoutTop))
            ViewCompat.offsetLeftAndRight(mView, leftAndRightOffset - (mView.left - mLayoutLeft))

            // Manually invalidate the view and parent to make sure we get drawn pre-M
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                tickleInvalidationFlag(mView)
                val parent = mView.parent
                if (parent is View) {
                    tickleInvalidationFlag(parent)
                }
            }
        }

        /**
         * Set the top and bottom offset for this [ViewOffsetHelper]'s view.
         *
         * @param offset the offset in px.
         * @return true if the offset has changed
         */
        fun setTopAndBottomOffset(offset: Int): Boolean {
            // Equal values skip updateOffsets entirely, which is why updateOffset passes through 0
            // first.
            if (topAndBottomOffset != offset) {
                topAndBottomOffset = offset
                updateOffsets()
                return true
            }
            return false
        }

        companion object {
            /**
             * Moving translationY up and back leaves the translation unchanged but marks the view
             * for redraw on releases before M.
             */
            private fun tickleInvalidationFlag(view: View) {
                val y = view.translationY
                view.translationY = y + 1
                view.translationY = y
            }
        }
    }

    companion object {

        /**
         * Keeps one helper per view, stored under the view_offset_helper tag, so that the recorded
         * layout position persists between listener callbacks.
         */
        private fun getViewOffsetHelper(view: View): ViewOffsetHelper {
            var offsetHelper = view.getTag(R.id.view_offset_helper) as? ViewOffsetHelper
            if (offsetHelper == null) {
                offsetHelper = ViewOffsetHelper(view)
                view.setTag(R.id.view_offset_helper, offsetHelper)
            }
            return offsetHelper
        }
    }
}
