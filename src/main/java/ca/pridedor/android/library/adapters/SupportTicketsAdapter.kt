/*
 * Shows a paged list of support tickets. An optional footer row at index items.size shows either a
 * loading indicator or an end-of-feed message. Three flags decide the row count and the row types:
 * isLoadingInitial, isLoadingMore and isEndOfFeed. addItems replaces the list and resets the
 * paging flags, while addMoreItems appends a page. setIsLoadingMore and setEndOfFeed add, remove
 * or rebind the footer. Stable ids come from ticket ids, with fixed ids for the empty and footer
 * rows.
 */
package ca.pridedor.android.library.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ca.pridedor.android.library.R
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.databinding.ItemDashboardEmptyBinding
import ca.pridedor.android.library.databinding.ItemDashboardEndlessBinding
import ca.pridedor.android.library.databinding.ItemSupportTicketBinding
import ca.pridedor.android.library.models.SupportTicket
import ca.pridedor.android.library.models.SupportTicketComment
import ca.pridedor.android.library.setOnSingleClickListener
import ca.pridedor.android.library.toCapitalised

class SupportTicketsAdapter(private val context: Context) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	private var listener: OnItemPressedListener? = null
	private val items = arrayListOf<SupportTicket>()

	/**
	 * While true, getItemCount returns 0, hiding even the empty row; addItems sets it back to
	 * false.
	 */
	var isLoadingInitial = false
	private var isLoadingMore = false
	private var isEndOfFeed = false

	init {
		// Stable ids make RecyclerView rely on getItemId, which must give each row a distinct id.
		setHasStableIds(true)
	}

	fun setOnClick(onPress: OnItemPressedListener) {
		this.listener = onPress
	}

	fun addItems(list: ArrayList<SupportTicket>) {
		// Any existing items or paging state is dropped, so this call always starts a fresh list.
		if (items.isNotEmpty() || isLoadingMore || isEndOfFeed) {
			items.clear()
			isLoadingMore = false
			isEndOfFeed = false
		}

		items.addAll(list)
		isLoadingInitial = false
		// A full refresh is used because the row count can change in any way here.
		notifyDataSetChanged()
	}

	fun addMoreItems(more: ArrayList<SupportTicket>) {
		// put the previous position before update: the loading row sits right after the items
		val prevLoadingPos = items.size
		val prevSize = items.size

		// Clearing the flag first makes the count drop by one to match the removal. For example,
		// 10 items plus a loader is 11 rows; removing position 10 leaves 10, and inserting 5 at 10
		// gives 15.
		isLoadingMore = false
		notifyItemRemoved(prevLoadingPos)
		items.addAll(more)
		notifyItemRangeInserted(prevSize, more.size)
	}

	fun setEndOfFeed(endOfFeed: Boolean) {
		isEndOfFeed = endOfFeed
		// The loading footer is already present, so it stays and is rebound to show the
		// end-of-feed message.
		if (isLoadingMore && endOfFeed) {
			isLoadingMore = false
			notifyItemChanged(items.size)
		} else if (endOfFeed) {
			// A footer row is added after the last item.
			notifyItemInserted(items.size)
		} else {
			// The footer row at items.size is removed.
			notifyItemRemoved(items.size)
		}
	}

	fun setIsLoadingMore(isLoadingMore: Boolean) {

		this.isLoadingMore = isLoadingMore

		// With the end-of-feed row already present, that row is refreshed in place; otherwise the
		// loading row is inserted or removed. All notifications target position items.size.
		if (isLoadingMore && isEndOfFeed) {
			notifyItemChanged(items.size)
		} else if (isLoadingMore) {
			notifyItemInserted(items.size)
		} else {
			notifyItemRemoved(items.size)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
		when (viewType) {
			TYPE_REGULAR_VIEW -> ViewHolder(
				ItemSupportTicketBinding.inflate(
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
			TYPE_ENDLESS_SCROLL -> EndlessScrollViewHolder(
				ItemDashboardEndlessBinding.inflate(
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
				val item = items[position]
				val commentCount = getCommentCount(item)
				// The singular string is used only for exactly one; zero and larger counts use the
				// plural.
				val commentString = if (commentCount == 1) {
					context.getString(R.string.label_comment_count, commentCount)
				} else context.getString(R.string.label_comment_count_plural, commentCount)

				holder.status.text = item.status.toCapitalised()
				// The tag view shows the ticket type and the comment count.
				holder.type.addTags(arrayListOf(item.type.toCapitalised(), commentString))
				holder.description.text = item.message
				holder.date.text = context.getString(
					R.string.label_support_ticket_created_date,
					Utils.dateToPretty(item.timestamp)
				)
			}
			is EmptyViewHolder -> {
				holder.emptyText.text = context.getString(R.string.empty_support_tickets)
			}
			is EndlessScrollViewHolder -> {
				// The same footer holder shows either the spinner or the end message, chosen by
				// isLoadingMore at bind time.
				if (isLoadingMore) {
					holder.loadingView.visibility = View.VISIBLE
					holder.endFeedView.visibility = View.GONE
				} else {
					holder.loadingView.visibility = View.GONE
					holder.endFeedView.visibility = View.VISIBLE
					holder.endFeedText.text = context.getString(
						R.string.empty_infinite_scroll_support_tickets
					)
				}
			}
		}
	}

	override fun getItemCount(): Int {
		return when {
			// Checked before the empty case, so during the first load nothing is shown, not the
			// empty row.
			isLoadingInitial -> {
				0
			}
			items.isEmpty() -> {
				1
			}
			// The footer counts only while one of the two flags is set.
			!isLoadingMore && !isEndOfFeed -> {
				items.size
			}
			else -> {
				// Add one for the loading or end-of-feed view
				items.size + 1
			}
		}
	}

	override fun getItemViewType(position: Int): Int {
		return when {
			items.isEmpty() -> {
				TYPE_EMPTY_VIEW
			}
			(isLoadingMore && position == items.size) || (isEndOfFeed && position == items.size) -> {
				TYPE_ENDLESS_SCROLL
			}
			else -> {
				TYPE_REGULAR_VIEW
			}
		}
	}

	override fun getItemId(position: Int): Long {
		return when (getItemViewType(position)) {
			// The converted ticket id serves as the stable id. The fixed values 2 and 3 for the
			// placeholder and footer share this id space.
			TYPE_REGULAR_VIEW -> Utils.getIdAsLong(items[position].id)
			TYPE_EMPTY_VIEW -> 2
			TYPE_ENDLESS_SCROLL -> 3
			else -> RecyclerView.NO_ID
		}
	}

	/**
	 * Returns the number of comments, including nested replies, for a [SupportTicket]
	 *
	 * @param element SupportTicket or SupportTicketComment
	 * @return Number of comments
	 */
	private fun getCommentCount(element: Any): Int {
		// Counts recursively, so each direct comment or reply adds one plus its own nested count.
		// For example, a ticket with two comments, one having three replies, of which one has one
		// reply, gives 2 + (3 + 1) + 0 = 6. Elements of any other type count as 0.
		var count = 0
		when (element) {
			is SupportTicket -> {
				count = element.comments.size

				for (comment in element.comments) {
					count += getCommentCount(comment)
				}
			}
			is SupportTicketComment -> {
				count = element.replies.size

				for (comment in element.replies) {
					count += getCommentCount(comment)
				}
			}
		}
		return count
	}

	inner class ViewHolder(binding: ItemSupportTicketBinding) :
		RecyclerView.ViewHolder(binding.root) {
		val status = binding.itemSupportTicketStatus
		val type = binding.itemSupportTicketType
		val description = binding.itemSupportTicketDescription
		val date = binding.itemSupportTicketDate

		init {
			binding.root.setOnSingleClickListener {
				onClick()
			}

			// The tag view gets its own listener, so taps on the tags also report the ticket.
			type.setOnSingleClickListener {
				onClick()
			}
		}

		private fun onClick() {
			val position = adapterPosition
			if (position != RecyclerView.NO_POSITION) {
				listener?.onItemPressed(items[position])
			}
		}
	}

	class EmptyViewHolder(binding: ItemDashboardEmptyBinding) :
		RecyclerView.ViewHolder(binding.root) {
		val emptyText = binding.itemFeedEmpty
	}

	class EndlessScrollViewHolder(binding: ItemDashboardEndlessBinding) :
		RecyclerView.ViewHolder(binding.root) {
		/**
		 * Both views live in one footer layout, and onBindViewHolder shows exactly one of them.
		 */
		val loadingView: View = binding.llLoading
		val endFeedView: View = binding.llEndFeed
		val endFeedText = binding.tvEndFeed
	}

	fun interface OnItemPressedListener {
		fun onItemPressed(ticket: SupportTicket)
	}

	private companion object {
		const val TYPE_REGULAR_VIEW = 1
		const val TYPE_EMPTY_VIEW = 2
		const val TYPE_ENDLESS_SCROLL = 3
	}
}
