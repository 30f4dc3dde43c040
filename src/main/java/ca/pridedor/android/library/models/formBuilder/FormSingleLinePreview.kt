/*
 * Carries a label and a text value for a single-line preview field, with no required flag, hint or
 * description. Its form type is SINGLE_LINE_PREVIEW, but its value type, input type and value
 * handling match the single-line field: equality, emptiness and Bundle storage all go through
 * formValue.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormSingleLinePreview : BaseForm() {
    @SerializedName("form_type_single_line_preview")
    override val formType = FormBuilderType.SINGLE_LINE_PREVIEW.ordinal

    @SerializedName("type_single_line_preview")
    override var type: Type = Type.STRING

    @SerializedName("input_type_single_line_preview")
    override var inputType: InputType = InputType.SINGLE_TEXT

    var formLabel: CharSequence = ""
    var formValue: String = ""

    override fun getJson(resources: Resources): JsonObject {
        return JsonObject()
    }

    /**
     * Any object that is not a FormSinglePicker-free FormSingleLinePreview, null included,
     * compares unequal before any text is checked.
     */
    override fun formValueEquals(other: Any?): Boolean {
        val otherForm = other as? FormSingleLinePreview ?: return false

        return formValue == otherForm.formValue
    }

    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean = formValue.isEmpty()

    override fun saveToBundle(key: String, bundle: Bundle) {
        bundle.putString(key, formValue)
    }

    override fun restoreFromBundle(key: String, bundle: Bundle) {
        bundle.getString(key)?.let { text ->
            formValue = text
        }
    }
}
