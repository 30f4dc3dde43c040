/*
 * Models a date-and-time form field whose answer is held in a FormDateTime object and passed
 * through a Bundle as a single epoch long. The Gson serialized names on the overridden type fields
 * keep them distinct from the same fields in the other form classes.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import ca.pridedor.android.library.models.FormDateTime

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class FormDateTimePicker : BaseForm() {

    @SerializedName("form_type_date_time_picker")
    override val formType = BaseForm.FormBuilderType.DATE_TIME_PICKER.ordinal

    @SerializedName("type_date_time_picker")
    override var type: BaseForm.Type = Type.DATE_TIME

    @SerializedName("input_type_date_time_picker")
    override var inputType: BaseForm.InputType = BaseForm.InputType.SINGLE_TEXT

    var formIsRequired = false
    var formLabel: CharSequence = ""
    var formHint: CharSequence = ""
    var formDescription: CharSequence = ""
    var formValue: FormDateTime = FormDateTime()

    override fun getJson(resources: Resources): JsonObject {
        return JsonObject()
    }

    /**
     * Two pickers match only when their FormDateTime values compare equal, so the result depends
     * on how that class defines equality.
     */
    override fun formValueEquals(other: Any?): Boolean {
        if (other !is FormDateTimePicker) {
            return false
        }
        return this.formValue == other.formValue
    }

    override fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean {
        return this.formValue.isEmpty()
    }

    override fun saveToBundle(key: String, bundle: Bundle) {
        bundle.putLong(key, this.formValue.getEpochDate())
    }

    /**
     * A missing key yields -1, which is handed to setFromEpoch as is; the existing FormDateTime is
     * updated in place rather than replaced.
     */
    override fun restoreFromBundle(key: String, bundle: Bundle) {
        val epoch = bundle.getLong(key, -1L)
        this.formValue.setFromEpoch(epoch)
    }

}
