/*
 * Describes a static disclaimer entry in a built form that carries no user input, so it exports no
 * JSON and saves nothing to a Bundle.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormDisclaimer : BaseForm() {

    @SerializedName("form_type_disclaimer")
    override val formType: Int = BaseForm.FormBuilderType.DISCLAIMER.ordinal

    override fun getJson(resources: Resources): JsonObject? {
        return null
    }

    override fun formValueEquals(other: Any?): Boolean {
        return other is FormDisclaimer
    }

    /**
     * With no value to check, emptiness is whatever the caller passes in.
     */
    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean {
        return valueWhenDoesNotApply
    }

    override fun saveToBundle(key: String, bundle: Bundle) { }

    override fun restoreFromBundle(key: String, bundle: Bundle) { }

}
