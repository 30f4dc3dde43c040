package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormButton : BaseForm() {
    interface ClickCallback {
        fun onPositiveClick(position: Int)
        fun onNegativeClick(position: Int)
    }

    /**
     * toObject finds the concrete class through this key, so each subclass needs a distinct name
     * that starts with "form_type_".
     */
    @SerializedName("form_type_button")
    override val formType = FormBuilderType.BUTTON.ordinal
    override fun formValueEquals(other: Any?): Boolean {
        return other is FormButton
    }
    override fun getJson(resources: Resources): JsonObject? = null
    /**
     * A button holds no value, so the caller's fallback decides whether it counts as empty.
     */
    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean {
        return valueWhenDoesNotApply
    }

    override fun saveToBundle(key: String, bundle: Bundle) {}
    override fun restoreFromBundle(key: String, bundle: Bundle) {}

    /**
     * Transient, so fromObject leaves the listener (often the screen itself) out and toObject
     * does not try to build the interface.
     */
    @Transient
    var formListener: ClickCallback? = null
}
