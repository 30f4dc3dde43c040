/*
 * Lists submitted forms in a RecyclerView, or a single empty-state row when there are none.
 * getItemCount and getItemViewType both check only whether the list is empty. So until addItems
 * adds something, the adapter reports one row of the empty type, and after that every row is a
 * form. Form rows show the headline, a 1-based index from the second row on, and the sent date. A
 * tap looks up the holder's current position and passes that item to listener.
 */
package ca.pridedor.android.library.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ca.pridedor.android.library.R
import ca.pridedor.android.library.databinding.ItemDashboardEmptyBinding
import ca.pridedor.android.library.databinding.ItemSentFormBinding
import ca.pridedor.android.library.models.database.FormSubmitted
import ca.pridedor.android.library.setOnSingleClickListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SentFormsAdapter(private val context: Context) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private val items = arrayListOf<FormSubmitted>()
	/**
	 * Built lazily on first bind. The pattern gives the full month name, a two-digit day and a
	 * four-digit year, in the device's default locale.
	 */
	private val dateFormat by lazy { SimpleDateFormat("MMMM dd yyyy", Locale.getDefault()) }
	var listener: OnItemClicked? = null

	/**
	 * An empty list changes nothing: the empty-state row is already counted. Otherwise the
	 * empty-state row, if shown, is removed. Items are appended but the insert is always reported
	 * at position 0, so this assumes the list was empty before the call.
	 */
	fun addItems(listOfItems: List<FormSubmitted>) {
		if (listOfItems.isNotEmpty()) {
			if (items.isEmpty()) notifyItemRemoved(0)
			items.addAll(listOfItems)
			notifyItemRangeInserted(0, listOfItems.size)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
		when (viewType) {
			TYPE_REGULAR -> ViewHolder(
				ItemSentFormBinding.inflate(
					LayoutInflater.from(parent.context),
					parent,
					false
				)
			)
			TYPE_EMPTY_VIEW -> EmptyViewHolder(
				ItemDashboardEmptyBinding.inflate(
					LayoutInflater.from(parent.context),
					parent,
					false
				)
			)
			else -> throw RuntimeException("Unknown View Type '$viewType'")
		}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (holder) {
			is ViewHolder -> {
				val calendar = Calendar.getInstance()
				// sentDate is read as epoch milliseconds.
				calendar.timeInMillis = items[position].sentDate

				// The first row shows the bare headline, while later rows get their 1-based index.
				// For example, position 2 is shown as "(3) headline".
				if (position == 0) {
					holder.title.text =
						items[position].headline

				} else {
					holder.title.text =
						"(${position + 1}) ${items[position].headline}"
				}
				holder.date.text = context.getString(
					R.string.label_form_sent_date,
					dateFormat.format(calendar.time)
				)
			}
			is EmptyViewHolder -> {
				holder.emptyText.text = context.getString(R.string.empty_sent_forms)
			}
		}
	}

	override fun getItemCount(): Int {
		// An empty list still reports one row, so the empty-state holder gets bound.
		return if (items.isEmpty()) 1 else items.size
	}

	override fun getItemViewType(position: Int): Int {
		return when {
			// The type does not depend on position: with one or more items, every row is regular.
			items.isEmpty() -> TYPE_EMPTY_VIEW
			else -> TYPE_REGULAR
		}
	}

	inner class ViewHolder(binding: ItemSentFormBinding) : RecyclerView.ViewHolder(binding.root) {
		val title = binding.itemFormTitle
		val date = binding.itemFormDate

		init {
			binding.root.setOnSingleClickListener {
				// adapterPosition can be NO_POSITION while an update is pending. The check keeps
				// items from being indexed with -1.
				val position = adapterPosition
				if (position != RecyclerView.NO_POSITION) {
					listener?.onItemClicked(items[position])
				}
			}
		}
	}

	class EmptyViewHolder(binding: ItemDashboardEmptyBinding) :
		RecyclerView.ViewHolder(binding.root) {
		val emptyText = binding.itemFeedEmpty
	}

	interface OnItemClicked {
		fun onItemClicked(item: FormSubmitted)
	}

	/**
	 * The values only need to differ; onCreateViewHolder throws for any other type.
	 */
	private companion object {
		const val TYPE_REGULAR = 1
		const val TYPE_EMPTY_VIEW = 2
	}
}
