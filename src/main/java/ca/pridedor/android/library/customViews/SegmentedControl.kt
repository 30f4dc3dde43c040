/*
 * Shows a horizontal row of two equal-width buttons, where at most one is marked selected.
 * addButtons rebuilds the row and preselects the first button. Taps and setSelectedIndex then move
 * the selection by toggling isSelected and tracking the chosen button in selectedBtn. Each
 * button's tag holds its index, and the listener receives that index as id.
 */
package ca.pridedor.android.library.customViews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import ca.pridedor.android.library.R

class SegmentedControl(context: Context, attrs: AttributeSet): LinearLayout(context, attrs) {
    interface OnSegmentSelectedListener {
        fun onSegmentedSelected(id: Int, text: String)
    }

    /**
     * Kept so that clearing the old selection only touches one button; null means nothing is
     * selected.
     */
    private var selectedBtn: Button? = null
    var listener: OnSegmentSelectedListener? = null
    /**
     * When false, taps still notify the listener but leave the selection unchanged, so the caller
     * can select through setSelectedIndex instead.
     */
    var selectOnClick = true
    /**
     * Width 0 with weight 1 splits the row evenly, and both buttons share this one instance.
     */
    private val buttonParams by lazy {
        LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
    }
    private val bgLeft: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.segmented_control_left)
    }
    private val bgRight: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.segmented_control_right)
    }

    init {
        orientation = HORIZONTAL
    }

    /**
     * Moves the selection without notifying the listener. Passing -1 clears it. An index with no
     * child, or a child that is not a Button, leaves the selection unchanged.
     */
    fun setSelectedIndex(index: Int) {
        if (index == -1) {
            unselectButton()
            return
        }

        val view = getChildAt(index) ?: return

        if (view is Button) {
            unselectButton()
            view.isSelected = true
            selectedBtn = view
        }
    }

    private fun unselectButton() {
        selectedBtn?.isSelected = false
        selectedBtn = null
    }

    fun addButtons(button0: String?, button1: String?) {
        removeAllViews()
        addButton(button0 ?: "", 0)
        addButton(button1 ?: "", 1)
    }

    private fun addButton(label: String, index: Int) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val btn = inflater.inflate(R.layout.item_segmented_control_button, null) as Button
        btn.layoutParams = buttonParams
        btn.text = label
        btn.isAllCaps = false
        btn.tag = index

        when (index) {
            0 -> {
                btn.background = bgLeft
                btn.isSelected = true
                selectedBtn = btn
            }
            1 -> {
                btn.background = bgRight
            }
        }

        btn.setOnClickListener { view ->
            val clickedBtn = view as Button

            // Tapping the already selected button does nothing, not even a listener call.
            if (view == selectedBtn) {
                return@setOnClickListener
            }

            if (selectOnClick) {
                selectedBtn?.isSelected = false
                clickedBtn.isSelected = true
                selectedBtn = clickedBtn
            }

            listener?.let {
                val id = clickedBtn.tag as Int
                it.onSegmentedSelected(id, clickedBtn.text.toString())
            }
        }

        addView(btn)
    }
}
