package ca.pridedor.android.library.recyclerViewDecorations

import android.graphics.Canvas
import android.view.animation.DecelerateInterpolator
import android.widget.EdgeEffect
import androidx.recyclerview.widget.RecyclerView

/**
 * Replaces the overscroll glow with a bounce: pulling past an edge slides the whole list with the
 * finger, and letting go (or a fling hitting the edge) springs it back to where it was.
 *
 * The pull listener runs once per pull, on the first pull event after the list was last released.
 */
class BounceEdgeEffectFactory : RecyclerView.EdgeEffectFactory() {

    /**
     * This is one listener for the factory, so it is shared by the effects on every edge.
     */
    private var onPullListener: (() -> Unit)? = null

    fun setOnPullListener(listener: () -> Unit) {
        onPullListener = listener
    }

    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
        // RecyclerView asks for one effect per edge it needs, and each keeps its own pulling
        // state.
        return BounceEdgeEffect(view, direction)
    }

    private inner class BounceEdgeEffect(
        private val view: RecyclerView,
        private val direction: Int
    ) : EdgeEffect(view.context) {

        /**
         * This is set on the first pull and cleared on release, which limits the listener to once
         * per pull.
         */
        private var isPulling = false

        // Pulling at the top or left edge moves the list down or right; the other edges move it
        // the opposite way.
        private val sign: Float
            get() = when (direction) {
                RecyclerView.EdgeEffectFactory.DIRECTION_BOTTOM,
                RecyclerView.EdgeEffectFactory.DIRECTION_RIGHT -> -1f
                else -> 1f
            }

        private val isVertical: Boolean
            get() = direction == RecyclerView.EdgeEffectFactory.DIRECTION_TOP ||
                    direction == RecyclerView.EdgeEffectFactory.DIRECTION_BOTTOM

        override fun onPull(deltaDistance: Float) {
            handlePull(deltaDistance)
        }

        override fun onPull(deltaDistance: Float, displacement: Float) {
            // The touch position along the edge is ignored; only the pull distance moves the list.
            handlePull(deltaDistance)
        }

        private fun handlePull(deltaDistance: Float) {
            if (!isPulling) {
                isPulling = true
                onPullListener?.invoke()
            }
            // deltaDistance is a fraction of the list's size, so the move scales with the screen.
            view.animate().cancel()
            if (isVertical) {
                // For example, a 2000 px tall list and a deltaDistance of 0.05 move it 2000 × 0.05
                // × 0.2 = 20 px.
                view.translationY += sign * view.height * deltaDistance * PULL_FACTOR
            } else {
                view.translationX += sign * view.width * deltaDistance * PULL_FACTOR
            }
        }

        override fun onRelease() {
            // Cleared here so the next pull calls the listener again.
            isPulling = false
            springBack()
        }

        override fun onAbsorb(velocity: Int) {
            // A fling that reaches the edge overshoots a little, then springs back.
            val overshoot = sign * velocity * FLING_FACTOR
            view.animate().cancel()
            val animator = view.animate()
                .setDuration(BOUNCE_DURATION_MS / 2)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { springBack() }
            if (isVertical) animator.translationY(overshoot) else animator.translationX(overshoot)
            animator.start()
        }

        private fun springBack() {
            // When the list is already at rest, no animation is started.
            if (view.translationY == 0f && view.translationX == 0f) return
            view.animate()
                .translationX(0f)
                .translationY(0f)
                .setDuration(BOUNCE_DURATION_MS)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        /**
         * Nothing is drawn; the list itself is what moves. Returning false tells the list that no
         * further frames are needed for this effect.
         */
        override fun draw(canvas: Canvas): Boolean = false
    }

    private companion object {
        // Share of the pull distance the list follows; lower feels stiffer.
        const val PULL_FACTOR = 0.2f
        // Pixels of overshoot per pixel-per-second of fling velocity.
        const val FLING_FACTOR = 0.02f
        const val BOUNCE_DURATION_MS = 250L
    }
}
