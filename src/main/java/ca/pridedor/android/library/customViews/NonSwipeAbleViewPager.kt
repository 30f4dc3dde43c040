package ca.pridedor.android.library.customViews

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that ignores swipes, so pages change only from code (setCurrentItem), for example when
 * a tab is tapped. Touches still reach the page contents, so lists inside keep scrolling.
 */
class NonSwipeAbleViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Never steals a gesture from the page contents.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false passes every gesture down to the page contents, so the pager never
        // begins a page drag.
        return false
    }

    /**
     * Touches that reach the pager itself are not used to drag between pages.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false leaves unclaimed touches to the parent views.
        return false
    }
}
