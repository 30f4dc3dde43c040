/*
 * Shows a row of removable tags in a horizontal scroller with a fading edge and no scrollbar.
 * Before any tags are set, the row holds an invisible placeholder item. addTags replaces the row's
 * contents with activated tag views. Tapping one removes it from the row and hands its Tag to
 * tagListener.
 */
package ca.pridedor.android.library.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.databinding.ItemTagHorizontalBinding
import ca.pridedor.android.library.databinding.ItemTagSelectableBinding
import ca.pridedor.android.library.databinding.LayoutTagViewHorizontalBinding
import ca.pridedor.android.library.models.Tag

class SelectableHorizontalTagView(context: Context, attrs: AttributeSet): HorizontalScrollView(context, attrs) {
    interface SelectableTagViewCallbacks {
        fun onTagDeselected(tag: Tag)
    }

    private val binding = LayoutTagViewHorizontalBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The gap placed before every tag except the first one.
     */
    private val tagMarginLeft by lazy {
        Utils.dpToPx(7, resources)
    }
    var tagListener: SelectableTagViewCallbacks? = null

    init {
        // Remove the scrollbar
        isHorizontalScrollBarEnabled = false
        // Enable the fading edge
        isHorizontalFadingEdgeEnabled = true

        // This runs after binding is created, because property initializers run in order before
        // this block; tagMarginLeft is resolved lazily here.
        addPlaceholder()
    }

    /**
     * An empty list returns early, so whatever the row shows (the placeholder or earlier tags)
     * stays. Otherwise every child, including the placeholder, is replaced.
     */
    fun addTags(tags: List<Tag>) {
        if (tags.isEmpty()) {
            return
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        binding.llTags.removeAllViews()
        
        tags.forEachIndexed { i, tag ->
            val tagView = ItemTagSelectableBinding.inflate(inflater)
            val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // For example, three tags get left margins of 0, tagMarginLeft and tagMarginLeft.
            if (i > 0) {
                params.setMargins(tagMarginLeft, 0, 0, 0)
            }
            tagView.root.layoutParams = params
            tagView.tagTitle.text = tag.tag
            // The Tag object is stored on the view so that the click handler can recover it after
            // the view is removed.
            tagView.root.tag = tag
            tagView.root.isActivated = true

            // Only the tapped view is removed. The listener is called afterwards, and only when
            // the view's tag is a Tag.
            tagView.root.setOnClickListener { view ->
                binding.llTags.removeView(view)

                (view.tag as? Tag)?.let {
                    tagListener?.onTagDeselected(it)
                }
            }

            binding.llTags.addView(tagView.root)
        }
    }

    fun clearTags() {
        binding.llTags.removeAllViews()
    }

    /**
     * Uses the non-selectable item layout with text set but INVISIBLE, so the item takes up layout
     * space without being shown.
     */
    private fun addPlaceholder() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding.llTags.removeAllViews()
        val tagView = ItemTagHorizontalBinding.inflate(inflater)
        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.setMargins(tagMarginLeft, 0, 0, 0)
        tagView.root.layoutParams = params
        tagView.tagTitle.text = "Hello World"
        tagView.root.visibility = View.INVISIBLE
        binding.llTags.addView(tagView.root)
    }
}
