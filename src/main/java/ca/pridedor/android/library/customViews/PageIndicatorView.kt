/*
 * Draws a centred row of 8dp dots and fills the one for the current page. setPageCount rebuilds
 * the dots, all empty, so setPage has to be called afterwards for one to be filled again.
 * filledPage tracks the single filled dot so setPage can reset it.
 */
package ca.pridedor.android.library.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import ca.pridedor.android.library.R
import ca.pridedor.android.library.Utils
import java.util.ArrayList

class PageIndicatorView(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {

    private val pages = ArrayList<View>()
    private var pageCount = DEFAULT_PAGE_COUNT
    private var currentPage = -1
    private var filledPage : View? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_HORIZONTAL

        val a = context.obtainStyledAttributes(attrs,
            R.styleable.PageIndicatorView)

        // Dots are built only when pageCount is given in XML; otherwise the view stays empty until
        // setPageCount is called.
        if(a.hasValue(R.styleable.PageIndicatorView_pageCount)) {
            setPageCount(a.getInt(R.styleable.PageIndicatorView_pageCount, DEFAULT_PAGE_COUNT))
            setPage(0)
        }

        a.recycle()
    }

    fun setPageCount(count: Int) {
        pageCount = count
        pages.clear()
        removeAllViews()
        initPageCount()
    }

    fun setPage(page: Int) {
        currentPage = page

        filledPage?.background = ContextCompat.getDrawable(context, R.drawable.page_indicator)
        // An out-of-range page still clears the old dot and is stored: with three dots, setPage(5)
        // leaves none filled, and getCurrentPage returns 5.
        val newPage = pages.getOrNull(page)

        newPage?.let {
            it.background = ContextCompat.getDrawable(context, R.drawable.page_indicator_filled)
            filledPage = newPage
        }

    }

    fun getCurrentPage(): Int { return currentPage}

    private fun initPageCount() {
        for (i in 0 until pageCount) {
            val indicator = View(context)
            val size = Utils.dpToPx(8, resources)
            val margin = Utils.dpToPx(8, resources)
            val params = LayoutParams(size, size)

            // Inner sides get 8dp each, so neighbouring dots sit 16dp apart while the outer edges
            // have none.
            if (i != 0) {
                params.marginStart = margin
            }

            if (i != pageCount - 1) {
                params.marginEnd = margin
            }

            indicator.layoutParams = params
            indicator.background = ContextCompat.getDrawable(context, R.drawable.page_indicator)
            addView(indicator)
            pages.add(indicator)
        }
    }

    private companion object {
        const val DEFAULT_PAGE_COUNT = 3
    }
}
