/*
 * Models a single-line text field whose typed text lives in formValue, while the Gson-annotated
 * overrides give its form type, value type and input type. Comparison, emptiness and Bundle save
 * and restore use formValue alone, so an empty string counts as unanswered.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormSingleLine : BaseForm() {
    @SerializedName("form_type_single_line")
    override val formType = FormBuilderType.SINGLE_LINE.ordinal

    @SerializedName("type_single_line")
    override var type: Type = Type.STRING

    @SerializedName("input_type_single_line")
    override var inputType: InputType = InputType.SINGLE_TEXT

    var formIsRequired: Boolean = false
    var formLabel: CharSequence = ""
    var formHint: CharSequence = ""
    var formValue: String = ""
    var formDescription: CharSequence = ""
    var formValueInputType = 1

    override fun getJson(resources: Resources): JsonObject {
        return JsonObject()
    }

    override fun formValueEquals(other: Any?): Boolean {
        val otherForm = other as? FormSingleLine ?: return false

        return formValue == otherForm.formValue
    }

    /**
     * valueWhenDoesNotApply is ignored here, because text always applies and only the length of
     * formValue decides.
     */
    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean = formValue.isEmpty()

    override fun saveToBundle(key: String, bundle: Bundle) {
        bundle.putString(key, formValue)
    }

    override fun restoreFromBundle(key: String, bundle: Bundle) {
        // Restoring from a Bundle that lacks the key leaves the current text untouched.
        bundle.getString(key)?.let { text ->
            formValue = text
        }
    }
}
