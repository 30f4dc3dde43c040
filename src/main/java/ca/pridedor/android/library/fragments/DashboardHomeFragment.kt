/*
 * Shows a six-tab dashboard feed in a ViewPager, where each tab is a RecyclerView fed page by page
 * from the API through NetworkHelper. onCreateView either parses a feed and liked IDs passed as
 * arguments, or first loads the user's liked IDs and only then attaches ViewPagerAdapter. Each
 * page the pager creates builds its own DashboardAdapter and requests its first page, and
 * scrolling down requests the next ones. Responses flow through parseFeed or parseMoreFeed back
 * into the adapter for that tab. The fragment and its inner adapter share tagsFilter, likedIds and
 * userType. A change to the tag filter cancels pending requests and makes the pager rebuild every
 * live page, which refetches with the new tags.
 */
package ca.pridedor.android.library.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.adapters.DashboardAdapter
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.asStringOrEmpty
import ca.pridedor.android.library.customViews.SelectableHorizontalTagView
import ca.pridedor.android.library.customViews.TabLayout
import ca.pridedor.android.library.databinding.FragmentDashboardHomeBinding
import ca.pridedor.android.library.dialogs.FilterTagsDialog
import ca.pridedor.android.library.dialogs.RegisterDialog
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.models.Feed
import ca.pridedor.android.library.models.Tag
import ca.pridedor.android.library.recyclerViewDecorations.DashboardOffsetDecorations
import ca.pridedor.android.library.restartIntoLogin
import ca.pridedor.android.library.setOnSingleClickListener
import ca.pridedor.android.library.viewControllers.ArticleViewerActivity
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Implements the filter dialog's callbacks, so the dialog opened from filterByTags reports the
 * chosen tags back through onFilterTags, onClearTags and onSessionExpired.
 */
class DashboardHomeFragment : Fragment(), FilterTagsDialog.FilterTagsDialogCallbacks {

    companion object {
        /**
         * Tag used only for the getMe request; the feed, like and liked-IDs requests are built
         * without a tag and are grouped only by this class.
         */
        private const val NETWORK_GET_ME = "DashboardHomeFragment_1"

        /**
         * Sizes every per-tab array in ViewPagerAdapter and its page count, so each TAB_ index
         * below must stay between 0 and TAB_COUNT - 1.
         */
        const val TAB_COUNT = 6
        private const val TAB_ALL = 0
        private const val TAB_NEWS = 1
        private const val TAB_EVENTS = 2
        private const val TAB_JOBS = 3
        private const val TAB_DOCS = 4
        private const val TAB_FORMS = 5

        fun newInstance() : DashboardHomeFragment = DashboardHomeFragment()
        /**
         * Both values are JSON strings that onCreateView parses. A feed without likedIds is shown
         * with no like marks, and likedIds without a feed are ignored, so the tabs load from the
         * network.
         */
        fun newInstance(feed: String?, likedIds: String?) : DashboardHomeFragment {
            bundleOf("feed" to feed, "likedIds" to likedIds).also {
                return DashboardHomeFragment().apply {
                    arguments = it
                }
            }
        }
    }

    private val networkHelper: NetworkHelper by lazy { NetworkHelper.getInstance() }

    /**
     * A single dialog instance is kept so the shouldShowDialog calls from the refresh, tab and
     * scroll handlers all act on the same object.
     */
    private val registerDialog: RegisterDialog by lazy { RegisterDialog() }

    /**
     * Assigned in onCreateView after the listeners are attached; this is enough because none of
     * them can fire before onCreateView returns.
     */
    private lateinit var userType: UserPrefs.UserType

    /**
     * Stays uninitialized while the liked-IDs request is pending or if it did not succeed, which
     * is why scrollToTop, removeFeedIdFromLiked and pullToRefresh check isInitialized first.
     */
    private lateinit var viewPagerAdapter: ViewPagerAdapter

    // Tags selected for filtering
    private val tagsFilter = ArrayList<Tag>()

    // Hashmap of feed IDs the user has liked
    private var likedIds: HashMap<String, String>? = null

    // References to bindings
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Nullable, so callbacks that arrive late reach views only through safe calls on this
     * reference.
     */
    private var fragmentBinding: FragmentDashboardHomeBinding? = null


    // *********************************************************************************************
    // Start/Stop
    // *********************************************************************************************

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDashboardHomeBinding.inflate(inflater, container, false)
        fragmentBinding = binding

        /* Try to get an initial feed and liked posts if they were passed through the arguments */
        val cachedFeed = arguments?.getString("feed")
        val cachedLikedPostIds = arguments?.getString("likedIds")

        // Evaluates to null when no feed was passed or when any parsing step throws; null sends
        // the code below to the network path. For example, a feed of {"feed":[{"id":"a"}]} with
        // likes of {"likes":{"a":"a"}} yields one item with isLiked true.
        val initialFeed = try {
            if (cachedFeed != null && cachedLikedPostIds != null) {
                val obj = Gson().fromJson(cachedFeed, JsonObject::class.java)
                // A missing "likes" object becomes an empty map rather than null, so later
                // successful likes can still be recorded through likedIds?.put.
                likedIds = Gson().fromJson(Gson().fromJson(cachedLikedPostIds, JsonObject::class.java).getAsJsonObject("likes") ?: JsonObject(), hashMapOf<String, String>().javaClass)

                val feedArray = obj.getAsJsonArray("feed") ?: JsonArray()
                feedArray.map { el ->
                    Gson().fromJson(el, Feed::class.java).also { feed -> feed.isLiked = likedIds?.containsKey(feed.id) ?: false }
                }.toCollection(ArrayList())
            } else if (cachedFeed != null) {
                // With a feed but no liked IDs, likedIds stays null and each item keeps whatever
                // isLiked value Feed gives it by default.
                val obj = Gson().fromJson(cachedFeed, JsonObject::class.java)
                val feedArray = obj.getAsJsonArray("feed") ?: JsonArray()
                feedArray.map { el ->
                    Gson().fromJson(el, Feed::class.java)
                }.toCollection(ArrayList())
            } else null
        } catch (e: Exception) {
            null
        }

        /* Views */
        swipeRefresh = binding.dashboardSwipeRefresh
        // Requests are cancelled first so that pages still in flight from before the pull cannot
        // land after the refreshed first page. Only the tab on screen is reloaded; the other tabs
        // keep their data.
        swipeRefresh.setOnRefreshListener {

            networkHelper.cancelAllForClass(javaClass)

            val currentTab = fragmentBinding?.dashboardViewpager?.currentItem ?: 0
            pullToRefresh(currentTab)


            // Determine visible registration modal
            if (userType == UserPrefs.UserType.GUEST) {
                // Guests get the registration prompt checked for the current page on every pull.
                registerDialog.shouldShowDialog(binding.dashboardViewpager.currentItem, true)
            }
        }

        /* View Pager change listeners */
        binding.dashboardViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                // Keeps the bottom tab labels in step with swipes, because swiping changes the
                // page without going through onTabSelected.
                fragmentBinding?.dashboardTabLayout?.highlightLabel(position)
            }
        })

        /* Bottom Tab Layout click listeners */
        binding.dashboardTabLayout.onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {

                // The check reads currentItem before setCurrentItem below, so it uses the page
                // being left, not the one tapped.
                if (userType == UserPrefs.UserType.GUEST) {
                    registerDialog.shouldShowDialog(fragmentBinding?.dashboardViewpager?.currentItem ?: 0, true)
                }

                fragmentBinding?.dashboardViewpager?.setCurrentItem(index, true)
            }
        }

        binding.filterByTags.setOnSingleClickListener {
            // The dialog starts from the current selection; whatever the user picks comes back
            // through onFilterTags or onClearTags.
            val dialog = FilterTagsDialog()
            dialog.setSelectedTags(tagsFilter)
            dialog.listener = this@DashboardHomeFragment
            dialog.show(requireActivity().supportFragmentManager, "filter_tags")
        }

        binding.buttonClearTags.setOnSingleClickListener {
            // This clears the filter in the same way as onClearTags, then reloads every live page
            // without tags.
            tagsFilter.clear()
            fragmentBinding?.buttonClearTags?.visibility = View.INVISIBLE
            fragmentBinding?.filteredTags?.visibility = View.GONE

            filteredTagsChanged()
        }

        binding.tagsSelected.tagListener = object : SelectableHorizontalTagView.SelectableTagViewCallbacks {
            override fun onTagDeselected(tag: Tag) {
                // The removal relies on Tag equality matching the instance the tag view hands
                // back.
                tagsFilter.remove(tag)

                if (tagsFilter.isEmpty()) {
                    fragmentBinding?.buttonClearTags?.visibility = View.INVISIBLE
                    fragmentBinding?.filteredTags?.visibility = View.GONE
                }

                filteredTagsChanged()
            }
        }

        /* Set-up adapter */
        userType = UserPrefs.getUserType(inflater.context)

        // If we didn't receive the feed as an argument, fetch it
        if (initialFeed == null) {
            // For registered users the profile refresh runs alongside the liked-IDs request, and
            // its result goes only to UserPrefs.
            if (userType == UserPrefs.UserType.REGISTERED) {
                getMe()
            }
            // For anyone who is not registered, fetchLikedPostIds runs the callback at once. For
            // registered users, the pager is attached only after likes load, so items can be
            // marked as liked when their first page is parsed.
            fetchLikedPostIds {
                viewPagerAdapter = ViewPagerAdapter()
                binding.dashboardViewpager.adapter = viewPagerAdapter
            }
        }
        else {
            // The cached list fills only the ALL tab. No liked-IDs request is made on this path,
            // so likedIds holds only what came with the arguments.
            viewPagerAdapter = ViewPagerAdapter(initialFeed)
            binding.dashboardViewpager.adapter = viewPagerAdapter
        }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling here stops callbacks for this class that would otherwise run against a
        // fragment that is gone.
        networkHelper.cancelAllForClass(javaClass)
    }


    // *********************************************************************************************
    // Public methods
    // *********************************************************************************************

    fun scrollToTop() {
        if (!::viewPagerAdapter.isInitialized) { return }

        // Does nothing until the pager adapter exists, and also does nothing when the current
        // page's view has not been created.
        viewPagerAdapter.scrollToTop(fragmentBinding?.dashboardViewpager?.currentItem ?: 0)
    }

    /**
     * The pager adapter is set up in onCreateView or after likes finish loading; before that only
     * the liked IDs change.
     */
    fun removeFeedIdFromLiked(feedId: String) {
        // Updates local state only and makes no API call; the like marks shown in every tab
        // adapter are cleared as well.
        likedIds?.remove(feedId)
        if (::viewPagerAdapter.isInitialized) viewPagerAdapter.removeLike(feedId)
    }

    fun shouldShowRegistrationDialogForCurrentTab() {
        if (userType == UserPrefs.UserType.GUEST) {
            registerDialog.shouldShowDialog(fragmentBinding?.dashboardViewpager?.currentItem ?: 0, true)
        }
    }


    // *********************************************************************************************
    // Presentation methods
    // *********************************************************************************************

    /**
     * Make an API call to retrieve up-to-date user info
     */
    private fun getMe() {
        val getMeCall = ApiClient.getClient().create(ApiService::class.java)
            .getMe(getString(R.string.api_bearer_token, UserPrefs.getToken(requireContext())))

        // The TOKEN_REFRESHED branch calls getMe again, which rebuilds the call, so the bearer
        // header is read from UserPrefs once more for the retry.
        networkHelper.builder(javaClass, NETWORK_GET_ME)
            .setJsonCall(getMeCall)
            .setOnFailure(object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    swipeRefresh.isRefreshing = false
                    SimpleAlertDialog().showApiCallUnsuccessful().show(requireActivity().supportFragmentManager, null)
                }
            })
            .setOnResponse(object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    // The spinner is left running on SUCCESS and TOKEN_REFRESHED. In the first
                    // case the feed request turns it off, and in the second the retry does.
                    if (responseCode != NetworkHelper.ResponseCode.SUCCESS && responseCode != NetworkHelper.ResponseCode.TOKEN_REFRESHED) {
                        swipeRefresh.isRefreshing = false
                    }
                    when (responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            // Parse the user and save in the SharedPreferences
                            val user = data.getAsJsonObject("user")

                            val username = user.get("username").asStringOrEmpty()
                            val email = user.get("email").asStringOrEmpty()
                            val fName = user.get("firstName").asStringOrEmpty()
                            val lName = user.get("lastName").asStringOrEmpty()
                            // Only the four profile fields are stored; any other fields in the
                            // response are not kept.
                            UserPrefs.saveMe(requireContext(), username, email, fName, lName)
                        }
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            SimpleAlertDialog().showExpiredSessionError { requireActivity().restartIntoLogin() }
                                .show(requireActivity().supportFragmentManager, null)
                        }
                        // A missing user shows the blocking alert that clears preferences and
                        // returns to login.
                        NetworkHelper.ResponseCode.NOT_FOUND -> handleUserNotFound()
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> getMe()
                        else -> {
                            SimpleAlertDialog().showApiCallUnsuccessful().show(requireActivity().supportFragmentManager, null)
                        }
                    }
                }
            })
            .start()
    }

    /**
     * Fetch the first page of the feed for a tab
     */
    private fun fetchFeedData(tab: Int = 0) {
        fetchFeed(null, tab, false)
    }

    /**
     * Sends an explicit page number and appends the results through parseMoreFeed; pageNumbers in
     * the adapter supplies 1, 2 and so on.
     */
    private fun fetchFeedData(page: Int, tab: Int) {
        fetchFeed(page, tab, true)
    }

    private fun pullToRefresh(tab: Int) {
        // Liked IDs are always reloaded before the feed, so the refreshed items carry up-to-date
        // like marks.
        fetchLikedPostIds {
            // The pager is still missing when the first likes request failed; making it now
            // fetches each page.
            if (::viewPagerAdapter.isInitialized) fetchFeed(null, tab, false)
            else {
                viewPagerAdapter = ViewPagerAdapter()
                fragmentBinding?.dashboardViewpager?.adapter = viewPagerAdapter
            }
        }
    }

    /**
     * Make an API call to fetch the feed
     */
    private fun fetchFeed(page: Int?, tab: Int, shouldAddToExistingFeed: Boolean) {

        // Maps the tab index to the item type sent to the API. ALL and any index outside the known
        // tabs send no type, so they show every kind of item.
        val type = when (tab) {
            TAB_ALL -> null
            TAB_NEWS -> "NewsItem"
            TAB_EVENTS -> "EventItem"
            TAB_JOBS -> "JobItem"
            TAB_DOCS -> "DocumentItem"
            TAB_FORMS -> "FormItem"
            else -> null
        }

        // Sends each selected Tag's tag field. For example, two selected tags give a list of two
        // strings, and an empty filter sends null instead of an empty list.
        val tags = if (tagsFilter.isNotEmpty()) {
            val ids = ArrayList<String>()
            for (tag in tagsFilter) {
                ids.add(tag.tag)
            }

            ids
        } else {
            null
        }

        // Guests use the open feed endpoint, while every other user type uses the full feed; both
        // send the same bearer header, page, type and tags.
        val feedCall = when (userType) {
            UserPrefs.UserType.GUEST -> ApiClient.getClient()
                .create(ApiService::class.java)
                .getOpenFeed(getString(R.string.api_bearer_token, UserPrefs.getToken(requireContext())), page, type, tags)
            else -> ApiClient.getClient()
                .create(ApiService::class.java)
                .getFeed(getString(R.string.api_bearer_token, UserPrefs.getToken(requireContext())), page, type, tags)
        }

        networkHelper.builder(javaClass)
            .setJsonCall(feedCall)
            .setOnFailure(object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    swipeRefresh.isRefreshing = false
                    SimpleAlertDialog().showApiCallUnsuccessful().show(requireActivity().supportFragmentManager, null)
                }
            })
            .setOnResponse(object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    // Every outcome except TOKEN_REFRESHED ends the spinner; TOKEN_REFRESHED
                    // retries below with the same page, tab and append mode.
                    if (responseCode != NetworkHelper.ResponseCode.TOKEN_REFRESHED) {
                        swipeRefresh.isRefreshing = false
                    }
                    when (responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            // A malformed feed body makes Gson or the adapter throw, and that is
                            // reported as a failed call rather than crashing.
                            try {
                                if (shouldAddToExistingFeed) {
                                    parseMoreFeed(data, tab)
                                } else {
                                    parseFeed(data, tab)
                                }
                            } catch (e: Exception) {
                                SimpleAlertDialog().showApiCallUnsuccessful().show(requireActivity().supportFragmentManager, null)
                            }
                        }
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            SimpleAlertDialog().showExpiredSessionError { requireActivity().restartIntoLogin() }
                                .show(requireActivity().supportFragmentManager, null)
                        }
                        NetworkHelper.ResponseCode.NOT_FOUND -> handleUserNotFound()
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> fetchFeed(page, tab, shouldAddToExistingFeed)
                        else -> SimpleAlertDialog().showApiCallUnsuccessful().show(requireActivity().supportFragmentManager, null)
                    }
                }
            })
            .start()
    }

    /**
     * Make an API call to fetch feed items the user has liked
     */
    private fun fetchLikedPostIds(onFinished: () -> Unit) {
        // Guests never have liked IDs, so likedIds stays null and every parsed item is marked not
        // liked.
        if (userType != UserPrefs.UserType.REGISTERED) {
            onFinished()
            return
        }

        val likedPostIdsCall = ApiClient.getClient()
            .create(ApiService::class.java)
            .getUserLikedIds(getString(R.string.api_bearer_token, UserPrefs.getToken(requireContext())))

        networkHelper.builder(javaClass)
            .setJsonCall(likedPostIdsCall)
            .setOnFailure(object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    swipeRefresh.isRefreshing = false
                    SimpleAlertDialog().showApiCallUnsuccessful().show(requireActivity().supportFragmentManager, null)
                }
            })
            .setOnResponse(object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    // On SUCCESS the feed request that follows turns the spinner off.
                    if (responseCode != NetworkHelper.ResponseCode.SUCCESS && responseCode != NetworkHelper.ResponseCode.TOKEN_REFRESHED) {
                        swipeRefresh.isRefreshing = false
                    }
                    when (responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            // A response without a "likes" object resets likedIds to an empty map.
                            val liked = data.getAsJsonObject("likes") ?: JsonObject()
                            likedIds = Gson().fromJson(liked, hashMapOf<String, String>().javaClass)
                            // onFinished runs only on success. After an expired session or any
                            // other error the pager is not attached, and the next pullToRefresh
                            // tries again.
                            onFinished()
                        }
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            SimpleAlertDialog().showExpiredSessionError { requireActivity().restartIntoLogin() }.show(requireActivity().supportFragmentManager, null)
                        }
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> fetchLikedPostIds(onFinished)
                        else -> SimpleAlertDialog().showApiCallUnsuccessful().show(requireActivity().supportFragmentManager, null)
                    }
                }
            })
            .start()
    }

    /**
     * Make an API call so the user likes the feed item with the ID
     */
    fun likeFeedItem(feedId: String) {
        // Guests cannot like items, so the call throws to whoever triggered it instead of sending
        // a request.
        if (userType == UserPrefs.UserType.GUEST) throw Exception(getString(R.string.exception_api_guest))

        val likeCall = ApiClient.getClient()
            .create(ApiService::class.java)
            .likePost(getString(R.string.api_bearer_token, UserPrefs.getToken(requireContext())), feedId)

        networkHelper.builder(javaClass)
            .setJsonElement(likeCall)
            .setOnFailure(object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    SimpleAlertDialog().showApiCallUnsuccessful().show(requireActivity().supportFragmentManager, null)
                }
            })
            .setOnResponse(object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    when (responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            // Records the like locally, then marks the item in every tab adapter,
                            // since the same item can appear in ALL and in its own type tab. When
                            // likedIds is null the map is left untouched.
                            likedIds?.put(feedId, feedId)
                            viewPagerAdapter.addLike(feedId)
                        }
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            SimpleAlertDialog().showExpiredSessionError { requireActivity().restartIntoLogin() }.show(requireActivity().supportFragmentManager, null)
                        }
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> likeFeedItem(feedId)
                        else -> { /* Do nothing */ }
                    }
                }
            })
            .start()
    }

    /**
     * Make an API call so the user un-likes the feed item with the ID
     */
    fun dislikeFeedItem(feedId: String) {
        // Mirrors likeFeedItem: guests throw, and success removes the ID locally and from every
        // tab adapter.
        if (userType == UserPrefs.UserType.GUEST) throw Exception(getString(R.string.exception_api_guest))

        val dislikeCall = ApiClient.getClient()
            .create(ApiService::class.java)
            .dislikePost(getString(R.string.api_bearer_token, UserPrefs.getToken(requireContext())), feedId)

        networkHelper.builder(javaClass)
            .setJsonElement(dislikeCall)
            .setOnFailure(object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    SimpleAlertDialog().showApiCallUnsuccessful().show(requireActivity().supportFragmentManager, null)
                }
            })
            .setOnResponse(object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    when (responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            likedIds?.remove(feedId)
                            viewPagerAdapter.removeLike(feedId)
                        }
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            SimpleAlertDialog().showExpiredSessionError { requireActivity().restartIntoLogin() }.show(requireActivity().supportFragmentManager, null)
                        }
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> dislikeFeedItem(feedId)
                        else -> { /* Do nothing */ }
                    }
                }
            })
            .start()
    }

    /**
     * Parse the JsonObject retrieved into the Feed item list
     */
    private fun parseFeed(json: JsonObject, tab: Int) {
        // Marks each parsed item from likedIds and hands the list to setFeed, which resets the
        // tab's paging; a missing "feed" array gives an empty list.
        val feedArr = json.getAsJsonArray("feed") ?: JsonArray()
        val feed = feedArr.map { obj ->
            Gson().fromJson(obj, Feed::class.java).also { feed -> feed.isLiked = likedIds?.containsKey(feed.id) ?: false }
        }.toCollection(ArrayList())

        viewPagerAdapter.setFeed(feed, tab)
    }

    /**
     * Parse the JsonObject retrieved into the Feed item list
     */
    private fun parseMoreFeed(json: JsonObject, tab: Int) {
        // Same parsing as parseFeed, but setMoreFeed appends, and an empty result marks the tab as
        // finished.
        val feedArr = json.getAsJsonArray("feed") ?: JsonArray()
        val feed = feedArr.map { obj ->
            Gson().fromJson(obj, Feed::class.java).also { feed -> feed.isLiked = likedIds?.containsKey(feed.id) ?: false }
        }.toCollection(ArrayList())

        viewPagerAdapter.setMoreFeed(feed, tab)
    }

    /**
     * Display an alert dialog informing the user of an error and log him out
     */
    private fun handleUserNotFound() {
        // The alert cannot be dismissed, so OK is the only way out. Preferences are cleared and
        // login restarts only if the fragment is still attached when OK is tapped.
        SimpleAlertDialog().apply {
            showErrorIcon(true)
            setMessage(R.string.alert_message_user_not_found)
            setCancelable(false)
            setPositiveButton(R.string.alert_button_ok) {
                this@DashboardHomeFragment.context?.let { ctx ->
                    UserPrefs.clear(ctx)
                    this@DashboardHomeFragment.activity?.restartIntoLogin()
                }
            }
        }.show(requireActivity().supportFragmentManager, null)
    }


    /**
     * For the dialog
     */
    override fun onFilterTags(filteredTags: List<Tag>) {
        // The list is copied into tagsFilter, so the fragment does not share the dialog's list.
        tagsFilter.clear()
        tagsFilter.addAll(filteredTags)

        fragmentBinding?.tagsSelected?.clearTags()
        fragmentBinding?.tagsSelected?.addTags(tagsFilter)

        // Both views are shown whatever the size of the list that comes back, so emptying the
        // filter is left to onClearTags or the clear button.
        fragmentBinding?.buttonClearTags?.visibility = View.VISIBLE
        fragmentBinding?.filteredTags?.visibility = View.VISIBLE

        filteredTagsChanged()
    }

    override fun onClearTags() {
        tagsFilter.clear()

        fragmentBinding?.buttonClearTags?.visibility = View.INVISIBLE
        fragmentBinding?.filteredTags?.visibility = View.GONE

        filteredTagsChanged()
    }

    override fun onSessionExpired() {
        // The filter dialog's call may answer after the app has gone to the background, so the
        // alert is added even after the state is saved and shows when the user comes back.
        requireActivity().supportFragmentManager.beginTransaction()
            .add(SimpleAlertDialog().showExpiredSessionError { requireActivity().restartIntoLogin() }, null)
            .commitAllowingStateLoss()
    }

    /**
     * Cancelling first keeps responses that used the old tags out of the adapters that are about
     * to be rebuilt. The spinner is turned on here and turned off by the feed request that the
     * rebuilt pages start.
     */
    private fun filteredTagsChanged() {
        val currentTab = fragmentBinding?.dashboardViewpager?.currentItem ?: 0

        networkHelper.cancelAllForClass(javaClass)
        swipeRefresh.isRefreshing = true
        // Because getItemPosition returns POSITION_NONE, this destroys and re-creates every live
        // page, and each new page fetches its first page with the current tagsFilter.
        fragmentBinding?.dashboardViewpager?.adapter?.notifyDataSetChanged()
    }


    // *********************************************************************************************
    // Inner Classes
    // *********************************************************************************************

    /**
     * View pager inner adapter class
     */
    private inner class ViewPagerAdapter() : PagerAdapter() {

        /**
         * The primary constructor runs the property initializers, including cachedFeed = null,
         * before this body, so the copy assigned here is the value that remains.
         */
        constructor(allTabFeed: ArrayList<Feed>) : this() {
            cachedFeed = ArrayList(allTabFeed)
        }

        /**
         * An entry is null whenever its page is not instantiated; results that arrive for such a
         * tab are dropped by the safe calls below.
         */
        private val adapters: Array<DashboardAdapter?> = Array(TAB_COUNT) { null }
        private val views: Array<View?> = Array(TAB_COUNT) { null }
        /**
         * Holds the last page number requested by scrolling. It is 0 after a first-page load,
         * which was sent as null, so the first scroll load asks for page 1.
         */
        private val pageNumbers: Array<Int> = Array(TAB_COUNT) { 0 }
        /**
         * False while a scroll-triggered page request is in flight and after an empty page, which
         * stops duplicate or pointless requests.
         */
        private val shouldLoadMore: Array<Boolean> = Array(TAB_COUNT) { true }

        /* If pager loads and there's a cached feed to use, pre-load it here */
        private var cachedFeed: ArrayList<Feed>? = null


        // *********************************************************************************************
        // Presentation methods
        // *********************************************************************************************

        fun setFeed(newFeed: ArrayList<Feed>, tab: Int) {
            // A first-page result rewinds paging, so the next scroll load asks for page 1 again.
            adapters[tab]?.addItems(newFeed)
            pageNumbers[tab] = 0
            shouldLoadMore[tab] = true
        }

        fun setMoreFeed(moreFeed: ArrayList<Feed>, tab: Int) {
            // An empty page means the end of the feed. The adapter shows its end state and no
            // further scroll loads are sent for this tab until it is rebuilt or refreshed.
            if (moreFeed.isNotEmpty()) {
                adapters[tab]?.addMoreItems(moreFeed)
                shouldLoadMore[tab] = true
            } else {
                // No more items to load, do not allow more load calls
                adapters[tab]?.setEndOfFeed(true)
                shouldLoadMore[tab] = false
            }
        }

        fun removeLike(feedId: String) {
            // Every live tab is updated because a liked item can be showing in more than one tab
            // at once.
            for (adapter in adapters) adapter?.removeLike(feedId)
        }

        fun addLike(feedId: String) {
            for (adapter in adapters) adapter?.addLike(feedId)
        }

        fun scrollToTop(tab: Int) {
            // Returns quietly when the page for this tab has not been created yet.
            val view = views[tab] ?: return
            view.findViewById<RecyclerView>(R.id.dashboard_recyclerview)?.smoothScrollToPosition(0)
        }

        // *********************************************************************************************
        // View Pager Methods
        // *********************************************************************************************

        override fun getCount(): Int = TAB_COUNT

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the inflated view itself as the page key, so plain equality
            // identifies it.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            /* Inflate view */
            val view = layoutInflater.inflate(R.layout.layout_dashboard_view_pager, container, false)
            views[position] = view

            val rv = view.findViewById<RecyclerView>(R.id.dashboard_recyclerview)

            /* Set-up adapter */
            val adapter = adapters[position] ?: run {
                val dashboardType = UserPrefs.getUserType(requireContext())

                val isGuest = dashboardType == UserPrefs.UserType.GUEST
                val emptyMessage = getEmptyMessageForPosition(position)
                val emptyInfiniteScrollMessage = getEmptyInfiniteMessageForPosition(position)

                var loadFeed = true

                /* Check if we have a cached feed that can be used */
                if (position == TAB_ALL && cachedFeed != null) {
                    loadFeed = false
                }

                DashboardAdapter(requireContext(), isGuest, emptyMessage, emptyInfiniteScrollMessage).apply {
                    isLoadingInitial = true
                    if (!loadFeed) {
                        addItems(cachedFeed ?: ArrayList())
                        cachedFeed = null
                    }
                }.also { adapters[position] = it }.apply {
                    if (loadFeed) {
                        // The spinner is turned on here and turned off by the fetchFeed response
                        // for this tab.
                        swipeRefresh.isRefreshing = true
                        fetchFeedData(position)
                    }
                }
            }

            /* Setup onScrollListener */
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = rv.layoutManager as? LinearLayoutManager
                        ?: return

                    // Only downward scrolling can trigger loading, so scrolling back up never
                    // requests pages.
                    if (dy > 0) {
                        /* Load more items */
                        val visibleItemCount = layoutManager.childCount
                        val totalItemCount = layoutManager.itemCount
                        val pastVisibleItem = layoutManager.findLastVisibleItemPosition()

                        if (shouldLoadMore[position]) {
                            // Triggers when the visible count plus the last visible index reaches
                            // the total. For example, with 20 items, 5 visible and the last
                            // visible at index 15, 5 + 15 = 20 triggers a load. The flag is
                            // cleared first so further scroll events wait until setMoreFeed sets
                            // it again.
                            if (visibleItemCount + pastVisibleItem >= totalItemCount) {
                                shouldLoadMore[position] = false

                                adapter.setIsLoadingMore(true)
                                pageNumbers[position] += 1
                                fetchFeedData(pageNumbers[position], position)
                            }

                        } else {
                            /* If we have reached the end (no more items to load) and registration is required, show modal */
                            if (userType == UserPrefs.UserType.GUEST && position == TAB_ALL) {
                                // canScrollVertically(1) is false only when the list cannot move
                                // further down, meaning the bottom has been reached.
                                if (!recyclerView.canScrollVertically(1)) {
                                    val activity = activity ?: return
                                    if (registerDialog.shouldShowDialog(position)) {
                                        registerDialog.shouldShowDialog(position, false)
                                        registerDialog.show(activity.supportFragmentManager, null)
                                    }
                                }
                            }
                        }
                    }
                }
            })

            // The listener is set on each instantiation, so a reused adapter also calls back into
            // the current fragment.
            adapter.onItemClickedListener = object : DashboardAdapter.OnItemClickedListener {
                override fun onItemClicked(item: Feed) {
                    val intent = Intent(requireContext(), ArticleViewerActivity::class.java)
                    // The Feed item is passed whole as an intent extra for the article screen to
                    // read.
                    intent.putExtra("extra_article", item)
                    startActivity(intent)
                    activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }

                override fun onItemLiked(feedId: String, isLiked: Boolean) {
                    // Guests reach this too; likeFeedItem and dislikeFeedItem throw for them
                    // instead of sending a request.
                    if (isLiked) likeFeedItem(feedId)
                    else dislikeFeedItem(feedId)
                }
            }

            /* Set-up RecyclerView */
            rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            rv.adapter = adapter

            /* Add decorations */
            val offsetTop = Utils.dpToPx(12, resources)
            val offsetMiddle = Utils.dpToPx(2, resources)
            val offsetBottom = Utils.dpToPx(12, resources)
            rv.addItemDecoration(DashboardOffsetDecorations(offsetTop, offsetMiddle, offsetBottom))

            /* Add view */
            container.addView(view, 0)
            return view
        }

        /**
         * Every piece of state for this position is reset, so the next instantiateItem builds a
         * fresh adapter and reloads from the first page; a destroyed tab never keeps its old
         * items.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (obj as? View)?.let { container.removeView(it) }

            adapters[position] = null
            views[position] = null
            pageNumbers[position] = 0
            shouldLoadMore[position] = true
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged rebuild all live pages, which
         * the tag filter reload depends on.
         */
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }

        /**
         * Gives the message for a tab with no items at all; an unknown position falls back to the
         * ALL text.
         */
        private fun getEmptyMessageForPosition(position: Int) =  when(position) {
            TAB_ALL -> getString(R.string.empty_feed_all)
            TAB_NEWS -> getString(R.string.empty_feed_news)
            TAB_EVENTS -> getString(R.string.empty_feed_events)
            TAB_JOBS -> getString(R.string.empty_feed_jobs)
            TAB_DOCS -> getString(R.string.empty_feed_documents)
            TAB_FORMS -> getString(R.string.empty_feed_forms)
            else -> getString(R.string.empty_feed_all)
        }

        /**
         * Gives the message shown once a tab's feed has no further pages, with the same fallback
         * to the ALL text.
         */
        private fun getEmptyInfiniteMessageForPosition(position: Int) = when(position) {
            TAB_ALL -> getString(R.string.empty_infinite_scroll_all)
            TAB_NEWS -> getString(R.string.empty_infinite_scroll_news)
            TAB_EVENTS -> getString(R.string.empty_infinite_scroll_events)
            TAB_JOBS -> getString(R.string.empty_infinite_scroll_jobs)
            TAB_DOCS -> getString(R.string.empty_infinite_scroll_documents)
            TAB_FORMS -> getString(R.string.empty_infinite_scroll_forms)
            else -> getString(R.string.empty_infinite_scroll_all)
        }
    }
}
