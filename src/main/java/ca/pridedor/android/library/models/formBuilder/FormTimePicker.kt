/*
 * Models a time field whose value is a FormTime, with equality deferring to FormTime's equals and
 * emptiness to its isEmpty. For a Bundle the time is flattened to the Long from getEpochDate and
 * read back into the same FormTime instance through setFromEpoch.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import ca.pridedor.android.library.models.FormTime

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormTimePicker : BaseForm() {
    @SerializedName("form_type_time_picker")
    override val formType = FormBuilderType.TIME_PICKER.ordinal

    @SerializedName("type_time_picker")
    override var type: Type = Type.TIME

    @SerializedName("input_type_time_picker")
    override var inputType: InputType = InputType.SINGLE_TEXT

    var formIsRequired: Boolean = false
    var formLabel: CharSequence = ""
    var formHint: CharSequence = ""
    var formDescription: CharSequence = ""
    var formValue: FormTime = FormTime()

    override fun getJson(resources: Resources): JsonObject {
        return JsonObject()
    }

    override fun formValueEquals(other: Any?): Boolean {
        val otherForm = other as? FormTimePicker ?: return false

        return formValue == otherForm.formValue
    }

    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean = formValue.isEmpty()

    override fun saveToBundle(key: String, bundle: Bundle) {
        bundle.putLong(key, formValue.getEpochDate())
    }

    override fun restoreFromBundle(key: String, bundle: Bundle) {
        // An absent key yields -1L, which is still handed to setFromEpoch, so what that produces
        // is up to FormTime.
        val time = bundle.getLong(key, -1L)

        // formValue is changed in place rather than replaced, so every reference to this FormTime
        // sees the restored time.
        formValue.setFromEpoch(time)
    }
}
