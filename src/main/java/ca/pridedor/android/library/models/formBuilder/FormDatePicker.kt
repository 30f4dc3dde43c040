/*
 * Date-picker element holding a FormDate value. It serializes its kind, input type and result type
 * under picker-specific keys so that toObject can recognise it, and it keeps its value across
 * Bundle save and restore as an epoch long.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import ca.pridedor.android.library.models.FormDate

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormDatePicker : BaseForm() {
    /**
     * The name must begin with "form_type_" so that toObject finds it.
     */
    @SerializedName("form_type_date_picker")
    override val formType = FormBuilderType.DATE_PICKER.ordinal
    @SerializedName("input_type_date_picker")
    override var inputType = InputType.SINGLE_TEXT

    @SerializedName("type_date_picker")
    override var type = Type.DATE
    var formIsRequired = false
    var formLabel: CharSequence = ""
    var formHint: CharSequence = ""
    var formDescription: CharSequence = ""

    var formValue: FormDate = FormDate()

    /**
     * Returns an empty object rather than null.
     */
    override fun getJson(resources: Resources): JsonObject? {
        return JsonObject()
    }

    /**
     * Ignores its argument; emptiness comes from FormDate alone.
     */
    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean {
        return formValue.isEmpty
    }

    override fun formValueEquals(other: Any?): Boolean {
        if (other !is FormDatePicker) {
            return false
        }
        return formValue == other.formValue
    }

    override fun saveToBundle(key: String, bundle: Bundle) {
        bundle.putLong(key, formValue.epochDate)
    }

    override fun restoreFromBundle(key: String, bundle: Bundle) {
        // When key is missing, -1L is passed to setFromEpoch.
        val timestamp = bundle.getLong(key, -1L)
        formValue.setFromEpoch(timestamp)
    }
}
