/*
 * Ignores clicks that come within an interval (600 ms by default) of the last accepted click.
 */
package ca.pridedor.android.library

import android.view.View

class SingleClickListener(
    private val timeIntervalBeforeClick: Long = MIN_ELAPSED_INTERVAL_BEFORE_CLICK_IN_MS,
    private val onSingleClick: (view: View) -> Unit
) : View.OnClickListener {
    private companion object {
        const val MIN_ELAPSED_INTERVAL_BEFORE_CLICK_IN_MS = 600L
    }

    private var lastClick: Long = 0

    override fun onClick(v: View) {
        if (isClickable()) {
            lastClick = System.currentTimeMillis()
            onSingleClick(v)
        }
    }

    private fun isClickable(): Boolean {
        // For example, a click 400 ms after the last accepted one fails 400 >= 600 and is dropped,
        // and lastClick is left unchanged.
        return (System.currentTimeMillis() - lastClick) >= timeIntervalBeforeClick
    }
}
