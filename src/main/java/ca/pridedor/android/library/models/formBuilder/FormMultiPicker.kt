/*
 * Models a multiple-choice field in which formValue holds the chosen option positions as Ints and
 * formValueOptions holds the option labels. Selections pass through a Bundle as an integer list,
 * and the field is empty when no position is selected.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormMultiPicker : BaseForm() {

    @SerializedName("form_type_multi_picker")
    override val formType = BaseForm.FormBuilderType.MULTI_PICKER.ordinal

    @SerializedName("type_multi_picker")
    override var type: BaseForm.Type = Type.STRING

    @SerializedName("input_type_multi_picker")
    override var inputType: BaseForm.InputType = BaseForm.InputType.SINGLE_TEXT

    var formIsRequired = false
    var formLabel: CharSequence = ""
    var formHint: CharSequence = ""
    var formDescription: CharSequence = ""
    var formValue: ArrayList<Int> = arrayListOf()
    var formValueOptions: ArrayList<String> = arrayListOf()

    override fun getJson(resources: Resources): JsonObject {
        return JsonObject()
    }

    /**
     * Two empty selections match at once; otherwise both lists must hold the same positions in the
     * same order, so [0, 2] and [2, 0] differ.
     */
    override fun formValueEquals(other: Any?): Boolean {
        if (other !is FormMultiPicker) {
            return false
        }

        if (this.formValue.isEmpty() && other.formValue.isEmpty()) {
            return true
        }
        return this.formValue == other.formValue
    }

    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean {
        return this.formValue.isEmpty()
    }

    override fun saveToBundle(key: String, bundle: Bundle) {
        bundle.putIntegerArrayList(key, this.formValue)
    }

    /**
     * If the key is absent, the existing selection is kept.
     */
    override fun restoreFromBundle(key: String, bundle: Bundle) {
        val value = bundle.getIntegerArrayList(key)
        if (value != null) {
            this.formValue = value
        }
    }

}
