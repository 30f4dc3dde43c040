/*
 * Models an on/off switch with a Boolean value, a label, a description and an optional
 * ToggleCallback listener that nothing here invokes. Equality and the Bundle round trip use
 * formValue alone, and restoring from a Bundle without the key sets the switch to false.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormToggle : BaseForm() {
    @SerializedName("form_type_toggle")
    override val formType = FormBuilderType.TOGGLE.ordinal

    @SerializedName("type_toggle")
    override var type: Type = Type.STRING

    @SerializedName("input_type_toggle")
    override var inputType: InputType = InputType.SINGLE_TEXT

    var formValue: Boolean = false
    var formLabel: CharSequence = ""
    var formDescription: CharSequence = ""
    var formListener: ToggleCallback? = null

    override fun getJson(resources: Resources): JsonObject {
        return JsonObject()
    }

    override fun formValueEquals(other: Any?): Boolean {
        val otherForm = other as? FormToggle ?: return false

        return formValue == otherForm.formValue
    }

    /**
     * A switch always holds true or false, so emptiness is simply whatever the caller passes in
     * valueWhenDoesNotApply.
     */
    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean = valueWhenDoesNotApply

    override fun saveToBundle(key: String, bundle: Bundle) {
        bundle.putBoolean(key, formValue)
    }

    override fun restoreFromBundle(key: String, bundle: Bundle) {
        formValue = bundle.getBoolean(key, false)
    }

    /**
     * Receives the new checked state together with a position Int.
     */
    interface ToggleCallback {
        fun onToggleSelected(isChecked: Boolean, position: Int)
    }
}
