/*
 * A toolbar that inflates one of two layouts, chosen by the showSecondLevelToolbar attribute: a
 * second-level layout with a title and a close button, or a regular one with a logo, a start
 * (back) button and one end button that shows either a menu or a print icon. Only one of binding
 * and bindingAlt is set, so any method that reaches into the other layout's views does nothing
 * through its safe calls. Taps are forwarded to the listener interfaces, or to the lambdas passed
 * to setOnToolbarClosed and setOnBack. showMenuButton and showPrintButton are kept as opposite
 * flags over the same end button.
 */
package ca.pridedor.android.library.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import ca.pridedor.android.library.R
import ca.pridedor.android.library.databinding.ViewToolbarAltBinding
import ca.pridedor.android.library.databinding.ViewToolbarBinding
import ca.pridedor.android.library.setOnSingleClickListener

class Toolbar(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    interface ToolbarMenuPressed {
        fun onToolbarMenuPressed()
    }

    interface ToolbarClosePressed {
        fun onToolbarClosePressed()
    }

    interface ToolbarBackPressed {
        fun onToolbarBackPressed()
    }

    /**
     * Exactly one of these two is inflated in init, depending on showSecondLevelToolbar.
     */
    private var binding: ViewToolbarBinding? = null
    private var bindingAlt: ViewToolbarAltBinding? = null

    var toolbarMenuListener: ToolbarMenuPressed? = null
    var toolbarCloseListener: ToolbarClosePressed? = null
    var toolbarBackListener: ToolbarBackPressed? = null

    /**
     * The setter shows or hides the start button and has no visible effect on the second-level
     * layout.
     */
    var showBackButton = false
        set(isVisible) {
            field = isVisible
            setBackVisibility(isVisible)
        }

    init {
        // The TypedArray is read for every attribute first and recycled only at the end of init.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.Toolbar)

        val showSecondLevelToolbar =
            attributes.getBoolean(R.styleable.Toolbar_showSecondLevelToolbar, false)

        if (showSecondLevelToolbar) {
            bindingAlt = ViewToolbarAltBinding.inflate(LayoutInflater.from(context), this, true)

            if (attributes.hasValue(R.styleable.Toolbar_title)) {
                bindingAlt?.toolbarTitle?.text = attributes.getString(R.styleable.Toolbar_title)
            }

            bindingAlt?.toolbarBtnClose?.setOnSingleClickListener {
                toolbarCloseListener?.onToolbarClosePressed()
            }
        } else {
            binding = ViewToolbarBinding.inflate(LayoutInflater.from(context), this, true)

            if (attributes.hasValue(R.styleable.Toolbar_toolbarLogo)) {
                binding?.toolbarLogo?.setImageDrawable(
                    attributes.getDrawable(
                        R.styleable.Toolbar_toolbarLogo
                    )
                )
            }

            if (attributes.getBoolean(R.styleable.Toolbar_showBackButton, false)) {
                // Assigning through the property runs its setter, which makes the start button
                // visible. When the attribute is false, the setter is never called, so the button
                // keeps the visibility set in its layout.
                showBackButton = true
            }

            binding?.toolbarBtnStart?.setOnSingleClickListener {
                toolbarBackListener?.onToolbarBackPressed()
            }

            binding?.toolbarBtnEnd?.setOnSingleClickListener {
                // Taps are forwarded only while one of the two flags is true. Both flags start
                // false, so taps are ignored until code sets one of them.
                if (showMenuButton || showPrintButton) {
                    toolbarMenuListener?.onToolbarMenuPressed()
                }
            }
        }

        attributes.recycle()
    }

    // Alt specific methods
    fun setOnToolbarClosed(onPressed: () -> Unit) {
        bindingAlt?.toolbarBtnClose?.setOnSingleClickListener {
            onPressed.invoke()
        }
    }

    // Regular specific methods
    fun setOnBack(onPressed: () -> Unit) {
        binding?.toolbarBtnStart?.setOnSingleClickListener {
            onPressed.invoke()
        }
    }

    private var _showMenuButton = false
    /**
     * Setting true also clears the print flag. Setting false hides the end button but makes
     * showPrintButton report true.
     */
    var showMenuButton: Boolean
        get() = _showMenuButton
        set(isVisible) {
            _showMenuButton = isVisible
            _showPrintButton = !isVisible
            setMenuVisibility(isVisible)
        }

    private var _showPrintButton = false
    /**
     * This mirrors showMenuButton. Setting false hides the end button and makes showMenuButton
     * report true.
     */
    var showPrintButton: Boolean
        get() = _showPrintButton
        set(isVisible) {
            _showPrintButton = isVisible
            _showMenuButton = !isVisible
            setPrintVisibility(isVisible)
        }

    private fun setBackVisibility(isVisible: Boolean) {
        binding?.toolbarBtnStart?.visibility =
            if (isVisible) View.VISIBLE
            else View.GONE
    }

    /**
     * Swaps the end button's icon to the menu icon only when showing it; hiding uses GONE, so the
     * button takes up no space.
     */
    private fun setMenuVisibility(isVisible: Boolean) {
        binding?.toolbarBtnEnd?.let { button ->
            if (isVisible) {
                button.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_menu_24
                    )
                )
                button.visibility = View.VISIBLE
            } else button.visibility = View.GONE
        }
    }

    /**
     * Same as setMenuVisibility, but with the print icon on the shared end button.
     */
    private fun setPrintVisibility(isVisible: Boolean) {
        binding?.toolbarBtnEnd?.let { button ->
            if (isVisible) {
                button.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_print_24
                    )
                )
                button.visibility = View.VISIBLE
            } else button.visibility = View.GONE
        }
    }
}
