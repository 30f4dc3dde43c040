/*
 * Describes a form header that shows a title and a description with style resource ids. It carries
 * no editable answer, so its equality, emptiness and Bundle handling ignore its contents.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import ca.pridedor.android.library.R

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormHeader : BaseForm() {

    @SerializedName("form_type_header")
    override val formType: Int = BaseForm.FormBuilderType.HEADER.ordinal

    @SerializedName("type_header")
    override var type: BaseForm.Type = Type.STRING

    var formValue: CharSequence = ""
    var formDescription: CharSequence = ""

    /* Style options */
    var formStyle: Int = R.style.FormHeader
    var formDescriptionStyle: Int = R.style.FormDescription
    var formBackground: Int = -1

    /**
     * inputType is not overridden here and comes from BaseForm; only META yields an empty JSON
     * object, and any other input type returns null.
     */
    override fun getJson(resources: Resources): JsonObject? {
        return if (inputType == BaseForm.InputType.META) JsonObject() else null
    }

    /**
     * Headers compare equal whatever their text, since the title is not treated as an answer.
     */
    override fun formValueEquals(other: Any?): Boolean {
        return other is FormHeader
    }

    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean {
        return valueWhenDoesNotApply
    }

    override fun saveToBundle(key: String, bundle: Bundle) { }

    override fun restoreFromBundle(key: String, bundle: Bundle) { }

}
