/*
 * Displays a label and an icon taken from the text and src XML attributes; either one left out
 * keeps what the inflated item layout defines. The TypedArray is recycled once both are read.
 */
package ca.pridedor.android.library.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import ca.pridedor.android.library.R
import ca.pridedor.android.library.databinding.ViewProfileItemBinding

class ProfileItemView(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {

    init {
        // Attached to this view, so the item layout's views become its children.
        val binding = ViewProfileItemBinding.inflate(LayoutInflater.from(context), this, true)

        val a = context.obtainStyledAttributes(attrs,
            R.styleable.ProfileItemView)

        if(a.hasValue(R.styleable.ProfileItemView_text)) {
            binding.tvProfileItem.text = a.getString(R.styleable.ProfileItemView_text)
        }

        if(a.hasValue(R.styleable.ProfileItemView_src)) {
            binding.ivProfileItem.setImageDrawable(a.getDrawable(R.styleable.ProfileItemView_src))
        }

        a.recycle()
    }
}
