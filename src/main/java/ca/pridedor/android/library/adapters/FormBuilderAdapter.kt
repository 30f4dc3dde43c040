/*
 * A RecyclerView adapter that shows a list of BaseForm entries as editable form rows and writes
 * the user's answers back into those same entries. getItemViewType returns each form's formType,
 * onCreateViewHolder inflates the binding whose FormBuilderType ordinal matches it, and
 * onBindViewHolder first styles the row with setupSection and then copies the form's current
 * values into the views. Input flows the other way through listeners set once per holder: text
 * watchers, toggles, segments and dialogs look up the holder's current adapter position, write
 * into forms at that index and record validity with setInputValid. Dialog results then call
 * notifyItemChanged so the row rebinds. Turning validateForm on rebinds every row so invalid
 * required fields show an error color, while isFormValid reads the same stored flags without
 * touching any view.
 */
package ca.pridedor.android.library.adapters

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.LayoutInflater
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import ca.pridedor.android.library.Keyboard
import ca.pridedor.android.library.R
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.adapterPositionOrNull
import ca.pridedor.android.library.setOnSingleClickListener
import ca.pridedor.android.library.customViews.SegmentedControl
import ca.pridedor.android.library.databinding.DialogRadioGroupBinding
import ca.pridedor.android.library.databinding.FormItemButtonBinding
import ca.pridedor.android.library.databinding.FormItemDatePickerBinding
import ca.pridedor.android.library.databinding.FormItemDateTimePickerBinding
import ca.pridedor.android.library.databinding.FormItemDisclaimerBinding
import ca.pridedor.android.library.databinding.FormItemDividerBinding
import ca.pridedor.android.library.databinding.FormItemHeaderBinding
import ca.pridedor.android.library.databinding.FormItemMultiLineInputBinding
import ca.pridedor.android.library.databinding.FormItemMultiSelectBinding
import ca.pridedor.android.library.databinding.FormItemSegmentedControlBinding
import ca.pridedor.android.library.databinding.FormItemSignatureBinding
import ca.pridedor.android.library.databinding.FormItemSingleLineInputBinding
import ca.pridedor.android.library.databinding.FormItemSingleSelectBinding
import ca.pridedor.android.library.databinding.FormItemTimePickerBinding
import ca.pridedor.android.library.databinding.FormItemToggleBinding
import ca.pridedor.android.library.dialogs.DatePickerDialog
import ca.pridedor.android.library.dialogs.SignatureDialog
import ca.pridedor.android.library.dialogs.TimePickerDialog
import ca.pridedor.android.library.models.FormDate
import ca.pridedor.android.library.models.FormTime
import ca.pridedor.android.library.models.formBuilder.BaseForm
import ca.pridedor.android.library.models.formBuilder.BaseForm.FormBuilderType
import ca.pridedor.android.library.models.formBuilder.BaseForm.FormSectionType

/**
 * The activity supplies resources, colors and the keyboard helpers, and its supportFragmentManager
 * hosts every picker and signature dialog opened from a row.
 */
class FormBuilderAdapter(internal val activity: FragmentActivity): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * The host implements this to scroll the list so a row that was tapped, focused or changed
	 * comes into view; the adapter only ever passes current adapter positions.
	 */
	interface Callbacks {
		fun requestScrollToPosition(position: Int)
	}

	/**
	 * Read lazily so resources are touched only on the first bind. It is the inner padding at a
	 * section's outer edge: the top for SECTION_TOP, the bottom for SECTION_BOTTOM, and both for
	 * SECTION_SINGLE.
	 */
	private val sectionPadding by lazy {
		return@lazy activity.resources.getDimension(R.dimen.form_section_content_start_end_padding).toInt()
	}
	/**
	 * Start and end padding for every row inside a section; the form's own start and end values
	 * become margins there instead.
	 */
	private val normalPadding by lazy {
		return@lazy activity.resources.getDimension(R.dimen.form_content_start_end_padding).toInt()
	}
	/**
	 * Background color for rows that belong to no section; setupSection uses it to undo any
	 * section drawable left on a recycled view.
	 */
	private val normalBg by lazy {
		return@lazy ContextCompat.getColor(activity, R.color.colorFormBackground)
	}

	/**
	 * Error coloring appears only while this is true, so a host can hide errors until a first
	 * submit. The setter rebinds all rows, and setting it back to false returns every required
	 * marker to the dim color.
	 */
	var validateForm = false
		set (value) {
			field = value
			notifyDataSetChanged()
		}
	/**
	 * Optional; every call goes through ?. so with no listener nothing scrolls.
	 */
	var listener: Callbacks? = null
	/**
	 * Assigning a new list rebinds everything. Contents changed through the add and remove helpers
	 * below notify precisely; code that changes the list's contents directly must send its own
	 * notifications so the RecyclerView stays in step.
	 */
	var forms = arrayListOf<BaseForm>()
		@SuppressLint("NotifyDataSetChanged")
		set (value) {
			field = value
			notifyDataSetChanged()
		}

	/**
	 * Only forms with verifyInput count, and the loop returns false at the first such form whose
	 * stored flag is invalid. An empty list, or one with no verified forms, gives true. The flags
	 * come from setInputValid calls in this adapter and elsewhere, not from reading the views.
	 */
	fun isFormValid(): Boolean {
		forms.forEach {
			if (it.verifyInput && !it.isInputValid()) {
				return false
			}
		}
		return true
	}

	/**
	 * No bounds check; a position outside the list throws the ArrayList IndexOutOfBoundsException.
	 */
	fun getFormAtPosition(position: Int): BaseForm {
		return forms[position]
	}

	/**
	 * The new forms go directly after the anchor row. For example, position 3 with two new forms
	 * places them at 4 and 5 and notifies the range starting at 4 with count 2. The scroll request
	 * goes out before the insert, so it targets the anchor row, which keeps its index.
	 */
	fun addFormsAfterPosition(position: Int, newForms: ArrayList<BaseForm>) {
		listener?.requestScrollToPosition(position)
		forms.addAll(position + 1, newForms)
		notifyItemRangeInserted(position + 1, newForms.size)
	}

	/**
	 * Inserts at the anchor's own index and pushes the anchor down. Position 3 with two forms puts
	 * them at 3 and 4 and moves the anchor to 5. Unlike the after variant, no scroll is requested.
	 */
	fun addFormsBeforePosition(position: Int, newForms: ArrayList<BaseForm>) {
		forms.addAll(position, newForms)
		notifyItemRangeInserted(position, newForms.size)
	}

	/**
	 * Matches are gathered first so the list is not changed while it is being filtered. Each index
	 * is then looked up again because every removal shifts later rows. With matches at 2 and 3,
	 * the first pass removes and notifies 2, the second form has slid to 2, and it too is removed
	 * and notified at 2. When nothing matches, nothing changes.
	 */
	fun removeSection(section: String) {
		val matchingForms = forms.filter {
			return@filter it.formSections.contains(section)
		}

		matchingForms.forEach {
			val index = forms.indexOf(it)
			forms.removeAt(index)
			notifyItemRemoved(index)
		}
	}

	/**
	 * Its listeners are attached once and find their form through the holder's current adapter
	 * position each time they fire, so a recycled holder always edits the form it is bound to now
	 * and does nothing while it has no position.
	 */
	inner class FormSingleLineViewHolder(binder: FormItemSingleLineInputBinding): RecyclerView.ViewHolder(binder.root) {
		val view = binder.root
		val label = binder.tvFormSingleLineInputLabel
		val description = binder.tvFormSingleLineDescription
		val formValue = binder.etFormSingleLineInput
		val isRequired = binder.tvFormSingleLineInputRequired

		init {

			// A tap anywhere on the row focuses the input and opens the keyboard, so the whole row
			// acts as the touch target.
			binder.root.setOnClickListener {
				formValue.requestFocus()
				Keyboard.show(activity, formValue)
				this.adapterPositionOrNull()?.let {
					listener?.requestScrollToPosition(it)
				}
			}

			// Scrolling on focus also covers focus that arrives from the editor action below or
			// from the keyboard, not only from taps.
			formValue.setOnFocusChangeListener { _, hasFocus ->
				if (hasFocus) {
					this.adapterPositionOrNull()?.let {
						listener?.requestScrollToPosition(it)
					}
				}
			}
			// Every edit is stored at once, and the row counts as valid only while the text is
			// non-empty. The setText call in bindSingleLineViewHolder also runs this watcher, so
			// binding re-stores the text and recomputes validity whenever a position is available.
			formValue.addTextChangedListener(object : TextWatcher {
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

				override fun afterTextChanged(s: Editable?) {
					this@FormSingleLineViewHolder.adapterPositionOrNull()?.let {
						forms[it].asSingleLine().formValue = s.toString()
						forms[it].setInputValid(!s.isNullOrEmpty())
					}
				}
			})

			// The IME action moves focus to the next focusable view below. The lambda returns the
			// requestFocus result, or false when nothing lies below, which tells the editor
			// whether the action was consumed.
			formValue.setOnEditorActionListener { input, _, _ ->
				input.focusSearch(View.FOCUS_DOWN)?.requestFocus() ?: false
			}
		}

	}

	/**
	 * Wired like the single-line holder: tapping the row focuses the field and every edit is
	 * stored, with non-empty counting as valid. It has no editor-action handler, and its bind
	 * method leaves inputType as the layout sets it.
	 */
	inner class FormMultiLineViewHolder(binder: FormItemMultiLineInputBinding): RecyclerView.ViewHolder(binder.root) {
		val label = binder.tvFormMultiLineInputLabel
		val description = binder.tvFormMultiLineInputDescription
		val formValue = binder.etFormMultiLineInput
		val isRequired = binder.tvFormMultiLineInputRequired

		init {

			binder.root.setOnClickListener {
				formValue.requestFocus()
				Keyboard.show(activity, formValue)
				this.adapterPositionOrNull()?.let {
					listener?.requestScrollToPosition(it)
				}
			}

			formValue.setOnFocusChangeListener { _, hasFocus ->
				if (hasFocus) {
					this.adapterPositionOrNull()?.let {
						listener?.requestScrollToPosition(it)
					}
				}
			}

			formValue.addTextChangedListener(object : TextWatcher {
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

				override fun afterTextChanged(s: Editable?) {
					this@FormMultiLineViewHolder.adapterPositionOrNull()?.let {
						forms[it].asMultiLine().formValue = s.toString()
						forms[it].setInputValid(!s.isNullOrEmpty())
					}
				}
			})
		}

	}

	/**
	 * Display only: it has no listeners, and bindHeaderViewHolder fills it and may override its
	 * background.
	 */
	inner class FormHeaderViewHolder(binder: FormItemHeaderBinding): RecyclerView.ViewHolder(binder.root) {
		val view = binder.root
		val formValue = binder.tvFormHeader
		val description = binder.tvFormHeaderDescription
		val descriptionPadding = binder.vFormHeaderDescriptionPadding
	}

	/**
	 * The row is a tap target that opens a date dialog instead of accepting typed input. The
	 * keyboard is hidden on a tap and also when the value view takes focus.
	 */
	inner class FormDatePickerViewHolder(binder: FormItemDatePickerBinding): RecyclerView.ViewHolder(binder.root) {
		val label = binder.tvFormDatePickerLabel
		val description = binder.tvFormDatePickerDescription
		val formValue = binder.tvFormDatePicker
		val isRequired = binder.tvFormDatePickerRequired

		init {
			binder.root.setOnClickListener {
				this.adapterPositionOrNull()?.let {
					showDatePicker(it)
					Keyboard.hide(activity)
					listener?.requestScrollToPosition(it)
				}
			}

			formValue.setOnFocusChangeListener { _, hasFocus ->
				if (hasFocus) {
					Keyboard.hide(activity)
				}
			}
		}

	}

	/**
	 * A tap opens a radio-list dialog whose result is stored as a single option index.
	 */
	inner class FormSinglePickerViewHolder(binder: FormItemSingleSelectBinding): RecyclerView.ViewHolder(binder.root) {
		val label = binder.tvFormSingleSelectLabel
		val description = binder.tvFormSingleSelectDescription
		val formValue = binder.tvFormSingleSelect
		val isRequired = binder.tvFormSingleSelectRequired

		init {
			binder.root.setOnClickListener {
				this.adapterPositionOrNull()?.let {
					showSingleSelect(it)
					Keyboard.hide(activity)
					listener?.requestScrollToPosition(it)
				}
			}

			formValue.setOnFocusChangeListener { _, hasFocus ->
				if (hasFocus) {
					Keyboard.hide(activity)
				}
			}
		}

	}

	/**
	 * A tap opens a checkbox-list dialog whose result is stored as a sorted list of option
	 * indexes.
	 */
	inner class FormMultiPickerViewHolder(binder: FormItemMultiSelectBinding): RecyclerView.ViewHolder(binder.root) {
		val label = binder.tvFormMultiSelectLabel
		val description = binder.tvFormMultiSelectDescription
		val formValue = binder.tvFormMultiSelect
		val isRequired = binder.tvFormMultiSelectRequired

		init {
			binder.root.setOnClickListener {
				this.adapterPositionOrNull()?.let {
					showMultiSelect(it)
					Keyboard.hide(activity)
					listener?.requestScrollToPosition(it)
				}
			}

			formValue.setOnFocusChangeListener { _, hasFocus ->
				if (hasFocus) {
					Keyboard.hide(activity)
				}
			}
		}

	}

	/**
	 * Choosing a segment stores its index and always marks the row valid, since any segment counts
	 * as an answer; the segment text is ignored.
	 */
	inner class FormSegmentedControlViewHolder(binder: FormItemSegmentedControlBinding): RecyclerView.ViewHolder(binder.root) {
		val label = binder.tvFormSegmentedControlLabel
		val description = binder.tvFormSegmentedControlDescription
		val formValue = binder.scFormSegmentedControl
		val isRequired = binder.tvFormSegmentedControlRequired

		init {

			// Only hides the keyboard when the row takes focus; unlike the picker rows, this row
			// has no click handler.
			binder.root.setOnFocusChangeListener { _, hasFocus ->
				if (hasFocus) {
					Keyboard.hide(activity)
				}
			}
			formValue.listener = object : SegmentedControl.OnSegmentSelectedListener {
				override fun onSegmentedSelected(index: Int, text: String) {
					this@FormSegmentedControlViewHolder.adapterPositionOrNull()?.let {
						Keyboard.hide(activity)
						forms[it].asSegmentedControls().formValue = index
						forms[it].setInputValid(true)
						listener?.requestScrollToPosition(it)
					}
				}
			}

		}
	}

	/**
	 * A tap opens a time dialog; the result is stored and then shown in localized form.
	 */
	inner class FormTimePickerViewHolder(binder: FormItemTimePickerBinding): RecyclerView.ViewHolder(binder.root) {
		val label = binder.tvFormTimePickerLabel
		val formValue = binder.tvFormTimePicker
		val description = binder.tvFormTimePickerDescription
		val isRequired = binder.tvFormTimePickerRequired

		init {

			binder.root.setOnClickListener {
				this.adapterPositionOrNull()?.let {
					showTimePicker(it)
					Keyboard.hide(activity)
					listener?.requestScrollToPosition(it)
				}
			}

			formValue.setOnFocusChangeListener { _, hasFocus ->
				if (hasFocus) {
					Keyboard.hide(activity)
				}
			}

		}

	}

	/**
	 * A tap starts the two-step date-then-time flow in showDateTimePicker.
	 */
	inner class FormDateTimePickerViewHolder(binder: FormItemDateTimePickerBinding): RecyclerView.ViewHolder(binder.root) {
		val label = binder.tvFormDateTimePickerLabel
		val formValue = binder.tvFormDateTimePicker
		val description = binder.tvFormDateTimePickerDescription
		val isRequired = binder.tvFormDateTimePickerRequired

		init {

			binder.root.setOnClickListener {
				this.adapterPositionOrNull()?.let {
					showDateTimePicker(it)
					Keyboard.hide(activity)
					listener?.requestScrollToPosition(it)
				}
			}

			formValue.setOnFocusChangeListener { _, hasFocus ->
				if (hasFocus) {
					Keyboard.hide(activity)
				}
			}

		}

	}

	/**
	 * There is no matching bind method, so onBindViewHolder only applies setupSection to this row.
	 */
	inner class FormDisclaimerViewHolder(binder: FormItemDisclaimerBinding): RecyclerView.ViewHolder(binder.root) {
		val view = binder.root

	}

	/**
	 * The isPressed check keeps only changes made by the user. bindToggleViewHolder sets isChecked
	 * in code, which fires this listener too, but the button is not pressed then, so nothing is
	 * written back and formListener is not called.
	 */
	inner class FormToggleViewHolder(binder: FormItemToggleBinding): RecyclerView.ViewHolder(binder.root) {
		val view = binder.root
		val formValue = binder.tbFormToggle
		val description = binder.tvFormToggleDescription

		init {

			formValue.setOnCheckedChangeListener { _, isChecked ->
				if (formValue.isPressed) {
					this.adapterPositionOrNull()?.let {
						// Pulling focus onto the row takes it away from any text field that held
						// it.
						binder.root.requestFocus()
						forms[it].asToggle().formValue = isChecked
						forms[it].asToggle().formListener?.onToggleSelected(isChecked, it)
						listener?.requestScrollToPosition(it)
					}
				}
			}

		}
	}

	/**
	 * Each button passes its row position to the form's formListener; the adapter itself does not
	 * change any form or notify here. Only the positive button uses setOnSingleClickListener.
	 */
	inner class FormAddButtonViewHolder(binder: FormItemButtonBinding): RecyclerView.ViewHolder(binder.root) {
		val view = binder.root
		val positiveBtn = binder.btnFormButtonPositive
		private val negativeBtn = binder.btnFormButtonNegative

		init {

			positiveBtn.setOnSingleClickListener {
				this.adapterPositionOrNull()?.let {
					Keyboard.hide(activity)
					positiveBtn.requestFocus()
					forms[it].asButton().formListener?.onPositiveClick(it)
				}
			}

			negativeBtn.setOnClickListener {
				this.adapterPositionOrNull()?.let {
					Keyboard.hide(activity)
					negativeBtn.requestFocus()
					forms[it].asButton().formListener?.onNegativeClick(it)
				}
			}

		}
	}

	/**
	 * A tap opens the signature dialog; the bound value is shown as a preview image once one
	 * exists.
	 */
	inner class FormSignatureViewHolder(binder: FormItemSignatureBinding): RecyclerView.ViewHolder(binder.root) {
		val label = binder.tvFormSignatureLabel
		val description = binder.tvFormSignatureDescription
		val formValue = binder.tvFormSignature
		val formPreview = binder.ivFormSignaturePreview
		val isRequired = binder.tvFormSignatureRequired

		init {

			binder.root.setOnSingleClickListener {
				this.adapterPositionOrNull()?.let {
					showSignatureDialog(it)
					Keyboard.hide(activity)
					listener?.requestScrollToPosition(it)
				}
			}

			formValue.setOnFocusChangeListener { _, hasFocus ->
				if (hasFocus) {
					Keyboard.hide(activity)
				}
			}

		}

	}

	/**
	 * Has no content to bind; only setupSection styles it.
	 */
	inner class FormDividerViewHolder(binder: FormItemDividerBinding): RecyclerView.ViewHolder(binder.root) {
		val view = binder.root

	}

	/**
	 * Empty title or description views are hidden, and the description's spacer view follows the
	 * description's visibility.
	 */
	@SuppressLint("SetTextI18n")
	private fun bindHeaderViewHolder(holder: FormHeaderViewHolder, position: Int) {
		val form = forms[position].asHeader()

		if (form.formValue.isNotEmpty()) {
			holder.formValue.visibility = View.VISIBLE
			holder.formValue.text = form.formValue
		} else {
			holder.formValue.visibility = View.GONE
		}

		if (form.formDescription.isNotEmpty()) {
			holder.description.text = form.formDescription
			holder.description.visibility = View.VISIBLE
			holder.descriptionPadding.visibility = View.VISIBLE
			TextViewCompat.setTextAppearance(holder.description, form.formDescriptionStyle)
		} else {
			holder.description.visibility = View.GONE
			holder.descriptionPadding.visibility = View.GONE
		}

		// The title appearance is applied even when the title is hidden, so it is already correct
		// if a later bind shows it.
		TextViewCompat.setTextAppearance(holder.formValue, form.formStyle)

		// A formBackground of -1 selects the alternate form color; any other value is used as a
		// color resource id. setupSection runs before this method, so this color replaces any
		// section drawable it set on the row.
		if (form.formBackground != -1) {
			holder.view.setBackgroundColor(ContextCompat.getColor(activity, form.formBackground))
		} else {
			holder.view.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorFormBackgroundAlt))
		}

	}

	/**
	 * Copies label, hint, text and input type into the holder; setText here also passes through
	 * the holder's text watcher.
	 */
	private fun bindSingleLineViewHolder(holder: FormSingleLineViewHolder, position: Int) {
		val form = forms[position].asSingleLine()

		holder.label.text = form.formLabel
		holder.formValue.hint = form.formHint
		holder.formValue.setText(form.formValue)
		holder.formValue.inputType = form.formValueInputType

		if (form.formDescription.isEmpty()) {
			holder.description.visibility = View.GONE
		} else {
			holder.description.visibility = View.VISIBLE
			holder.description.text = form.formDescription
		}

		// The required marker appears only for verified forms. It turns to the error color only
		// when validateForm is on and the stored flag is invalid, and is dim otherwise. The other
		// input binders below repeat this rule.
		if (form.verifyInput) {
			if (validateForm && !form.isInputValid()) {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextFormError))
			} else {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextSecondaryDim))
			}
			holder.isRequired.visibility = View.VISIBLE
		} else {
			holder.isRequired.visibility = View.GONE
		}
	}

	/**
	 * Same as the single-line bind except that inputType is not set from the form.
	 */
	private fun bindMultiLineViewHolder(holder: FormMultiLineViewHolder, position: Int) {
		val form = forms[position].asMultiLine()

		holder.label.text = form.formLabel

		holder.formValue.hint = form.formHint
		holder.formValue.setText(form.formValue)

		if (form.formDescription.isEmpty()) {
			holder.description.visibility = View.GONE
		} else {
			holder.description.visibility = View.VISIBLE
			holder.description.text = form.formDescription
		}

		if (form.verifyInput) {
			if (validateForm && !form.isInputValid()) {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextFormError))
			} else {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextSecondaryDim))
			}
			holder.isRequired.visibility = View.VISIBLE
		} else {
			holder.isRequired.visibility = View.GONE
		}
	}

	/**
	 * Shows the date's toString when set; otherwise it shows the form's hint, or the default
	 * tap-to-select text when the hint is empty.
	 */
	private fun bindDatePickerViewHolder(holder: FormDatePickerViewHolder, position: Int) {
		val form = forms[position].asDatePicker()

		holder.label.text = form.formLabel

		if (form.formValue.isNotEmpty()) {
			holder.formValue.text = form.formValue.toString()
		} else {
			holder.formValue.text = form.formHint.ifEmpty { activity.getString(R.string.label_form_tap_to_select) }
		}

		if (form.formDescription.isEmpty()) {
			holder.description.visibility = View.GONE
		} else {
			holder.description.visibility = View.VISIBLE
			holder.description.text = form.formDescription
		}

		if (form.verifyInput) {
			if (validateForm && !form.isInputValid()) {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextFormError))
			} else {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextSecondaryDim))
			}
			holder.isRequired.visibility = View.VISIBLE
		} else {
			holder.isRequired.visibility = View.GONE
		}
	}

	/**
	 * formValue is an index into formValueOptions, and any negative value means nothing is chosen.
	 * For options [A, B, C] and formValue 1 the row shows B. An index at or past the option count
	 * throws.
	 */
	private fun bindSingleSelectViewHolder(holder: FormSinglePickerViewHolder, position: Int) {
		val form = forms[position].asSinglePicker()

		holder.label.text = form.formLabel

		if (form.formValue >= 0) {
			holder.formValue.text = form.formValueOptions[form.formValue]
		} else {
			holder.formValue.text = form.formHint.ifEmpty { activity.getString(R.string.label_form_tap_to_select) }
		}

		if (form.formDescription.isEmpty()) {
			holder.description.visibility = View.GONE
		} else {
			holder.description.visibility = View.VISIBLE
			holder.description.text = form.formDescription
		}

		if (form.verifyInput) {
			if (validateForm && !form.isInputValid()) {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextFormError))
			} else {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextSecondaryDim))
			}
			holder.isRequired.visibility = View.VISIBLE
		} else {
			holder.isRequired.visibility = View.GONE
		}
	}

	/**
	 * The summary follows option order, not the order of formValue. For options [A, B, C] and
	 * formValue [2, 0] the loop appends "A, " and "C, ", and the last two characters are trimmed
	 * to leave "A, C".
	 */
	private fun bindMultiSelectViewHolder(holder: FormMultiPickerViewHolder, position: Int) {
		val form = forms[position].asMultiPicker()

		holder.label.text = form.formLabel

		if (form.formValue.isNotEmpty()) {
			val stringBuilder = StringBuilder()
			form.formValueOptions.forEachIndexed { index, option ->
				if (form.formValue.contains(index)) {
					stringBuilder.append(option)
					stringBuilder.append(", ")
				}
			}
			stringBuilder.delete(stringBuilder.length - 2, stringBuilder.length)
			holder.formValue.text = stringBuilder.toString()
		} else {
			holder.formValue.text = form.formHint.ifEmpty { activity.getString(R.string.label_form_tap_to_select) }
		}

		if (form.formDescription.isEmpty()) {
			holder.description.visibility = View.GONE
		} else {
			holder.description.visibility = View.VISIBLE
			holder.description.text = form.formDescription
		}

		if (form.verifyInput) {
			if (validateForm && !form.isInputValid()) {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextFormError))
			} else {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextSecondaryDim))
			}
			holder.isRequired.visibility = View.VISIBLE
		} else {
			holder.isRequired.visibility = View.GONE
		}
	}

	/**
	 * Only the first two options reach the control, and getOrNull passes null when fewer exist.
	 * The stored index is then applied as the selection.
	 */
	private fun bindSegmentedControlsViewHolder(holder: FormSegmentedControlViewHolder, position: Int) {
		val form = forms[position].asSegmentedControls()

		holder.label.text = form.formLabel
		holder.formValue.addButtons(form.formValueOptions.getOrNull(0), form.formValueOptions.getOrNull(1))
		holder.formValue.setSelectedIndex(form.formValue)

		if (form.formDescription.isEmpty()) {
			holder.description.visibility = View.GONE
		} else {
			holder.description.visibility = View.VISIBLE
			holder.description.text = form.formDescription
		}

		if (form.verifyInput) {
			if (validateForm && !form.isInputValid()) {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextFormError))
			} else {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextSecondaryDim))
			}
			holder.isRequired.visibility = View.VISIBLE
		} else {
			holder.isRequired.visibility = View.GONE
		}
	}

	/**
	 * A set time is shown through toLocalizedString; otherwise the hint or default text appears.
	 */
	private fun bindTimePickerViewHolder(holder: FormTimePickerViewHolder, position: Int) {
		val form = forms[position].asTimePicker()

		holder.label.text = form.formLabel

		if (form.formValue.isNotEmpty()) {
			holder.formValue.text = form.formValue.toLocalizedString(activity)
		} else {
			holder.formValue.text = form.formHint.ifEmpty { activity.getString(R.string.label_form_tap_to_select) }
		}

		if (form.formDescription.isEmpty()) {
			holder.description.visibility = View.GONE
		} else {
			holder.description.visibility = View.VISIBLE
			holder.description.text = form.formDescription
		}

		if (form.verifyInput) {
			if (validateForm && !form.isInputValid()) {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextFormError))
			} else {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextSecondaryDim))
			}
			holder.isRequired.visibility = View.VISIBLE
		} else {
			holder.isRequired.visibility = View.GONE
		}
	}

	/**
	 * Same display rule as the time row, with the empty check written the other way round.
	 */
	private fun bindDateTimePickerViewHolder(holder: FormDateTimePickerViewHolder, position: Int) {
		val form = forms[position].asDateTimePicker()

		holder.label.text = form.formLabel

		if (form.formValue.isEmpty()) {
			holder.formValue.text = form.formHint.ifEmpty { activity.getString(R.string.label_form_tap_to_select) }
		} else {
			holder.formValue.text = form.formValue.toLocalizedString(activity)
		}

		if (form.formDescription.isEmpty()) {
			holder.description.visibility = View.GONE
		} else {
			holder.description.visibility = View.VISIBLE
			holder.description.text = form.formDescription
		}

		if (form.verifyInput) {
			if (validateForm && !form.isInputValid()) {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextFormError))
			} else {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextSecondaryDim))
			}
			holder.isRequired.visibility = View.VISIBLE
		} else {
			holder.isRequired.visibility = View.GONE
		}
	}

	/**
	 * The button's own text acts as the label, and there is no required marker for toggles.
	 */
	private fun bindToggleViewHolder(holder: FormToggleViewHolder, position: Int) {
		val form = forms[position].asToggle()

		holder.formValue.text = form.formLabel
		holder.formValue.isChecked = form.formValue
		// Skips the check-state animation so a recycled row shows its bound state at once instead
		// of animating from the previous row's state.
		holder.formValue.jumpDrawablesToCurrentState()

		if (form.formDescription.isEmpty()) {
			holder.description.visibility = View.GONE
		} else {
			holder.description.visibility = View.VISIBLE
			holder.description.text = form.formDescription
		}

	}

	private fun bindAddButtonViewHolder(holder: FormAddButtonViewHolder, position: Int) {
		forms[position].asButton()

	}

	/**
	 * formValue holds Base64 image bytes. Base64.decode throws IllegalArgumentException on
	 * malformed text. decodeByteArray returns null for bytes that are not an image, which leaves
	 * the preview visible but empty.
	 */
	private fun bindSignatureViewHolder(holder: FormSignatureViewHolder, position: Int) {
		val form = forms[position].asSignature()

		if (form.formValue.isEmpty()) {
			holder.formValue.text = form.formHint.ifEmpty { activity.getString(R.string.label_form_tap_to_sign) }
			holder.formPreview.visibility = View.GONE
		} else {
			val byteArray = Base64.decode(form.formValue, Base64.DEFAULT)
			val bitMap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)

			// Once a signature exists, the prompt always switches to the edit text and the form's
			// hint is ignored.
			holder.formValue.setText(R.string.label_form_tap_to_edit_signature)
			holder.formPreview.setImageBitmap(bitMap)
			holder.formPreview.visibility = View.VISIBLE
		}

		holder.label.text = form.formLabel

		if (form.formDescription.isEmpty()) {
			holder.description.visibility = View.GONE
		} else {
			holder.description.visibility = View.VISIBLE
			holder.description.text = form.formDescription
		}

		if (form.verifyInput) {
			if (validateForm && !form.isInputValid()) {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextFormError))
			} else {
				holder.isRequired.setTextColor(ContextCompat.getColor(activity, R.color.colorTextSecondaryDim))
			}
			holder.isRequired.visibility = View.VISIBLE
		} else {
			holder.isRequired.visibility = View.GONE
		}
	}

	private fun bindDividerViewHolder(holder: FormDividerViewHolder, position: Int) {
	}

	/**
	 * setupSection runs for every row, including disclaimer rows that have no branch below. It
	 * must come before the type-specific bind so that header backgrounds can override the section
	 * styling.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		setupSection(forms[position], holder.itemView)
		when {
			holder is FormSingleLineViewHolder -> {
				bindSingleLineViewHolder(holder, position)
			}
			holder is FormMultiLineViewHolder -> {
				bindMultiLineViewHolder(holder, position)
			}
			holder is FormHeaderViewHolder -> {
				bindHeaderViewHolder(holder, position)
			}
			holder is FormDatePickerViewHolder -> {
				bindDatePickerViewHolder(holder, position)
			}
			holder is FormSinglePickerViewHolder -> {
				bindSingleSelectViewHolder(holder, position)
			}
			holder is FormMultiPickerViewHolder -> {
				bindMultiSelectViewHolder(holder, position)
			}
			holder is FormSegmentedControlViewHolder -> {
				bindSegmentedControlsViewHolder(holder, position)
			}
			holder is FormTimePickerViewHolder -> {
				bindTimePickerViewHolder(holder, position)
			}
			holder is FormDateTimePickerViewHolder -> {
				bindDateTimePickerViewHolder(holder, position)
			}
			holder is FormToggleViewHolder -> {
				bindToggleViewHolder(holder, position)
			}
			holder is FormAddButtonViewHolder -> {
				bindAddButtonViewHolder(holder, position)
			}
			holder is FormSignatureViewHolder -> {
				bindSignatureViewHolder(holder, position)
			}
			holder is FormDividerViewHolder -> {
				bindDividerViewHolder(holder, position)
			}
		}
	}

	/**
	 * viewType is the formType from getItemViewType. It must equal the ordinal of one of the
	 * FormBuilderType values listed below; any other value throws at creation time.
	 */
	@Throws(RuntimeException::class)
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when {
			viewType == FormBuilderType.DISCLAIMER.ordinal -> {
				val binder = FormItemDisclaimerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormDisclaimerViewHolder(binder)
			}
			viewType == FormBuilderType.SINGLE_LINE.ordinal -> {
				val binder = FormItemSingleLineInputBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormSingleLineViewHolder(binder)
			}
			viewType == FormBuilderType.MULTI_LINE.ordinal -> {
				val binder = FormItemMultiLineInputBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormMultiLineViewHolder(binder)
			}
			viewType == FormBuilderType.HEADER.ordinal -> {
				val binder = FormItemHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormHeaderViewHolder(binder)
			}
			viewType == FormBuilderType.DATE_PICKER.ordinal -> {
				val binder = FormItemDatePickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormDatePickerViewHolder(binder)
			}
			viewType == FormBuilderType.SINGLE_PICKER.ordinal -> {
				val binder = FormItemSingleSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormSinglePickerViewHolder(binder)
			}
			viewType == FormBuilderType.MULTI_PICKER.ordinal -> {
				val binder = FormItemMultiSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormMultiPickerViewHolder(binder)
			}
			viewType == FormBuilderType.SEGMENTED_CONTROL.ordinal -> {
				val binder = FormItemSegmentedControlBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormSegmentedControlViewHolder(binder)
			}
			viewType == FormBuilderType.TIME_PICKER.ordinal -> {
				val binder = FormItemTimePickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormTimePickerViewHolder(binder)
			}
			viewType == FormBuilderType.DATE_TIME_PICKER.ordinal -> {
				val binder = FormItemDateTimePickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormDateTimePickerViewHolder(binder)
			}
			viewType == FormBuilderType.TOGGLE.ordinal -> {
				val binder = FormItemToggleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormToggleViewHolder(binder)
			}
			viewType == FormBuilderType.BUTTON.ordinal -> {
				val binder = FormItemButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormAddButtonViewHolder(binder)
			}
			viewType == FormBuilderType.SIGNATURE.ordinal -> {
				val binder = FormItemSignatureBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormSignatureViewHolder(binder)
			}
			viewType == FormBuilderType.DIVIDER.ordinal -> {
				val binder = FormItemDividerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				FormDividerViewHolder(binder)
			}
			else -> throw RuntimeException("Unknown view type")
		}
	}

	override fun getItemCount(): Int {
		return forms.size
	}

	/**
	 * Uses the form's stored formType directly, so it has to match the ordinals onCreateViewHolder
	 * compares against.
	 */
	override fun getItemViewType(position: Int): Int = forms[position].formType

	/**
	 * Converts the form's four dp paddings to pixels. Rows outside a section use them as plain
	 * padding. Rows inside a section draw a section drawable instead: the start and end values
	 * become margins that inset it, horizontal padding is fixed to normalPadding, and the vertical
	 * values become outer margins only at the section's first or last row.
	 */
	private fun setupSection(form: BaseForm, view: View) {

		val paddingTop = Utils.dpToPx(form.formTopPadding, activity.resources)
		val paddingBottom = Utils.dpToPx(form.formBottomPadding, activity.resources)
		val paddingStart = Utils.dpToPx(form.formStartPadding, activity.resources)
		val paddingEnd = Utils.dpToPx(form.formEndPadding, activity.resources)

		// Both conditions must hold for the plain style. Otherwise the when below decides, and a
		// SECTION_NONE type that reaches it matches the empty else branch and changes nothing.
		if (!form.hasSection() && form.formSectionType == FormSectionType.SECTION_NONE) {
			// no section, apply padding and background normally
			view.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
			view.background = null
			view.setBackgroundColor(normalBg)

			// reset margins in case they were applied
			(view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
			(view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
			(view.layoutParams as ViewGroup.MarginLayoutParams).marginStart = 0
			(view.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 0

			return
		}

		// check the section type and apply accordingly
		when (form.formSectionType) {
			// The first row keeps the form's top padding as an outer top margin and uses
			// sectionPadding inside. With formTopPadding 16, the view sits 16dp (converted to
			// pixels) below the row above it, and its content starts sectionPadding below the
			// drawable's top edge.
			FormSectionType.SECTION_TOP -> {
				view.setBackgroundResource(R.drawable.form_section_top_background)
				view.setPadding(normalPadding, sectionPadding, normalPadding, paddingBottom)
				(view.layoutParams as ViewGroup.MarginLayoutParams).marginStart = paddingStart
				(view.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = paddingEnd
				(view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = paddingTop
				(view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
			}
			// Middle rows get no vertical margins, so they meet the rows above and below and the
			// drawables join into one block.
			FormSectionType.SECTION_MIDDLE -> {
				view.setBackgroundResource(R.drawable.form_section_middle_background)
				view.setPadding(normalPadding, paddingTop, normalPadding, paddingBottom)
				(view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
				(view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
				(view.layoutParams as ViewGroup.MarginLayoutParams).marginStart = paddingStart
				(view.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = paddingEnd
			}
			// Mirrors SECTION_TOP: sectionPadding goes inside at the bottom and the form's bottom
			// padding becomes the outer bottom margin.
			FormSectionType.SECTION_BOTTOM -> {
				view.setBackgroundResource(R.drawable.form_section_bottom_background)
				view.setPadding(normalPadding, paddingTop, normalPadding, sectionPadding)
				(view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
				(view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = paddingBottom
				(view.layoutParams as ViewGroup.MarginLayoutParams).marginStart = paddingStart
				(view.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = paddingEnd
			}
			// A one-row section gets the outer margins and inner sectionPadding on both top and
			// bottom.
			FormSectionType.SECTION_SINGLE -> {
				view.setBackgroundResource(R.drawable.form_section_single_background)
				view.setPadding(normalPadding, sectionPadding, normalPadding, sectionPadding)
				(view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = paddingTop
				(view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = paddingBottom
				(view.layoutParams as ViewGroup.MarginLayoutParams).marginStart = paddingStart
				(view.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = paddingEnd
			}
			else -> {
			}
		}

	}

	/**
	 * The position is captured when the dialog opens, and the result is written to whatever form
	 * sits at that index when it arrives. The string is stored as-is and must be Base64 image
	 * data, because bindSignatureViewHolder decodes it that way.
	 */
	internal fun showSignatureDialog(position: Int) {
		val signatureDialog = SignatureDialog().apply {
			listener = object : SignatureDialog.OnSignatureSetListener {
				override fun onSignatureSet(signature: String) {
					forms[position].asSignature().formValue = signature
					forms[position].setInputValid(true)
					notifyItemChanged(position)
				}
			}
		}
		signatureDialog.show(activity.supportFragmentManager, "signature dialog")
	}

	/**
	 * A two-step flow. The chosen date is stored as soon as it is set, and the time dialog then
	 * opens from the listener. Validity and the rebind happen only after the time step, so
	 * cancelling the time dialog leaves the new date stored but the row neither revalidated nor
	 * redrawn.
	 */
	private fun showDateTimePicker(position: Int) {
		val datePickerDialog = DatePickerDialog().apply {
			startDate = forms[position].asDateTimePicker().formValue.date
			listener = object : DatePickerDialog.OnDateSetListener {
				override fun onDateSet(date: FormDate) {
					forms[position].asDateTimePicker().formValue.date = date
					showDateTimePickerTimeStep(position)
				}
			}
		}
		datePickerDialog.show(activity.supportFragmentManager, "date time picker")
	}

	/**
	 * Starts from the stored time, then writes the time into the same value object whose date the
	 * first step just set.
	 */
	private fun showDateTimePickerTimeStep(position: Int) {
		val timePickerDialog = TimePickerDialog().apply {
			startTime = forms[position].asDateTimePicker().formValue.time
			listener = object : TimePickerDialog.OnTimeSetListener {
				override fun onTimeSet(time: FormTime) {
					forms[position].asDateTimePicker().formValue.time = time
					forms[position].setInputValid(true)
					notifyItemChanged(position)
				}
			}
		}
		timePickerDialog.show(activity.supportFragmentManager, "date time picker")
	}

	/**
	 * startTime is assigned after the listener, but both are set inside apply before show, so the
	 * order has no effect.
	 */
	private fun showTimePicker(position: Int) {
		val timePickerDialog = TimePickerDialog().apply {
			listener = object : TimePickerDialog.OnTimeSetListener {
				override fun onTimeSet(time: FormTime) {
					forms[position].asTimePicker().formValue = time
					forms[position].setInputValid(true)
					notifyItemChanged(position)
				}
			}
			startTime = forms[position].asTimePicker().formValue
		}
		timePickerDialog.show(activity.supportFragmentManager, "time picker")
	}

	/**
	 * Changes stay local until Set is pressed, and Cancel discards them. Radio ids are the option
	 * indexes, so the group's checked id and checkedId use the same numbers.
	 */
	private fun showSingleSelect(position: Int) {

		val form = forms[position].asSinglePicker()
		val options = form.formValueOptions.toTypedArray()
		val inflater = activity.layoutInflater
		val binder = DialogRadioGroupBinding.inflate(inflater)

		var checkedId = form.formValue

		options.mapIndexed { index, option ->
			val radio = inflater.inflate(R.layout.dialog_radio, null) as RadioButton
			radio.text = option
			radio.id = index
			// A RadioButton does not uncheck itself when tapped again, so tapping the checked
			// option clears the group by hand and sets checkedId to -1; that lets Set store no
			// selection and mark the form invalid.
			radio.setOnClickListener {
				if (index == checkedId) {
					checkedId = -1
					binder.dialogRadioGroup.clearCheck()
				} else {
					checkedId = index
				}
			}
			binder.dialogRadioGroup.addView(radio)
		}

		// check with -1 clears the group, so an unset form opens with nothing selected.
		binder.dialogRadioGroup.check(form.formValue)

		val builder = AlertDialog.Builder(activity).apply {
			setTitle(form.formLabel)
			setView(binder.root)
			setNegativeButton(R.string.alert_button_cancel, null)
			setPositiveButton(R.string.alert_button_set) { _, _ ->
				form.formValue = checkedId
				form.setInputValid(checkedId != -1)
				notifyItemChanged(position)
			}
		}

		builder.create().show()
	}

	private fun showMultiSelect(position: Int) {

		val form = forms[position].asMultiPicker()
		val options = form.formValueOptions.toTypedArray()

		// checkedItems drives the initial checkboxes and selected is a working copy; any stored
		// index past the option count throws here.
		val checkedItems = BooleanArray(options.size)
		for (n in options.indices) {
			checkedItems[n] = false
		}

		val selected = mutableSetOf<Int>()
		form.formValue.forEach {
			selected.add(it)
			checkedItems[it] = true
		}

		val builder = AlertDialog.Builder(activity).apply {
			setTitle(form.formLabel)
			setMultiChoiceItems(options, checkedItems) { _, which, isChecked ->
				if (isChecked) {
					selected.add(which)
				} else {
					selected.remove(which)
				}
			}
			setNegativeButton(R.string.alert_button_cancel, null)
			// The stored list is replaced only when Set is pressed, then sorted. For example, with
			// a stored [0, 2], unchecking 0 and checking 1 gives selected {2, 1}, which is stored
			// as [1, 2]. An empty selection marks the form invalid.
			setPositiveButton(R.string.alert_button_set) { _, _ ->
				form.formValue.clear()
				form.formValue.addAll(selected)
				form.formValue.sort()
				form.setInputValid(selected.isNotEmpty())
				notifyItemChanged(position)
			}
		}

		builder.create().show()
	}

	/**
	 * Opens at the stored date, and a chosen date replaces it, marks the row valid and rebinds it;
	 * cancelling changes nothing.
	 */
	private fun showDatePicker(position: Int) {
		val datePickerDialog = DatePickerDialog().apply {
			listener = object : DatePickerDialog.OnDateSetListener {
				override fun onDateSet(date: FormDate) {
					forms[position].asDatePicker().formValue = date
					forms[position].setInputValid(true)
					notifyItemChanged(position)
				}
			}
			startDate = forms[position].asDatePicker().formValue
		}
		datePickerDialog.show(activity.supportFragmentManager, "date picker")
	}

}
