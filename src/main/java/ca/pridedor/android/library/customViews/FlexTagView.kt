/*
 * Shows a wrapping set of selectable tag chips and reports taps to an optional listener. While
 * empty, it holds one invisible placeholder chip so its height stays fixed. isPlaceholder records
 * that state so addTag can drop the placeholder before appending, while addTags replaces every
 * child and clearTags restores the placeholder. Each chip stores its Tag as the view tag, and
 * selection lives in the chip's activated state plus the visibility of its deselect icon.
 */
package ca.pridedor.android.library.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ca.pridedor.android.library.R
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.databinding.ItemTagFlexBinding
import ca.pridedor.android.library.models.Tag
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

class FlexTagView(context: Context, attrs: AttributeSet) :
    FlexboxLayout(context, attrs) {

    /**
     * Space after each chip; the bottom margin separates wrapped rows. Both are lazy, so resources
     * is only read on first use.
     */
    private val tagMarginEnd by lazy { Utils.dpToPx(5, resources) }
    private val tagMarginBottom by lazy { Utils.dpToPx(12, resources) }
    private var isPlaceholder = false

    var tagSelectedListener: FlexTagViewCallbacks? = null

    init {
        // Wrapping lets chips flow onto new rows instead of being squeezed into one line.
        flexWrap = FlexWrap.WRAP
        addPlaceholder()
    }

    fun clearTags() {
        removeAllViews()
        addPlaceholder()
    }

    fun addTags(tags: List<Tag>) {
        // An empty list leaves the current children, placeholder or earlier chips, as they are.
        if(tags.isEmpty()) return
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // This replaces rather than appends: earlier chips and the placeholder are all removed.
        removeAllViews()
        isPlaceholder = false

        tags.forEach { tag ->
            val tagContainer = inflater.inflate(R.layout.item_tag_flex, null) as LinearLayout
            val params = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 0, tagMarginEnd, tagMarginBottom)
            tagContainer.layoutParams = params

            val tagTitle = tagContainer.findViewById<TextView>(R.id.tag_title)
            tagTitle.text = tag.tag
            tagContainer.tag = tag

            // Chips from this method always start unselected; setTag can mark one afterwards.
            tagContainer.isActivated = false
            // Each tap flips the activated state and the deselect icon, then notifies the
            // listener; if the view tag is not a Tag, the state still flips but no callback runs.
            tagContainer.setOnClickListener {
                if (it.isActivated) {
                    it.findViewById<View>(R.id.tag_deselect).visibility = View.GONE
                    it.isActivated = false
                    tagSelectedListener?.onTagDeselected(it.tag as? Tag ?: return@setOnClickListener)
                } else {
                    it.findViewById<View>(R.id.tag_deselect).visibility = View.VISIBLE
                    it.isActivated = true
                    tagSelectedListener?.onTagSelected(it.tag as? Tag ?: return@setOnClickListener)
                }
            }

            addView(tagContainer)
        }
    }

    /**
     * Appends one chip, which may start selected without notifying the listener.
     */
    fun addTag(tag: Tag, isSelected: Boolean) {
        if(isPlaceholder) {
            removeAllViews()
            isPlaceholder = false
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val tagContainer = inflater.inflate(R.layout.item_tag_flex, null) as LinearLayout
        val params = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, tagMarginEnd, tagMarginBottom)
        tagContainer.layoutParams = params

        val tagTitle = tagContainer.findViewById<TextView>(R.id.tag_title)
        tagTitle.text = tag.tag
        tagContainer.tag = tag

        if(isSelected) {
            tagContainer.findViewById<View>(R.id.tag_deselect).visibility = View.VISIBLE
            tagContainer.isActivated = true
        } else {
            tagContainer.isActivated = false
        }

        tagContainer.setOnClickListener {
            if (it.isActivated) {
                it.findViewById<View>(R.id.tag_deselect).visibility = View.GONE
                it.isActivated = false
                tagSelectedListener?.onTagDeselected(it.tag as? Tag ?: return@setOnClickListener)
            } else {
                it.findViewById<View>(R.id.tag_deselect).visibility = View.VISIBLE
                it.isActivated = true
                tagSelectedListener?.onTagSelected(it.tag as? Tag ?: return@setOnClickListener)
            }
        }

        addView(tagContainer)
    }

    /**
     * Finds chips whose Tag equals the given one by ==, so every matching chip is updated, and
     * sets their state without calling the listener.
     */
    fun setTag(tag: Tag, selected: Boolean) {
        for(i in 0..childCount) {
            val view = getChildAt(i) ?: continue
            if(view.tag as? Tag == tag) {
                if(selected) {
                    view.isActivated = true
                    view.findViewById<View>(R.id.tag_deselect).visibility = View.VISIBLE
                } else {
                    view.isActivated = false
                    view.findViewById<View>(R.id.tag_deselect).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Clears all children first, so the placeholder is the only child when isPlaceholder becomes
     * true.
     */
    private fun addPlaceholder() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        removeAllViews()

        // Invisible tag that keeps the view's height while no tags are shown
        val tagContainer = ItemTagFlexBinding.inflate(inflater)
        val params = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, tagMarginEnd, tagMarginBottom)
        tagContainer.root.layoutParams = params
        tagContainer.tagTitle.text = "Hello World"
        tagContainer.root.visibility = View.INVISIBLE

        addView(tagContainer.root)
        isPlaceholder = true
    }

    interface FlexTagViewCallbacks {
        fun onTagSelected(tag: Tag)
        fun onTagDeselected(tag: Tag)
    }
}
