/*
 * Describes a visual divider between form entries; it holds no value, so it produces no JSON and
 * keeps no Bundle state.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormDivider : BaseForm() {

    @SerializedName("form_type_divider")
    override val formType: Int = BaseForm.FormBuilderType.DIVIDER.ordinal

    override fun getJson(resources: Resources): JsonObject? {
        return null
    }

    /**
     * Any two dividers count as equal because there is no value to compare.
     */
    override fun formValueEquals(other: Any?): Boolean {
        return other is FormDivider
    }

    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean {
        return valueWhenDoesNotApply
    }

    override fun saveToBundle(key: String, bundle: Bundle) { }

    override fun restoreFromBundle(key: String, bundle: Bundle) { }

}
