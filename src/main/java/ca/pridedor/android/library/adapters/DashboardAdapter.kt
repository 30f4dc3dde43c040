package ca.pridedor.android.library.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ca.pridedor.android.library.R
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.customViews.HorizontalTagView
import ca.pridedor.android.library.databinding.ItemDashboardBinding
import ca.pridedor.android.library.databinding.ItemDashboardEmptyBinding
import ca.pridedor.android.library.databinding.ItemDashboardEndlessBinding
import ca.pridedor.android.library.databinding.ItemDashboardFeaturedBinding
import ca.pridedor.android.library.databinding.ItemDashboardPinnedBinding
import ca.pridedor.android.library.models.Feed
import ca.pridedor.android.library.setOnSingleClickListener
import com.bumptech.glide.Glide

class DashboardAdapter(
    private val context: Context,
    private val isGuest: Boolean,
    private val emptyFeedText: String,
    private val endOfFeedText: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var isLoadingMore = false
    var isLoadingInitial = false
    private var isEndOfFeed = false

    /**
     * List of feed objects and their data
     */
    private var items = arrayListOf<Feed>()
    var onItemClickedListener: OnItemClickedListener? = null

    private companion object {
        const val TYPE_REGULAR_VIEW = 1
        const val TYPE_PINNED = 2
        const val TYPE_FEATURED = 3
        const val TYPE_EMPTY_VIEW = 4
        const val TYPE_ENDLESS_SCROLL = 5
    }

    init {
        // Stable IDs come from getItemId, so every position must map to a distinct, unchanging ID.
        // Feed rows use the feed ID, and the empty and footer rows use fixed values.
        setHasStableIds(true)
    }

    /**
     * This method sets the list of feed items that should be displayed in this adapter
     * @param feedItems The list of items that should be displayed
     */
    fun addItems(feedItems: ArrayList<Feed>) {
        // In case we have to update the list from scratch, remove all old items first
        if (items.isNotEmpty() || isLoadingMore || isEndOfFeed) {
            // The old size must be read before clearing, because itemCount depends on both items
            // and the loading and end flags. With 10 items and a footer, 11 rows are removed.
            val oldSize: Int = itemCount
            items.clear()
            // Both flags are reset so that the footer row is no longer counted after the clear.
            isLoadingMore = false
            isEndOfFeed = false
            notifyItemRangeRemoved(0, oldSize)
        } else if (!isLoadingInitial && items.isEmpty()) {
            // The empty view is already shown and there is still nothing to show
            if (feedItems.isEmpty()) {
                // The single empty row stays as it is, so nothing is removed or inserted.
                return
            }
            // In this case, the items were previously cleared and there are now items in the list
            notifyItemRemoved(0)
        }

        // Add all new items
        items.addAll(feedItems)

        // This flag must be cleared before notifying. While it is set, itemCount reports 0 and the
        // insert would not match the count.
        isLoadingInitial = false
        // With an empty result, the one inserted row is the empty view at position 0.
        if (feedItems.isEmpty()) {
            // No results found, notify change
            notifyItemInserted(0)
        } else {
            // Notify change
            notifyItemRangeInserted(0, feedItems.size)
        }
    }

    /**
     * This returns the adapter's own list, so changes made by the caller affect the adapter
     * without any notification.
     */
    fun getFeedItems(): ArrayList<Feed> {
        return items
    }

    /**
     * This method adds more items to the end of the list to implement endless scroll
     * @param moreFeed The next page of items that we would like to append to the back of the list
     */
    fun addMoreItems(moreFeed: ArrayList<Feed>) {
        // The loading footer sits right after the feed rows, at items.size.
        val startPos = items.size
        // New rows start where the feed rows end. For example, 10 existing items and 5 new ones
        // insert at positions 10 to 14.
        val sizeBeforeAdd = items.size
        // The flag is cleared before notifying, so the footer is no longer counted when
        // RecyclerView checks the new count.
        isLoadingMore = false
        notifyItemRemoved(startPos)
        items.addAll(moreFeed)
        notifyItemRangeInserted(sizeBeforeAdd, moreFeed.size)
    }

    /**
     * This method removes a certain feed item from the list
     * @param feedId The ID of the feed item that should be removed
     */
    fun removeItem(feedId: String) {
        // Find index of feed item
        val idx = items.indexOfFirst {
            it.id == feedId
        }

        // Remove feed item from list and update
        if (idx >= 0) {
            // Removing an item shifts later rows up by one, which matches the single-position
            // removal notice. Removing the last item with no footer leaves the count at 1, as the
            // row turns into the empty view.
            items.removeAt(idx)
            if (items.isEmpty() && !isLoadingMore && !isEndOfFeed) notifyItemChanged(0)
            else notifyItemRemoved(idx)
        }
    }

    /**
     * This method removes a certain like from a feed item
     * @param feedId The ID of the feed item
     */
    fun removeLike(feedId: String) {
        // Find index of feed item
        val idx = items.indexOfFirst {
            it.id == feedId
        }

        // Set like to false and update feed view
        if (idx >= 0) {
            // Only the model is changed here. The heart is redrawn from isLiked when the row is
            // rebound.
            items[idx].isLiked = false
            notifyItemChanged(idx)
        }
    }

    /**
     * This method adds a certain like to a feed item
     * @param feedId The ID of the feed item
     */
    fun addLike(feedId: String) {
        // Find index of feed item
        val idx = items.indexOfFirst {
            it.id == feedId
        }

        // Set like to true and update feed view
        if (idx >= 0) {
            items[idx].isLiked = true
            notifyItemChanged(idx)
        }
    }

    fun setEndOfFeed(endOfFeed: Boolean) {
        isEndOfFeed = endOfFeed
        // While loading more, a footer row already exists at items.size. It is rebound to show the
        // end-of-feed text instead of being inserted again.
        if (isLoadingMore && endOfFeed) {
            isLoadingMore = false
            notifyItemChanged(items.size)
        } else if (endOfFeed) {
            // Without a loading footer, turning on end of feed adds a new footer row after the
            // last item.
            notifyItemInserted(items.size)
        } else {
            notifyItemRemoved(items.size)
        }
    }

    /**
     * This method sets if a loading symbol should be shown at the end of the feed item list
     */
    fun setIsLoadingMore(isLoadingMore: Boolean) {
        this.isLoadingMore = isLoadingMore
        // When end of feed is already set, the existing footer is rebound to show the loading
        // symbol. Otherwise showing the loader adds a footer row at items.size, and hiding it
        // removes that row.
        if (isLoadingMore && isEndOfFeed) {
            notifyItemChanged(items.size)
        } else if (isLoadingMore) {
            notifyItemInserted(items.size)
        } else {
            notifyItemRemoved(items.size)
        }
    }

    /**
     * This class describes the main view holder and layout of the dashboard feed view item
     */
    inner class ViewHolder(binding: ItemDashboardBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Get all views from binding
         */
        val coverImage: ImageView = binding.itemFeedCoverImage
        val feedType: TextView = binding.itemFeedType
        val feedDate: TextView = binding.itemFeedDate
        val feedTitle: TextView = binding.itemFeedTitle
        val feedHeart: ImageView = binding.itemFeedHeart
        val tags: HorizontalTagView = binding.itemTags

        init {
            /**
             * On click listener for the whole item
             */
            binding.root.setOnSingleClickListener {
                // The position is read at click time rather than captured at bind time, because
                // rows move when items are added or removed.
                val pos = adapterPosition

                // Has nothing been clicked?
                if (pos == RecyclerView.NO_POSITION) {
                    return@setOnSingleClickListener
                }

                // Execute listener
                onItemClickedListener?.onItemClicked(items[pos])
            }

            /**
             * On click listener for the like button
             */
            feedHeart.setOnSingleClickListener {
                // Guests cannot change likes. The button is also hidden for guests
                // when the row is bound.
                if (isGuest) {
                    return@setOnSingleClickListener
                }

                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) {
                    return@setOnSingleClickListener
                }

                // Change heart status
                val newValue = !feedHeart.isSelected
                items[pos].isLiked = newValue
                feedHeart.isSelected = newValue

                // Execute listener
                onItemClickedListener?.onItemLiked(items[pos].id, newValue)
            }

            /**
             * On click listener for tags
             */
            tags.setOnSingleClickListener {
                val pos = adapterPosition

                // Has nothing been clicked?
                if (pos == RecyclerView.NO_POSITION) {
                    return@setOnSingleClickListener
                }

                // Execute listener
                onItemClickedListener?.onItemClicked(items[pos])
            }
        }
    }

    /**
     * This class describes the view holder of the featured dashboard feed view item
     */
    inner class ViewHolderFeatured(binding: ItemDashboardFeaturedBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Get all views from binding
         */
        val coverImage: ImageView = binding.itemFeedCoverImageFeatured
        val feedType: TextView = binding.itemFeedTypeFeatured
        val feedDate: TextView = binding.itemFeedDateFeatured
        val feedTitle: TextView = binding.itemFeedTitleFeatured
        val feedHeart: ImageView = binding.itemFeedHeartFeatured
        val tags: HorizontalTagView = binding.itemTagsFeatured

        init {
            /**
             * On click listener for the whole item
             */
            binding.root.setOnSingleClickListener {
                val pos = adapterPosition

                // Has nothing been clicked?
                if (pos == RecyclerView.NO_POSITION) {
                    return@setOnSingleClickListener
                }

                // Execute listener
                onItemClickedListener?.onItemClicked(items[pos])
            }

            /**
             * On click listener for the like button
             */
            feedHeart.setOnSingleClickListener {
                // Guests cannot change likes, as in the regular row
                if (isGuest) {
                    return@setOnSingleClickListener
                }

                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) {
                    return@setOnSingleClickListener
                }

                // Change heart status
                val newValue = !feedHeart.isSelected
                items[pos].isLiked = newValue
                feedHeart.isSelected = newValue

                // Execute listener
                onItemClickedListener?.onItemLiked(items[pos].id, newValue)
            }

            /**
             * On click listener for tags
             */
            tags.setOnSingleClickListener {
                val pos = adapterPosition

                // Has nothing been clicked?
                if (pos == RecyclerView.NO_POSITION) {
                    return@setOnSingleClickListener
                }

                // Execute listener
                onItemClickedListener?.onItemClicked(items[pos])
            }
        }
    }

    /**
     * This class describes the view holder of the pinned dashboard feed view item
     */
    inner class ViewHolderPinned(binding: ItemDashboardPinnedBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Get all views from binding
         */
        val coverImage: ImageView = binding.itemFeedCoverImagePinned
        val feedType: TextView = binding.itemFeedTypePinned
        val feedTitle: TextView = binding.itemFeedTitlePinned
        val feedHeart: ImageView = binding.itemFeedHeartPinned
        val tags: HorizontalTagView = binding.itemTagsPinned

        init {
            /**
             * On click listener for the whole item
             */
            binding.root.setOnSingleClickListener {
                val pos = adapterPosition

                // Has nothing been clicked?
                if (pos == RecyclerView.NO_POSITION) {
                    return@setOnSingleClickListener
                }

                // Execute listener
                onItemClickedListener?.onItemClicked(items[pos])
            }

            /**
             * On click listener for the like button
             */
            feedHeart.setOnSingleClickListener {
                // Guests cannot change likes, as in the regular row
                if (isGuest) {
                    return@setOnSingleClickListener
                }

                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) {
                    return@setOnSingleClickListener
                }

                // Change heart status
                val newValue = !feedHeart.isSelected
                items[pos].isLiked = newValue
                feedHeart.isSelected = newValue

                // Execute listener
                onItemClickedListener?.onItemLiked(items[pos].id, newValue)
            }

            /**
             * On click listener for tags
             */
            tags.setOnSingleClickListener {
                val pos = adapterPosition

                // Has nothing been clicked?
                if (pos == RecyclerView.NO_POSITION) {
                    return@setOnSingleClickListener
                }

                // Execute listener
                onItemClickedListener?.onItemClicked(items[pos])
            }
        }
    }

    /**
     * This class describes the view holder of the empty dashboard feed view item, that is shown when
     * there are no feed items on the dashboard
     */
    class EmptyViewHolder(binding: ItemDashboardEmptyBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * These holders are nested classes, not inner classes, because they never read adapter
         * state such as items or the listener.
         */
        val emptyText: TextView = binding.itemFeedEmpty
    }

    /**
     * This class describes the view holder for the end or the endless scroll of the dashboard feed
     * view which shows a loading symbol when more feed items get loaded or a text when the feed has ended
     */
    class EndlessScrollViewHolder(binding: ItemDashboardEndlessBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Only one of these two views is visible at a time, chosen by isLoadingMore when the row
         * is bound.
         */
        val loadingView: View = binding.llLoading
        val endFeedView: View = binding.llEndFeed
        val endFeedText: TextView = binding.tvEndFeed
    }

    /**
     * This method chooses the correct view holder depending on the view type
     *
     * @param parent   View parent to create the view holder
     * @param viewType Type of view that is requested
     * @return Returns the correct view holder depending on the view type
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_REGULAR_VIEW -> {
                // Regular view

                // Inflate ITEM_DASHBOARD layout with View and return custom view-holder
                val binding =
                    ItemDashboardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ViewHolder(binding)
            }

            TYPE_PINNED -> {
                // Pinned view

                // Inflate ITEM_DASHBOARD_PINNED layout with View and return custom view-holder
                val binding = ItemDashboardPinnedBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ViewHolderPinned(binding)
            }

            TYPE_FEATURED -> {
                // Featured view

                // Inflate ITEM_DASHBOARD_FEATURED layout with View and return custom view-holder
                val binding = ItemDashboardFeaturedBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ViewHolderFeatured(binding)
            }

            TYPE_EMPTY_VIEW -> {
                // Empty view

                // Inflate ITEM_DASHBOARD_EMPTY layout with View and return custom view-holder
                val binding =
                    ItemDashboardEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                EmptyViewHolder(binding)
            }

            TYPE_ENDLESS_SCROLL -> {
                // End-scroll view

                // Inflate ITEM_DASHBOARD_ENDLESS layout with View and return custom view-holder
                val binding = ItemDashboardEndlessBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                EndlessScrollViewHolder(binding)
            }

            else -> {
                // Only the five TYPE_ values are ever returned by getItemViewType, so any other
                // value reaches this branch.
                throw RuntimeException("Unknown View Type '$viewType'")
            }
        }
    }

    /**
     * This method populates a view holder depending on its type
     *
     * @param holder   Holder that is supposed to be filled
     * @param position Position where the item is placed in the list
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Check what kind of feed-item it is and populate the view holder
        if (holder is ViewHolder) {
            // Regular view

            // Get feed object
            val feed = items[position]

            // Is published on date available?
            if (feed.publishedOn.isNotEmpty()) {
                // Set human-readable date
                holder.feedDate.text = Utils.dateToPrettyRelative(feed.publishedOn)
            } else {
                // Set placeholder
                holder.feedDate.text = "-"
            }
            // The type label is resolved from the context's resources, so it follows the current
            // locale.
            holder.feedType.text = feed.getHumanReadableType(context.resources)

            // Set feed headline
            holder.feedTitle.text = feed.headline

            // Pass on tags to view
            val tags = arrayListOf<String>()
            for (tagObj in feed.tags) {
                val tag = tagObj.tag
                tags.add(tag)
            }

            // Add tag objects to view
            holder.tags.clearTags()
            holder.tags.addTags(tags)

            // Show cover image if available
            if (feed.coverImage.isEmpty()) {
                // Load default image
                val drw = ContextCompat.getDrawable(context, R.drawable.feed_cover_image_temporary)
                // The default drawable is still loaded through Glide, so any pending URL request
                // on this recycled view is replaced.
                Glide
                    .with(context)
                    .load(drw)
                    .into(holder.coverImage)
            } else {
                // Load image from url
                Glide.with(context)
                    .load(feed.coverImage)
                    .placeholder(R.drawable.loading_animation)
                    .error(ColorDrawable(Color.GRAY))
                    .into(holder.coverImage)
            }
            // The selected state must be set on every bind, because a recycled holder may carry
            // another item's heart state.
            holder.feedHeart.isSelected = feed.isLiked
            // The visibility must be set in both branches, because recycled holders keep their
            // previous visibility.
            if (isGuest) {
                // Hide like button for guest user
                holder.feedHeart.visibility = View.GONE
            } else {
                // Show like button for logged in user
                holder.feedHeart.visibility = View.VISIBLE
            }
        } else if (holder is ViewHolderPinned) {
            // Pinned view

            // Get feed object
            val feed = items[position]
            holder.feedType.text = feed.getHumanReadableType(context.resources)

            // Set feed headline
            holder.feedTitle.text = feed.headline

            // Pass on tags to view
            val tags = arrayListOf<String>()
            for (tagObj in feed.tags) {
                val tag = tagObj.tag
                tags.add(tag)
            }

            // Add tag objects to view
            holder.tags.clearTags()
            holder.tags.addTags(tags)
            if (tags.isEmpty()) {
                // INVISIBLE keeps the tag row's space in pinned cards, unlike the featured card,
                // which uses GONE.
                holder.tags.visibility = View.INVISIBLE
            } else {
                holder.tags.visibility = View.VISIBLE
            }

            // Show cover image if available
            if (feed.coverImage.isEmpty()) {
                // Load default image
                val drw = ContextCompat.getDrawable(context, R.drawable.feed_cover_image_temporary)
                Glide
                    .with(context)
                    .load(drw)
                    .into(holder.coverImage)
            } else {
                // Load image from url
                Glide.with(context)
                    .load(feed.coverImage)
                    .placeholder(R.drawable.loading_animation)
                    .error(ColorDrawable(Color.GRAY))
                    .into(holder.coverImage)
            }
            holder.feedHeart.isSelected = feed.isLiked
            // Hide like button for guest user
            holder.feedHeart.visibility = if (isGuest) View.GONE else View.VISIBLE
        } else if (holder is ViewHolderFeatured) {
            // Featured view

            // Get feed object
            val feed = items[position]

            // Is published on date available?
            if (feed.publishedOn.isNotEmpty()) {
                // Set human-readable date
                holder.feedDate.text = Utils.dateToPrettyRelative(feed.publishedOn)
            } else {
                // Set placeholder
                holder.feedDate.text = "-"
            }
            holder.feedType.text = feed.getHumanReadableType(context.resources)

            // Set feed headline
            holder.feedTitle.text = feed.headline

            // Pass on tags to view
            val tags = arrayListOf<String>()
            for (tagObj in feed.tags) {
                val tag = tagObj.tag
                tags.add(tag)
            }

            // Add tag objects to view
            holder.tags.clearTags()
            holder.tags.addTags(tags)
            if (tags.isEmpty()) {
                // GONE lets the featured layout close the gap when there are no tags.
                holder.tags.visibility = View.GONE
            } else {
                holder.tags.visibility = View.VISIBLE
            }

            // Show cover image if available
            if (feed.coverImage.isEmpty()) {
                // Load default image
                val drw = ContextCompat.getDrawable(context, R.drawable.feed_cover_image_temporary)
                Glide
                    .with(context)
                    .load(drw)
                    .into(holder.coverImage)
            } else {
                // Load image from url
                Glide.with(context)
                    .load(feed.coverImage)
                    .placeholder(R.drawable.loading_animation)
                    .error(ColorDrawable(Color.GRAY))
                    .into(holder.coverImage)
            }
            holder.feedHeart.isSelected = feed.isLiked
            // Hide like button for guest user
            holder.feedHeart.visibility = if (isGuest) View.GONE else View.VISIBLE
        } else if (holder is EmptyViewHolder) {
            // Empty view

            // Populate empty text
            holder.emptyText.text = emptyFeedText
        } else if (holder is EndlessScrollViewHolder) {
            // End-scroll view

            // Is the feed loading more items?
            if (isLoadingMore) {
                // Show loading symbol
                holder.loadingView.visibility = View.VISIBLE
                holder.endFeedView.visibility = View.GONE
            } else {
                // Show end of feed text
                holder.loadingView.visibility = View.GONE
                holder.endFeedView.visibility = View.VISIBLE
                // The text is set only in this branch, because the loading state hides it.
                holder.endFeedText.text = endOfFeedText
            }
        }
    }

    /**
     * This method return the number of items in the list
     *
     * @return Number of items in the list. Nothing is shown while loading initially, a single item
     * is shown for the empty view, and one extra item is added for the loading or end of feed view
     */
    override fun getItemCount(): Int {
        // The count follows the view-type rules. It is 0 while the first load runs and 1 for the
        // empty view when there are no items. Otherwise it is items.size, plus one footer row when
        // loading more or at the end of the feed. For example, 10 items while loading more gives
        // 11.
        return if (isLoadingInitial) {
            0
        } else if (items.isEmpty()) {
            // We want to show the not-found view
            1
        } else if (!isLoadingMore && !isEndOfFeed) {
            items.size
        } else {
            items.size + 1
        }
    }

    /**
     * This method returns the item ID used by the recycler view to determine if feed items need to
     * be reloaded or not
     *
     * @param position Position in the list for which we need to return the item ID
     * @return Returns the feed item ID as a long of the feed item at the corresponding position
     */
    override fun getItemId(position: Int): Long {
        // Identify the feed item based on the item type
        val type = getItemViewType(position)
        return when (type) {
            // Only feed rows read from items, because their positions are always below items.size.
            TYPE_REGULAR_VIEW, TYPE_PINNED, TYPE_FEATURED -> {
                // These are all feed items
                Utils.getIdAsLong(items[position].id)
            }

            // The empty and footer rows get fixed IDs. RecyclerView treats them as the same row
            // across updates unless a feed ID converts to the same long.
            TYPE_EMPTY_VIEW -> {
                // This is the empty view (never goes into the feed items)
                4L
            }

            TYPE_ENDLESS_SCROLL -> {
                // This is the loading/end of feed view (never goes into the feed items)
                5L
            }

            else -> {
                -1L
            }
        }
    }

    /**
     * This method determines which type of item we are currently displaying and shows the correct view holder
     *
     * @param position Position in the list for which to determine the item view type
     * @return Returns the correct item view type
     */
    override fun getItemViewType(position: Int): Int {
        // When the list of feed items is empty, we return an empty view
        return if (items.isEmpty()) {
            // The empty check must come first, because any position would otherwise index into an
            // empty list.
            TYPE_EMPTY_VIEW
        } else if (isLoadingMore && position == items.size || isEndOfFeed && position == items.size) {
            TYPE_ENDLESS_SCROLL
        } else {
            // Otherwise we return the correct view depending on if it is a pinned or featured feed item
            if (items[position].isFeatured) {
                TYPE_FEATURED
            } else if (items[position].isPinned) {
                TYPE_PINNED
            } else {
                TYPE_REGULAR_VIEW
            }
        }
    }

    /**
     * When a user clicks on an item, this listener will get triggered
     */
    interface OnItemClickedListener {
        /**
         * This is called for clicks on the whole row and on its tag view, with the Feed at that
         * position.
         */
        fun onItemClicked(item: Feed)

        /**
         * This method gets triggered when a user clicks on the like button to like/dislike an item
         * @param isLiked Is the news item now liked by the user?
         */
        fun onItemLiked(feedId: String, isLiked: Boolean)
    }
}
