package ca.pridedor.android.library.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.adapters.DashboardAdapter
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.databinding.FragmentDashboardLikedBinding
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.models.Feed
import ca.pridedor.android.library.recyclerViewDecorations.DashboardOffsetDecorations
import ca.pridedor.android.library.restartIntoLogin
import ca.pridedor.android.library.viewControllers.ArticleViewerActivity

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class DashboardLikedFragment : Fragment() {

    // Network helper
    private val networkHelper: NetworkHelper by lazy { NetworkHelper.getInstance() }
    // Listener instance
    private var listener: FragmentCallbacks? = null

    // DashboardLikedBinding
    private var fragmentBinding: FragmentDashboardLikedBinding? = null
    // DashboardAdapter instance
    internal lateinit var recyclerAdapter: DashboardAdapter
    // Page numbers
    internal var pageNumber: Int = 0
    // Flag for loading more items on scroll
    internal var shouldLoadMore = true

    // SwipeRefreshLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    // User type
    private lateinit var userType: UserPrefs.UserType

    /**
     * Interface which must be implemented by the activity that hosts the fragment.
     */
    interface FragmentCallbacks {
        /**
         * Triggered when the user removes a post like in the LikedFragment
         * @param feedId The liked ID of the feed
         */
        fun onPostDisliked(feedId: String)
    }

    // Network tag and activity result request codes
    companion object {
        /**
         * This tag marks feed page requests for the network helper.
         */
        private const val NETWORK_GET_POSTS = "DashboardLikedFragment_1"

        /**
         * This request code matches the viewer's result in onActivityResult.
         */
        private const val REQUEST_LIKED_VIEWER = 1

        fun newInstance() = DashboardLikedFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate layout
        fragmentBinding = FragmentDashboardLikedBinding.inflate(inflater, container, false).apply {
            userType = UserPrefs.getUserType(inflater.context)

            // Pull to refresh
            swipeRefresh = dashboardLikedSwipeRefresh
            // Pulling to refresh cancels a pending page load, but not an un-like on its way, and
            // then reloads page one.
            swipeRefresh.setOnRefreshListener {
                // Cancel any existing fetch posts requests
                networkHelper.get(this@DashboardLikedFragment.javaClass, NETWORK_GET_POSTS)?.cancel()

                // Fetch liked feed
                fetchLikedFeed(null, false)
            }
            // The spinner starts on because the first fetch is issued from onViewCreated.
            swipeRefresh.isRefreshing = true

            // Adapter
            recyclerAdapter = DashboardAdapter(
                    root.context,
                    UserPrefs.getUserType(root.context) == UserPrefs.UserType.GUEST,
                    getString(R.string.empty_feed_all),
                    getString(R.string.empty_infinite_scroll_all))
            recyclerAdapter.apply {
                // Disable empty view and empty infinite scroll view until items are loaded
                isLoadingInitial = true

                // Register a listener to handle various clicks from the adapter
                onItemClickedListener = object : DashboardAdapter.OnItemClickedListener {
                    /**
                     * Detect when the user clicks anywhere on an individual feed item.
                     * @param item The Feed which was clicked from which to extract post data
                     */
                    override fun onItemClicked(item: Feed) {
                        // Start Activity to open the article URL
                        val intent = Intent(requireContext(), ArticleViewerActivity::class.java)
                        // The viewer receives the article and a liked flag of true, because
                        // everything shown here is already liked.
                        intent.putExtra("extra_article", item)
                        intent.putExtra("extra_like", true)
                        // The result comes back through onActivityResult under this request code.
                        this@DashboardLikedFragment.startActivityForResult(intent, REQUEST_LIKED_VIEWER)

                        // Animate activity change
                        this@DashboardLikedFragment.activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    }

                    /**
                     * Triggered when the user taps on the like icon when viewing the liked feed
                     */
                    override fun onItemLiked(feedId: String, isLiked: Boolean) {
                        // In this list every item is already liked. Only an un-like has an effect:
                        // it calls the server first, then removes the row locally without waiting
                        // for the reply.
                        if (!isLiked) {
                            dislikeFeedItem(feedId)
                            // The row is removed even if the server call later fails. The failure
                            // only shows a dialog and does not put the row back.
                            recyclerAdapter.removeItem(feedId)
                        }
                    }
                }
            }

            // RecyclerView
            dashboardLikedRecyclerview.apply {
                layoutManager = LinearLayoutManager(root.context, RecyclerView.VERTICAL, false)
                adapter = recyclerAdapter

                // Set the offset margins between each feed item
                val offsetHorizontal = Utils.dpToPx(12, resources)
                val offsetTopBottom = Utils.dpToPx(2, resources)
                val emptyMessageMarginTop = Utils.dpToPx(60, resources)
                addItemDecoration(DashboardOffsetDecorations(offsetHorizontal, offsetTopBottom, emptyMessageMarginTop))

                // OnScrollListener detects if the user has scrolled to the bottom and fetches more posts if needed
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        // Ensure LayoutManager is LinearLayout manager so we can detect scroll positions
                        val layoutManager = this@apply.layoutManager as? LinearLayoutManager ?: return

                        // Only perform paging if scrolling down
                        if (dy > 0) {
                            // Get scroll position
                            val visibleItemCount = layoutManager.childCount
                            val totalItemCount = layoutManager.itemCount
                            val pastVisibleItems = layoutManager.findLastVisibleItemPosition()
                            // Paging fires once the last visible position plus the visible child
                            // count reaches the total. Example: 10 children, last visible position
                            // 40, 50 items total, so 40 + 10 >= 50 loads the next page a screen
                            // before the real end.
                            if (shouldLoadMore && (pastVisibleItems + visibleItemCount >= totalItemCount)) {
                                // Load more posts
                                shouldLoadMore = false
                                recyclerAdapter.setIsLoadingMore(true)
                                // The page number is advanced before the request and rolled back
                                // when the page fails, so the next scroll asks for it again. The
                                // first load passes a null page, and the first scroll asks for
                                // page 1.
                                pageNumber += 1
                                fetchLikedFeed(pageNumber, true)
                            }
                        }
                    }
                })
            }
        }

        // Initialize UI
        return fragmentBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fetch liked feed
        fetchLikedFeed(null, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host is optional. If it doesn't implement the callbacks, dislikes are simply not
        // reported upward.
        if (context is FragmentCallbacks) listener = context
    }

    override fun onDetach() {
        super.onDetach()

        // This is cleared on detach so a late network reply can't call into an old activity.
        listener = null
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancel any existing fetch posts requests
        networkHelper.cancelAllForClass(javaClass)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_LIKED_VIEWER -> {
                // The viewer returns RESULT_CANCELED together with a feed ID when the user
                // un-liked the article there. A cancel with no data, such as pressing back, is
                // ignored.
                if (resultCode == Activity.RESULT_CANCELED && data != null) {
                    // Get feed ID from intent
                    data.getStringExtra("return_intent_extra")?.let { likeFeedId ->
                        // Remove from server
                        dislikeFeedItem(likeFeedId)

                        // Remove the matching feed item
                        recyclerAdapter.removeItem(likeFeedId)
                    }
                }
            }
        }
    }

    /**
     * Refresh all data within this fragment, usually called when the user likes a new item when
     * viewing one of the other dashboard tabs
     */
    fun refreshData() {
        // Show refresh icon
        swipeRefresh.isRefreshing = true

        // Fetch liked feed
        fetchLikedFeed(null, false)
    }

    /**
     * Scroll to the top of the RecyclerView.
     */
    fun scrollToTop() {
        // The binding may be null, so a scroll request without a view is ignored.
        fragmentBinding?.let {
            // Scroll to top of RecyclerView
            it.dashboardLikedRecyclerview.smoothScrollToPosition(0)
        }
    }

    /**
     * Fetches the liked posts.
     *
     * @param page Page number
     * @param appendResult Determines if the results should be appended to the already existing feed
     * @throws Exception Thrown if fetching the liked feed in guest mode
     */
    @Throws(Exception::class)
    internal fun fetchLikedFeed(page: Int?, appendResult: Boolean) {
        // Guest users have no liked feed. Callers are expected to skip this for guests, since the
        // exception is not caught here.
        if (userType == UserPrefs.UserType.GUEST) {
            // No access in guest mode
            throw Exception(getString(R.string.exception_api_guest))
        }

        // Prepare call
        val postsCall = ApiClient.getClient().create(ApiService::class.java).getLikedPosts(
                getString(R.string.api_bearer_token, UserPrefs.getToken(requireContext())),
                page)

        // Perform call
        networkHelper.builder(this::class.java, NETWORK_GET_POSTS).apply {
            // This sets up the feed call. Its tag lets the same-class cancel find it.
            setJsonCall(postsCall)
            setOnFailure(object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    // Stop refreshing
                    swipeRefresh.isRefreshing = false
                    if (appendResult) pageFailed()

                    // Show error
                    SimpleAlertDialog().showApiCallUnsuccessful()
                            .show(requireActivity().supportFragmentManager, null)
                }
            })
            setOnResponse(object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    // A refreshed token means the same request is about to be repeated, so the
                    // spinner stays on until that retry answers.
                    if (responseCode != NetworkHelper.ResponseCode.TOKEN_REFRESHED) {
                        // Stop refreshing
                        swipeRefresh.isRefreshing = false
                    }
                    if (appendResult && responseCode != NetworkHelper.ResponseCode.SUCCESS && responseCode != NetworkHelper.ResponseCode.TOKEN_REFRESHED) pageFailed()

                    when (responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            // Attempt to parse liked feed
                            try {
                                if (appendResult) parseMoreFeed(data) else parseFeed(data)
                            } catch (exception: Exception) {
                                // Show error
                                SimpleAlertDialog().showApiCallUnsuccessful()
                                        .show(requireActivity().supportFragmentManager, null)
                            }
                        }
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            // Session has expired
                            SimpleAlertDialog().showExpiredSessionError {
                                // Return to login screen
                                requireActivity().restartIntoLogin()

                            }.show(requireActivity().supportFragmentManager, null)
                        }
                        // This retries with the same page and mode after the token was refreshed.
                        // It loops again each time the helper reports another refresh.
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> fetchLikedFeed(page, appendResult)
                        else -> {
                            // Show error
                            SimpleAlertDialog().showApiCallUnsuccessful()
                                    .show(requireActivity().supportFragmentManager, null)
                        }
                    }
                }
            })

            // The request runs asynchronously, and its callbacks touch the views and the activity.
            start()
        }
    }

    /**
     * Takes back a page that failed to load: the loading row goes and the next scroll asks for
     * the same page again.
     */
    private fun pageFailed() {
        recyclerAdapter.setIsLoadingMore(false)
        pageNumber -= 1
        shouldLoadMore = true
    }

    /**
     * API call to remove a like for a single feed item.
     *
     * @param feedId ID of the Feed which needs to be disliked
     * @throws Exception Thrown if disliking a feed item in guest mode
     */
    @Throws(Exception::class)
    private fun dislikeFeedItem(feedId: String) {
        // This has the same guest rule as the feed fetch. The un-like paths never check the user
        // type before calling.
        if (userType == UserPrefs.UserType.GUEST) {
            // No access in guest mode
            throw Exception(getString(R.string.exception_api_guest))
        }

        // Build call
        val dislikeCall = ApiClient.getClient().create(ApiService::class.java).dislikePost(
                getString(R.string.api_bearer_token, UserPrefs.getToken(requireContext())),
                feedId
        )

        // Make call
        networkHelper.builder(this::class.java).apply {
            // The dislike request is built without a tag: a refresh leaves it, and onDestroy's
            // cancelAllForClass covers it by class.
            setJsonElement(dislikeCall)
            setOnFailure(object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    // Show alert dialog
                    SimpleAlertDialog().showApiCallUnsuccessful()
                            .show(requireActivity().supportFragmentManager, null)
                }
            })
            setOnResponse(object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    when (responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            // Notify parent if applicable
                            listener?.onPostDisliked(feedId)
                        }
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            // Session has expired
                            SimpleAlertDialog().showExpiredSessionError {
                                // Return to login screen
                                requireActivity().restartIntoLogin()

                            }.show(requireActivity().supportFragmentManager, null)
                        }
                        // This repeats the dislike with the new token, using the same request
                        // shape as the feed retry.
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> dislikeFeedItem(feedId)
                        else -> {  }
                    }
                }
            })

            start()
        }
    }

    /**
     * Parse the liked feed from the API result.
     *
     * @param json JSON containing the API content
     */
    private fun parseFeed(json: JsonObject) {
        // Fetch array of posts from JSONObject
        val feedArray = json.getAsJsonArray("likes") ?: JsonArray()

        // Parse each post from JSON to a java object
        val posts = ArrayList<Feed>()
        // Each post is marked liked, because the API's liked list may not carry that flag itself.
        feedArray.forEach {
            val feedItem = Gson().fromJson(it, Feed::class.java)
            // A missing "likes" array is treated as empty, and so is a page with no items.
            feedItem.isLiked = true

            posts.add(feedItem)
        }

        // Skip if the non-empty result matches the items already shown, unless a page load was
        // cut short (a refresh cancels it), which leaves paging to be reset below
        if (posts.isNotEmpty() && posts == recyclerAdapter.getFeedItems() && shouldLoadMore) return

        // Add items
        recyclerAdapter.addItems(posts)

        // Reset page number and add more flag, since the feed has been refreshed
        pageNumber = 0
        shouldLoadMore = true
    }

    /**
     * Parse the liked feed from the API result (fetching more liked feed items).
     *
     * @param json JSON containing the API content
     */
    private fun parseMoreFeed(json: JsonObject) {
        // Fetch array of posts from JSONObject
        val feedArray = json.getAsJsonArray("likes") ?: JsonArray()

        // Parse each post from JSON to a java object
        val posts = ArrayList<Feed>()
        // Same parsing as the full feed, but the posts are appended instead of replacing the list.
        feedArray.forEach {
            val feedItem = Gson().fromJson(it, Feed::class.java)
            feedItem.isLiked = true

            posts.add(feedItem)
        }

        // Add items to adapter
        if (posts.isNotEmpty()) {
            // Add additional posts
            recyclerAdapter.addMoreItems(posts)

            // Ensure we can continue loading more posts
            shouldLoadMore = true
        } else {
            // Show end of feed message
            recyclerAdapter.setEndOfFeed(true)

            // Prevent more items from loading
            shouldLoadMore = false
        }
    }
}
