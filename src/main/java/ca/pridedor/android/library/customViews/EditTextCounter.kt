/*
 * Displays a used/maximum character count for the EditText named by the editText attribute. It
 * starts at 0/max and updates on every text change.
 */
package ca.pridedor.android.library.customViews

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import ca.pridedor.android.library.R

class EditTextCounter(context: Context, attrs: AttributeSet) :
    AppCompatTextView(context, attrs) {

    private var mMaxCount: Int = 0
    /**
     * Stays NO_ID when the attribute is absent, and the counter then keeps showing 0/max.
     */
    private var mEditTextId = NO_ID

    init {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.EditTextCounter
        )
        mMaxCount = ta.getInt(R.styleable.EditTextCounter_maxCharCount, 0)
        mEditTextId = ta.getResourceId(R.styleable.EditTextCounter_editText, NO_ID)
        text = "0/$mMaxCount"
        ta.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mEditTextId != NO_ID) {
            // Looked up from the root view, so the EditText may sit anywhere in the window's
            // hierarchy. The !! throws if no view with that id is found.
            val editText: EditText = rootView.findViewById<EditText>(mEditTextId)!!
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    //NO-OP
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, lengthAfter: Int) {
                    // Shows the new length, for example 12/140. mMaxCount is only displayed, and
                    // nothing here stops input beyond it. With the default of 0 the text reads
                    // n/0.
                    this@EditTextCounter.text = "${text?.length}/$mMaxCount"
                }

                override fun afterTextChanged(s: Editable?) {
                    //NO-OP
                }

            })
        }
    }

    companion object {
        private const val NO_ID = -1
    }
}
