/*
 * Holds a signature field whose answer is kept as a String, with Gson key names for its form type,
 * value type and input type. Equality, emptiness and the Bundle round trip look only at formValue,
 * so the label, hint, description and required flag are never compared or saved.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormSignature : BaseForm() {
    @SerializedName("form_type_signature")
    override val formType = FormBuilderType.SIGNATURE.ordinal

    @SerializedName("type_signature")
    override var type: Type = Type.BITMAP

    @SerializedName("input_type_signature")
    override var inputType: InputType = InputType.IMAGE

    var formIsRequired = false
    var formHint: CharSequence = ""
    var formLabel: CharSequence = ""
    var formDescription: CharSequence = ""
    var formValue: String = ""

    override fun getJson(resources: Resources): JsonObject {
        return JsonObject()
    }

    override fun formValueEquals(other: Any?): Boolean {
        val otherForm = other as? FormSignature ?: return false

        return formValue == otherForm.formValue
    }

    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean = formValue.isEmpty()

    override fun saveToBundle(key: String, bundle: Bundle) {
        bundle.putString(key, formValue)
    }

    override fun restoreFromBundle(key: String, bundle: Bundle) {
        // A missing key makes getString return null, so formValue keeps what it held before
        // instead of being cleared.
        bundle.getString(key)?.let { value ->
            formValue = value
        }
    }
}
