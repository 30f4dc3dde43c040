/*
 * Models a multi-line text field whose answer is a plain String. The field counts as empty when
 * that string has no characters, and the string is saved to a Bundle under the caller's key.
 * getJson returns an empty JsonObject whatever the value is.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormMultiLine : BaseForm() {

    @SerializedName("form_type_multi_line")
    override val formType = BaseForm.FormBuilderType.MULTI_LINE.ordinal

    @SerializedName("type_multi_line")
    override var type: BaseForm.Type = Type.STRING

    @SerializedName("input_type_multi_line")
    override var inputType: BaseForm.InputType = BaseForm.InputType.MULTILINE

    var formIsRequired = false
    var formLabel: CharSequence = ""
    var formHint: CharSequence = ""
    var formDescription: CharSequence = ""
    var formValue: String = ""

    override fun getJson(resources: Resources): JsonObject {
        return JsonObject()
    }

    /**
     * Only the text is compared; the label, hint and required flag play no part.
     */
    override fun formValueEquals(other: Any?): Boolean {
        if (other !is FormMultiLine) {
            return false
        }
        return this.formValue == other.formValue
    }

    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean {
        return this.formValue.isEmpty()
    }

    override fun saveToBundle(key: String, bundle: Bundle) {
        bundle.putString(key, this.formValue)
    }

    /**
     * A missing key or null entry leaves the current text untouched, so a fresh field keeps its
     * empty default.
     */
    override fun restoreFromBundle(key: String, bundle: Bundle) {
        val value = bundle.getString(key)
        if (value != null) {
            this.formValue = value
        }
    }

}
