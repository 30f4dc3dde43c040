/*
 * Shows a support ticket and its comment thread in a RecyclerView. Position 0 always binds the
 * ticket detail. Later positions bind entries of a flat list of (indent depth, comment) pairs, so
 * each comment sits at list index position minus one; when that list is empty, a single
 * empty-state row is shown instead. Tapping a comment's reply button reports the comment id and
 * position to the registered listener, marks that comment as the reply target and tints its row.
 * cancelReply clears the mark and redraws the old row, and replacing the ticket or the comment
 * tree cancels any pending reply first.
 */
package ca.pridedor.android.library.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ca.pridedor.android.library.R
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.databinding.ItemDashboardEmptyBinding
import ca.pridedor.android.library.databinding.ItemTicketCommentBinding
import ca.pridedor.android.library.databinding.ItemTicketDetailBinding
import ca.pridedor.android.library.models.SupportTicket
import ca.pridedor.android.library.models.SupportTicketComment
import ca.pridedor.android.library.setOnSingleClickListener
import ca.pridedor.android.library.toCapitalised

class CommentAdapter(private val context: Context, private var mTicket: SupportTicket) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Stable ids come from getItemId: fixed constants for the detail and empty rows, and the
        // converted comment id for each comment row.
        setHasStableIds(true)
    }

    private var listener: OnItemClickListener? = null
    private val items = ArrayList<Pair<Int, SupportTicketComment>>()

    /**
     * replyId and replyPosition are set together by the reply button and cleared together by
     * cancelReply; replyPosition is an adapter position, so it counts the detail row.
     */
    private var replyId: String? = null
    private var replyPosition: Int? = null

    fun setOnClick(onClick: OnItemClickListener) {
        this.listener = onClick
    }

    fun addTicket(ticket: SupportTicket) {
        // Cancelling first redraws any highlighted comment row; only the detail row at position 0
        // is refreshed for the new ticket.
        cancelReply()
        mTicket = ticket
        notifyItemChanged(0)
    }

    fun addCommentTree(comments: ArrayList<Pair<Int, SupportTicketComment>>) {
        // The reply target is cleared first because its stored position may not point at the same
        // comment once the list is replaced.
        cancelReply()
        if (items.isNotEmpty()) {
            items.clear()
        }
        items.addAll(comments)

        notifyDataSetChanged()
    }

    fun cancelReply() {
        replyId = null
        // Redraws the previously highlighted row so onBindViewHolder gives it the normal tint
        // again, now that replyId is null.
        if (replyPosition != null) {
            notifyItemChanged(replyPosition ?: 0)
        }
        replyPosition = null
    }

    fun getReplyPosition(): Int {
        // Returns -1 when no reply is in progress.
        return replyPosition ?: -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_DETAIL -> {
                val binding = ItemTicketDetailBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                DetailViewHolder(binding)
            }
            TYPE_COMMENT -> {
                val binding = ItemTicketCommentBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                CommentViewHolder(binding)
            }
            TYPE_EMPTY -> {
                val binding = ItemDashboardEmptyBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                EmptyViewHolder(binding)
            }
            else -> throw RuntimeException("Unknown View Type '$viewType'")
        }
    }

    override fun getItemViewType(position: Int): Int {

        // With three comments, position 0 is the detail and positions 1 to 3 are comments; with
        // none, position 1 is the empty row.
        return if (position == 0) TYPE_DETAIL
        else if (items.isEmpty()) TYPE_EMPTY
        else TYPE_COMMENT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DetailViewHolder) {
            holder.status.text = mTicket.status.toCapitalised()
            holder.type.addTags(arrayListOf(mTicket.type.toCapitalised()))
            holder.description.text = mTicket.message
            holder.date.text = context.getString(
                R.string.label_support_ticket_created_date,
                Utils.dateToPretty(mTicket.timestamp, true)
            )
        } else if (holder is CommentViewHolder) {
            // Offset by one because position 0 is the detail row.
            val indent = items[position-1].first
            val comment = items[position-1].second
            holder.comment.text = comment.message.trim()
            holder.userName.text = comment.commenter.fullName
            holder.date.text = Utils.dateToPrettyRelative(comment.timestamp)

            // Both branches set a tint because recycled views keep whatever tint they had from
            // their previous comment.
            if (comment.id == replyId) {
                holder.itemView.background.setTint(ContextCompat.getColor(context, R.color.colorArticleBackground))
            } else {
                holder.itemView.background.setTint(ContextCompat.getColor(context, R.color.colorMenuBackground))
            }

            // INVISIBLE keeps the button's space on closed tickets, so row layout does not shift.
            if (mTicket.status == "CLOSED") {
                holder.btnReply.visibility = View.INVISIBLE
            } else {
                holder.btnReply.visibility = View.VISIBLE
            }

            if (comment.commenter.role == "POSTER") {
                holder.dot.background.setTint(ContextCompat.getColor(context, R.color.colorPrimary))
            } else {
                holder.dot.background.setTint(ContextCompat.getColor(context, R.color.colorAccent))
            }

            // A separator appears above each top-level comment except the one at position 1, which
            // directly follows the detail.
            if (indent == 0 && position != 1) {
                holder.separator.visibility = View.VISIBLE
            } else {
                holder.separator.visibility = View.GONE
            }

            // Each depth level adds 20 dp of leading space; for example, indent 2 gives 40 dp.
            holder.indent.layoutParams = holder.indent.layoutParams.apply {
                width = Utils.dpToPx(indent * 20, context.resources)
            }

            // Old bars are removed because a recycled holder may still hold bars from a deeper
            // comment. Indent 2 adds bars at 40 dp and then 20 dp margins.
            holder.llBars.removeAllViews()
            for (i in indent downTo 1) {
                applyVerticalBar(holder.llBars, i)
            }

        }
    }

    /**
     * Adds a 2 dp wide, full-height bar offset from the start by level times 20 dp, matching the
     * indent width of that level.
     */
    private fun applyVerticalBar(rootView: FrameLayout, level: Int) {
        val verticalBar = View(context)
        val params =
            FrameLayout.LayoutParams(Utils.dpToPx(2, context.resources), FrameLayout.LayoutParams.MATCH_PARENT).apply {
                setMargins(Utils.dpToPx(level * 20, context.resources), 0, 0, 0)
            }

        verticalBar.id = View.generateViewId()
        verticalBar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTintIconLight))
        verticalBar.layoutParams = params
        rootView.addView(verticalBar)
    }

    override fun getItemCount(): Int {
        // There are always at least two rows, so the detail and either the empty view or the
        // comments are shown.
        return if (items.isEmpty()) {
            2 // the ticket detail and the empty view
        } else {
            items.size + 1 // add the ticket detail item
        }
    }

    override fun getItemId(position: Int): Long {
        return when(position) {
            0 -> TYPE_DETAIL.toLong()
            else -> {
                if (items.isEmpty()) {
                    TYPE_EMPTY.toLong()
                } else {
                    // Comment ids are turned into longs through Utils.getIdAsLong to serve as
                    // stable ids.
                    Utils.getIdAsLong(items[position-1].second.id)
                }
            }
        }
    }

    inner class CommentViewHolder(binding: ItemTicketCommentBinding): RecyclerView.ViewHolder(binding.root) {
        val view: View = binding.root
        val indent = binding.indent
        val llBars = binding.llBars
        val userName = binding.tvUser
        val date = binding.tvDate
        val comment = binding.tvComment
        val dot = binding.vDot
        val btnReply = binding.tvReply
        val separator = binding.vSeparator


        init {
            // The listener is told first. Then any earlier target is cancelled so its row loses
            // the highlight, and the tapped comment becomes the new target and is redrawn
            // highlighted.
            btnReply.setOnSingleClickListener {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnSingleClickListener
                listener?.onItemClicked(items[position-1].second.id, position)

                if (replyId != null) { // meaning already replying to one comment
                    cancelReply()
                }

                replyId = items[position-1].second.id
                replyPosition = position
                notifyItemChanged(position)
            }
        }
    }

    inner class EmptyViewHolder(binding: ItemDashboardEmptyBinding): RecyclerView.ViewHolder(binding.root) {
        init {
            binding.itemFeedEmpty.text = context.getString(R.string.empty_support_ticket_comments)
        }
    }

    class DetailViewHolder(binding: ItemTicketDetailBinding): RecyclerView.ViewHolder(binding.root) {
        val status = binding.tvDetailStatus
        val date = binding.tvDetailDate
        val type = binding.htvDetailType
        val description = binding.tvDetailDescription
    }

    private companion object {
        const val TYPE_DETAIL = 1
        const val TYPE_COMMENT = 2
        const val TYPE_EMPTY = 3
    }

    /**
     * Being a fun interface, it lets callers pass a lambda to setOnClick.
     */
    fun interface OnItemClickListener {
        fun onItemClicked(commentId: String, position: Int)
    }

}
