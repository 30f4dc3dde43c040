// Stand-in for com.kpstv.dismiss.image.SwipeDismissImageLayout (a swipe-to-dismiss image
// library). This is a plain stand-in written for this project, not the real library, which is not
// served here. A small working replacement with only the members the app calls: rootImageView and
// setSwipeDismissListener. Dragging the image up or down past a threshold dismisses it; a shorter
// drag lets it spring back.
package com.kpstv.dismiss.image

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.abs

class SwipeDismissImageLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * The image shown full size; callers load into it directly.
     */
    val rootImageView: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        adjustViewBounds = false
    }

    private var dismissListener: (() -> Unit)? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var isDragging = false
    private var isDismissed = false

    init {
        addView(rootImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * The listener runs once, after the image has slid out of view.
     */
    fun setSwipeDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    /**
     * Takes over the gesture only once it is clearly vertical, so taps still reach the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging && abs(ev.y - downY) > touchSlop) {
                    isDragging = true
                }
            }
        }
        return isDragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isDismissed) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                isDragging = false
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.y - downY
                if (!isDragging && abs(dy) > touchSlop) {
                    isDragging = true
                }
                if (isDragging) {
                    moveImage(dy)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (isDragging && abs(event.y - downY) > dismissThreshold()) {
                    dismiss(event.y - downY)
                } else {
                    springBack()
                }
                isDragging = false
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                springBack()
                isDragging = false
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    // The image follows the finger and fades as it moves away from the centre.
    private fun moveImage(dy: Float) {
        rootImageView.translationY = dy
        val distance = if (height > 0) abs(dy) / height else 0f
        rootImageView.alpha = (1f - distance).coerceIn(MIN_ALPHA, 1f)
    }

    // A quarter of the height, so the distance needed scales with the screen.
    private fun dismissThreshold(): Float = height * DISMISS_FRACTION

    private fun springBack() {
        rootImageView.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(ANIMATION_DURATION_MS)
            .start()
    }

    private fun dismiss(dy: Float) {
        isDismissed = true
        val target = if (dy < 0) -height.toFloat() else height.toFloat()
        rootImageView.animate()
            .translationY(target)
            .alpha(0f)
            .setDuration(ANIMATION_DURATION_MS)
            .withEndAction { dismissListener?.invoke() }
            .start()
    }

    private companion object {
        const val DISMISS_FRACTION = 0.25f
        const val MIN_ALPHA = 0.3f
        const val ANIMATION_DURATION_MS = 200L
    }
}
