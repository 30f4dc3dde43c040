/*
 * Shows a single scrollable row of read-only tag labels built from plain strings. The row lives in
 * llTags inside an inflated layout. While empty, it holds one invisible placeholder label so the
 * row keeps its height, and addTags replaces every child, including that placeholder.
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
import ca.pridedor.android.library.databinding.LayoutTagViewHorizontalBinding
import java.util.ArrayList

class HorizontalTagView(context: Context, attrs: AttributeSet) :
    HorizontalScrollView(context, attrs) {

    private val tagMarginLeft by lazy { Utils.dpToPx(7, resources) }

    private val binding: LayoutTagViewHorizontalBinding =
        LayoutTagViewHorizontalBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        isHorizontalScrollBarEnabled = false
        isHorizontalFadingEdgeEnabled = true

        // Taps on the inner row are passed on as a click on this view, so a listener set on
        // HorizontalTagView still fires.
        binding.llTags.setOnClickListener {
            callOnClick()
        }

        addPlaceholder()
    }

    fun addTags(tags: ArrayList<String>) {
        // An empty list keeps whatever is shown, placeholder included.
        if(tags.isEmpty()) return
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        binding.llTags.removeAllViews()
        tags.forEachIndexed { i, tag ->
            val tagView = ItemTagHorizontalBinding.inflate(inflater)
            val tagViewParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // Only gaps between labels get the 7dp margin: with three tags, the first has none,
            // and the second and third each have 7dp on their left.
            if(i > 0) tagViewParams.setMargins(tagMarginLeft, 0, 0, 0)
            tagView.root.layoutParams = tagViewParams
            tagView.tagTitle.text = tag

            binding.llTags.addView(tagView.root)
        }
    }

    fun clearTags() {
        binding.llTags.removeAllViews()
        addPlaceholder()
    }

    private fun addPlaceholder() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        binding.llTags.removeAllViews()
        val placeholderTagView = ItemTagHorizontalBinding.inflate(inflater)
        val placeholderTagViewParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // Unlike in addTags, the lone placeholder gets a left margin too.
        placeholderTagViewParams.setMargins(tagMarginLeft, 0, 0, 0)
        placeholderTagView.root.layoutParams = placeholderTagViewParams
        placeholderTagView.tagTitle.text = "Hello World"
        placeholderTagView.root.visibility = View.INVISIBLE

        binding.llTags.addView(placeholderTagView.root)
    }
}
