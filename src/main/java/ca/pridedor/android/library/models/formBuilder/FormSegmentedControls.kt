/*
 * Models a single-choice segmented control in which formValue is an index into formValueOptions
 * and -1 marks no selection. The index is stored in a Bundle as an Int, and inputValid starts as
 * true.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormSegmentedControls : BaseForm() {

    @SerializedName("form_type_segmented_controls")
    override val formType: Int = BaseForm.FormBuilderType.SEGMENTED_CONTROL.ordinal

    @SerializedName("type_segmented_controls")
    override var type: BaseForm.Type = Type.STRING

    @SerializedName("input_type_segmented_controls")
    override var inputType: BaseForm.InputType = BaseForm.InputType.SINGLE_TEXT

    var formIsRequired = false
    var formLabel: CharSequence = ""
    var formDescription: CharSequence = ""
    /**
     * Starts at index 0, so a new control is not empty until its value is set to -1.
     */
    var formValue: Int = 0
    var formValueOptions: ArrayList<String> = arrayListOf()

    override var inputValid: Boolean = true

    override fun getJson(resources: Resources): JsonObject {
        return JsonObject()
    }

    override fun formValueEquals(other: Any?): Boolean {
        if (other !is FormSegmentedControls) {
            return false
        }

        if (this.formValue == -1 && other.formValue == -1) {
            return true
        } else {
            // Both the index and the label at that index must match, so index 1 with options [A,
            // B] against [A, C] compares unequal.
            return this.formValue == other.formValue && formValueOptions.get(this.formValue) == other.formValueOptions.get(other.formValue)
        }
    }

    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean {
        return this.formValue == -1
    }

    override fun saveToBundle(key: String, bundle: Bundle) {
        bundle.putInt(key, formValue)
    }

    override fun restoreFromBundle(key: String, bundle: Bundle) {
        // A missing key restores -1, which means no selection.
        formValue = bundle.getInt(key, -1)
    }

}
