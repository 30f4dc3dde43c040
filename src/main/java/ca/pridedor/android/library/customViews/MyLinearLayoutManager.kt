/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at runtime through
 * isScrollingEnabled; horizontal scrolling keeps the base behaviour.
 */
package ca.pridedor.android.library.customViews

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class MyLinearLayoutManager : LinearLayoutManager {
    var isScrollingEnabled = true

    constructor(
        context: Context,
        orientation: Int,
        reverseLayout: Boolean
    ) : super(context, orientation, reverseLayout)

    override fun canScrollVertically(): Boolean {
        return if (isScrollingEnabled) {
            super.canScrollVertically()
        } else {
            false
        }
    }

}
