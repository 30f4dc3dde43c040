/*
 * Defines the shared model for every form element: enums for the element kind, section position,
 * result type and input type, common fields for identity, section grouping and padding, and
 * abstract hooks for emptiness, value comparison, Bundle save and restore, and JSON output. The
 * as* methods narrow a BaseForm to one concrete subclass. The companion builds new instances and
 * round-trips forms through Gson. That round trip depends on each subclass storing its
 * FormBuilderType ordinal under its own key that starts with "form_type_"; toObject reads that key
 * back to choose the concrete class.
 */
package ca.pridedor.android.library.models.formBuilder

import android.content.res.Resources
import android.os.Bundle

import ca.pridedor.android.library.CharSequenceDeserializer

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

/**
 * This is to make the form dynamic.  Any view that is created using FormBuilder must
 * implements or extends this class and provides an associated view to match the form.
 */
abstract class BaseForm {
    /**
     * These indicate the form type; it is stored by its ordinal
     */
    enum class FormBuilderType {
        /**
         * Subclasses store these ordinals, and toObject turns them back into entries with
         * values()[n], so reordering or inserting entries changes how existing JSON decodes; new
         * kinds belong at the end.
         */
        DATE_PICKER,
        HEADER,
        MULTI_LINE,
        SEGMENTED_CONTROL,
        SINGLE_LINE,
        SINGLE_LINE_PREVIEW,
        SINGLE_PICKER,
        MULTI_PICKER,
        TIME_PICKER,
        DATE_TIME_PICKER,
        TOGGLE,
        BUTTON,
        SIGNATURE,
        DIVIDER,
        DISCLAIMER
    }

    enum class FormSectionType {
        SECTION_NONE,
        SECTION_TOP,
        SECTION_MIDDLE,
        SECTION_BOTTOM,
        SECTION_SINGLE
    }

    enum class Type(val type: String) {
        NONE(""),
        STRING("string"),
        DATE("date"),
        TIME("time"),
        DATE_TIME("datetime"),
        ARRAY("array"),
        BITMAP("bitmap")
    }

    enum class InputType(val inputType: String) {
        NONE(""),
        SINGLE_TEXT("singleText"),
        MULTILINE("multiline"),
        IMAGE("image"),
        META("meta")
    }

    // ui
    abstract val formType: Int
    /**
     * Subclasses override this and may give it their own serialized name; for example, the date
     * picker uses SINGLE_TEXT.
     */
    open var inputType = InputType.NONE

    // input
    open var inputValid = false
    fun isInputValid() = inputValid
    /**
     * Returns the form itself through apply, so calls can be chained, as in
     * form.setInputValid(true).hasSection().
     */
    fun setInputValid(value: Boolean) = apply { inputValid = value }
    open var verifyInput = false

    // result
    open var type = Type.NONE

    var id: String = ""
    var label: String = ""
    var section = -1
    var formId = -1
    /**
     * The setter adds every assigned name to formSections before storing it, so formSections
     * collects all names ever assigned, with duplicates merged, and keeps old names after a
     * reassignment; assigning "a" and then "b" leaves formSection "b" and formSections {"a", "b"}.
     * The "" initializer writes the backing field directly, so a new form starts with an empty
     * set.
     */
    var formSection: String = ""
        set(value) {
            formSections.add(value)
            field = value
        }
    var formSections = hashSetOf<String>()

    var formSectionType = FormSectionType.SECTION_NONE

    var formTopPadding = 16
    var formBottomPadding = 16
    var formStartPadding = 16
    var formEndPadding = 16

    /**
     * True once formSection has been assigned at least once, even if the value assigned was an
     * empty string.
     */
    fun hasSection() : Boolean {
        return formSections.size > 0
    }

    /**
     * Each as* method returns this form when it already has that subclass; otherwise it returns a
     * new default instance, not a conversion, so changes to the result never reach this form.
     */
    fun asDivider(): FormDivider {
        if (this is FormDivider) {
            return this
        }
        return FormDivider()
    }

    fun asDatePicker(): FormDatePicker {
        if (this is FormDatePicker) {
            return this
        }
        return FormDatePicker()
    }

    fun asHeader(): FormHeader {
        if (this is FormHeader) {
            return this
        }
        return FormHeader()
    }

    fun asMultiLine(): FormMultiLine {
        if (this is FormMultiLine) {
            return this
        }
        return FormMultiLine()
    }

    fun asSegmentedControls(): FormSegmentedControls {
        if (this is FormSegmentedControls) {
            return this
        }
        return FormSegmentedControls()
    }

    fun asSingleLine(): FormSingleLine {
        if (this is FormSingleLine) {
            return this
        }
        return FormSingleLine()
    }

    fun asSingleLinePreview(): FormSingleLinePreview {
        if (this is FormSingleLinePreview) {
            return this
        }
        return FormSingleLinePreview()
    }

    fun asSinglePicker(): FormSinglePicker {
        if (this is FormSinglePicker) {
            return this
        }
        return FormSinglePicker()
    }

    fun asMultiPicker(): FormMultiPicker {
        if (this is FormMultiPicker) {
            return this
        }
        return FormMultiPicker()
    }

    fun asTimePicker(): FormTimePicker {
        if (this is FormTimePicker) {
            return this
        }
        return FormTimePicker()
    }

    fun asDateTimePicker(): FormDateTimePicker {
        if (this is FormDateTimePicker) {
            return this
        }
        return FormDateTimePicker()
    }

    fun asToggle(): FormToggle {
        if (this is FormToggle) {
            return this
        }
        return FormToggle()
    }

    fun asButton(): FormButton {
        if (this is FormButton) {
            return this
        }
        return FormButton()
    }

    fun asSignature(): FormSignature {
        if (this is FormSignature) {
            return this
        }
        return FormSignature()
    }

    fun asDisclaimer(): FormDisclaimer {
        if (this is FormDisclaimer) {
            return this
        }
        return FormDisclaimer()
    }

    /**
     * The argument is the answer for kinds that hold no value; a button returns it, while the date
     * picker ignores it and checks its date.
     */
    abstract fun isEmpty(valueWhenDoesNotApply: Boolean): Boolean
    /**
     * Compares only the held value, and gives false when other is a different subclass.
     */
    abstract fun formValueEquals(other: Any?): Boolean

    /**
     * The subclass writes its value under key; restoreFromBundle has to be called with the same
     * key to read it back.
     */
    abstract fun saveToBundle(key: String, bundle: Bundle)
    abstract fun restoreFromBundle(key: String, bundle: Bundle)

    /**
     * May return null, as the button does.
     */
    abstract fun getJson(resources: Resources): JsonObject?

    companion object {
        // Each of these companion accessors builds a new instance on every read, so two reads
        // never share state.
        val datePicker: FormDatePicker
            get() = FormDatePicker()

        val header: FormHeader
            get() = FormHeader()

        val multiLine: FormMultiLine
            get() = FormMultiLine()

        val segmentedControls: FormSegmentedControls
            get() = FormSegmentedControls()

        val singleLine: FormSingleLine
            get() = FormSingleLine()

        // Exposed as a function rather than a property, but it also returns a new instance on each
        // call.
        fun getSingleLinePreview() : FormSingleLinePreview {
            return FormSingleLinePreview()
        }

        val singlePicker: FormSinglePicker
            get() = FormSinglePicker()

        val multiPicker: FormMultiPicker
            get() = FormMultiPicker()

        val timePicker: FormTimePicker
            get() = FormTimePicker()

        val dateTimePicker: FormDateTimePicker
            get() = FormDateTimePicker()

        val toggle: FormToggle
            get() = FormToggle()

        val button: FormButton
            get() = FormButton()

        val signature: FormSignature
            get() = FormSignature()

        fun getDivider() : FormDivider {
            return FormDivider()
        }

        val disclaimer: FormDisclaimer
            get() = FormDisclaimer()

        // A plain Gson skips transient fields, such as the button's listener. The output carries
        // the subclass's form_type_* key that toObject needs.
        fun fromObject(form: BaseForm) : String {
            return Gson().toJson(form)
        }

        fun toObject(json: String) : BaseForm {
            val builder: GsonBuilder = Gson().newBuilder()
            // Fields declared as CharSequence, such as the date picker's label, hint and
            // description, need this adapter, because Gson cannot create an interface type by
            // itself.
            builder.registerTypeAdapter(CharSequence::class.java, CharSequenceDeserializer())
            val gson = builder.create()
            // every form stores its type ordinal under its own "form_type_*" key
            val formTypeKey = "form_type_" + json.substringAfter("form_type_").substringBefore("\":")
            // The text is parsed once as a generic tree only to read the ordinal; the chosen
            // branch below then parses the same text again into the concrete class.
            val jsonObject = gson.fromJson(json, JsonObject::class.java)
            // An ordinal outside the enum's range throws. The when covers every entry, so each
            // kind maps to one class, and a new kind needs its own branch here; for example, 0
            // becomes DATE_PICKER and then FormDatePicker.
            return when(FormBuilderType.values()[jsonObject.get(formTypeKey).asInt]) {
                FormBuilderType.DATE_PICKER -> gson.fromJson(json, FormDatePicker::class.java)
                FormBuilderType.HEADER -> gson.fromJson(json, FormHeader::class.java)
                FormBuilderType.MULTI_LINE -> gson.fromJson(json, FormMultiLine::class.java)
                FormBuilderType.SEGMENTED_CONTROL -> gson.fromJson(json, FormSegmentedControls::class.java)
                FormBuilderType.SINGLE_LINE -> gson.fromJson(json, FormSingleLine::class.java)
                FormBuilderType.SINGLE_LINE_PREVIEW -> gson.fromJson(json, FormSingleLinePreview::class.java)
                FormBuilderType.SINGLE_PICKER -> gson.fromJson(json, FormSinglePicker::class.java)
                FormBuilderType.MULTI_PICKER -> gson.fromJson(json, FormMultiPicker::class.java)
                FormBuilderType.TIME_PICKER -> gson.fromJson(json, FormTimePicker::class.java)
                FormBuilderType.DATE_TIME_PICKER -> gson.fromJson(json, FormDateTimePicker::class.java)
                FormBuilderType.TOGGLE -> gson.fromJson(json, FormToggle::class.java)
                FormBuilderType.BUTTON -> gson.fromJson(json, FormButton::class.java)
                FormBuilderType.SIGNATURE -> gson.fromJson(json, FormSignature::class.java)
                FormBuilderType.DIVIDER -> gson.fromJson(json, FormDivider::class.java)
                FormBuilderType.DISCLAIMER -> gson.fromJson(json, FormDisclaimer::class.java)
            }
        }
    }
}
