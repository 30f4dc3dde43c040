/*
 * Models a single-choice picker in which formValue is an index into formValueOptions and -1 means
 * nothing is chosen. Equality, emptiness and restore all rely on that -1 sentinel, and only the
 * index, not the options list, is written to the Bundle.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormSinglePicker : BaseForm() {
    @SerializedName("form_type_single_picker")
    override val formType = FormBuilderType.SINGLE_PICKER.ordinal

    @SerializedName("type_single_picker")
    override var type: Type = Type.STRING

    @SerializedName("input_type_single_picker")
    override var inputType: InputType = InputType.SINGLE_TEXT

    var formIsRequired: Boolean = false
    var formLabel: CharSequence = ""
    var formHint: CharSequence = ""
    var formDescription: CharSequence = ""
    var formValue: Int = -1
    var formValueOptions: ArrayList<String> = arrayListOf()

    override fun getJson(resources: Resources): JsonObject {
        return JsonObject()
    }

    override fun formValueEquals(other: Any?): Boolean {
        val otherForm = other as? FormSinglePicker ?: return false

        // Two unselected pickers are equal without touching either options list, and if only one
        // side is -1 the index comparison below fails first, so neither list is indexed.
        if (formValue == -1 && otherForm.formValue == -1) return true

        // Matching indexes must also point at the same text, e.g. index 2 in [a, b, c] against [a,
        // b, x] compares c with x and gives false.
        return formValue == otherForm.formValue && formValueOptions[formValue] == otherForm.formValueOptions[otherForm.formValue]
    }

    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean = formValue == -1

    override fun saveToBundle(key: String, bundle: Bundle) {
        bundle.putInt(key, formValue)
    }

    override fun restoreFromBundle(key: String, bundle: Bundle) {
        // The default of -1 means a Bundle lacking the key clears the selection instead of keeping
        // the old index.
        formValue = bundle.getInt(key, -1)
    }
}
