/*
 * Shows the signed-in user's support tickets in a paged list with pull-to-refresh, and opens a
 * detail screen when a ticket is tapped. onCreate sets up the list and its listeners, then calls
 * getData for the first page. Scrolling near the bottom raises pageNumber and asks getData for
 * that page, whose tickets go to parseMoreData rather than parseData. pageNumber and
 * shouldLoadMore are state shared by the scroll listener, the parsers and onActivityResult.
 * Returning from the detail screen runs refreshData, which fetches pages 0 through the current
 * page one request at a time before handing all collected tickets to the adapter.
 */
package ca.pridedor.android.library.viewControllers

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.UserPrefs.UserType
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.adapters.SupportTicketsAdapter
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.api.NetworkHelper.ResponseCode.EXPIRED_SESSION
import ca.pridedor.android.library.api.NetworkHelper.ResponseCode.SUCCESS
import ca.pridedor.android.library.api.NetworkHelper.ResponseCode.TOKEN_REFRESHED
import ca.pridedor.android.library.databinding.ActivitySupportTicketsBinding
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.models.SupportTicket
import ca.pridedor.android.library.recyclerViewDecorations.DashboardOffsetDecorations
import ca.pridedor.android.library.restartIntoLogin
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class SupportTicketsActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySupportTicketsBinding
    /**
     * Lazy, so the helper instance is fetched on first use, not at construction.
     */
    private val networkHelper by lazy { NetworkHelper.getInstance() }
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var userType: UserType
    internal lateinit var adapter: SupportTicketsAdapter
    /**
     * Index of the last page requested; parseData resets it to 0 after a first-page load.
     */
    private var pageNumber = 0
    /**
     * Gates the scroll trigger: cleared while a next-page request is pending or after an empty
     * page, set again by parseData or a non-empty parseMoreData.
     */
    private var shouldLoadMore = true

    companion object {
        private const val REQ_CODE_TICKET_DETAIL = 1
        /**
         * Tag passed to networkHelper.builder together with this class for the ticket requests.
         */
        private const val NETWORK_GET_TICKETS = "SupportTicketsActivity_1"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySupportTicketsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorArticleBackground)
        userType = UserPrefs.getUserType(this)
        swipeRefresh = binding.srlSupportTickets

        binding.apply {
            supportTicketsToolbar.showBackButton = true
            supportTicketsToolbar.setOnBack {
                finish()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }

        swipeRefresh.setOnRefreshListener {
            // Pending requests tagged with this class are cancelled before the first page is
            // requested again.
            networkHelper.cancelAllForClass(javaClass)
            getData()
        }

        val rvSupportTickets = binding.rvSupportTickets
        adapter = SupportTicketsAdapter(this)
        adapter.isLoadingInitial = true
        rvSupportTickets.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // findLastVisibleItemPosition needs a LinearLayoutManager; with any other manager
                // the listener does nothing.
                val layoutManager = rvSupportTickets.layoutManager as? LinearLayoutManager ?: return
                // Only downward scrolls can trigger a next-page load.
                if (dy > 0) {
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val pastVisibleItems = layoutManager.findLastVisibleItemPosition()

                    if (shouldLoadMore) {
                        // Example: with 10 items, 4 children on screen and last visible position
                        // 6, 4 + 6 = 10 >= 10, so the next page loads; at position 5 it does not.
                        // Because a position is added to a child count, this fires before the true
                        // last item is reached.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Posted so the adapter change runs after the scroll callback rather
                            // than inside it. shouldLoadMore is cleared first so further scroll
                            // events queue no second request.
                            binding.rvSupportTickets.post {
                                shouldLoadMore = false
                                adapter.setIsLoadingMore(true)
                                pageNumber++
                                getData(pageNumber)
                            }
                        }
                    }
                }
            }
        })

        // The tapped ticket goes in as an extra. The request code makes onActivityResult reload
        // the list when the detail screen closes.
        adapter.setOnClick {
            val intent = Intent(this, SupportTicketDetailActivity::class.java)
            intent.putExtra("extra_support_ticket", it)
            startActivityForResult(intent, REQ_CODE_TICKET_DETAIL)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        rvSupportTickets.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvSupportTickets.adapter = adapter
        // Spacing values are converted from dp to pixels with this activity's resources.
        rvSupportTickets.addItemDecoration(DashboardOffsetDecorations(
            Utils.dpToPx(12, resources),
            Utils.dpToPx(2, resources),
            Utils.dpToPx(60, resources)
        ))

        // Spinner shown for the first load; getData's response handling turns it off.
        swipeRefresh.isRefreshing = true
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        networkHelper.cancelAllForClass(javaClass)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result from the detail screen triggers the reload, whatever its resultCode.
        if (requestCode == REQ_CODE_TICKET_DETAIL) {
            // Pages 0 through pageNumber are fetched again so the list holds as many pages as
            // before. In the else branch the post-decrement passes the current value and lowers it
            // afterwards: with pageNumber 3, pages 0..3 are fetched and pageNumber becomes 2.
            if (shouldLoadMore) refreshData(0, pageNumber, arrayListOf())
            else {
                shouldLoadMore = true
                refreshData(0, pageNumber--, arrayListOf())
            }
        }
    }

    // Fetches pages page..untilPage one after another, then hands all collected tickets to the adapter
    private fun refreshData(
        page: Int,
        untilPage: Int,
        refreshedData: ArrayList<SupportTicket>
    ) {
        // The spinner stays on across the whole chain of recursive calls.
        if (!swipeRefresh.isRefreshing) swipeRefresh.isRefreshing = true

        // Base case. For page 0 and untilPage 2, pages 0, 1 and 2 are requested, and then page 3 >
        // 2 passes everything collected to the adapter.
        if (page > untilPage) {
            adapter.addItems(refreshedData)
            swipeRefresh.isRefreshing = false
            return
        }

        // The next page is requested only inside this callback, so pages arrive strictly in order
        // and are appended in order.
        getRefreshData(page) { json ->
            for (item in json.getAsJsonArray("tickets") ?: JsonArray()) {
                try {
                    val ticket = Gson().fromJson(item, SupportTicket::class.java)
                    refreshedData.add(ticket)
                } catch (e: Exception) {
                    // A ticket that fails to parse ends the chain: the spinner stops and nothing
                    // collected so far reaches the adapter.
                    swipeRefresh.isRefreshing = false
                    return@getRefreshData
                }
            }

            refreshData(page + 1, untilPage, refreshedData)
        }
    }

    private fun getRefreshData(page: Int, onFinished: (JsonObject) -> Unit) {
        // Unlike getData, a guest here gets an exception, not a dialog.
        if (userType == UserType.GUEST) {
            throw Exception(getString(R.string.exception_api_guest))
        }

        val apiService = ApiClient.getClient().create(ApiService::class.java)
        val authorization = getString(R.string.api_bearer_token, UserPrefs.getToken(this))
        // Page 0 is sent as null, so its request matches getData's first-page call.
        val supportTicketCall = apiService.getSupportTickets(authorization, if (page != 0) page else null)

        val request = networkHelper.builder(javaClass, NETWORK_GET_TICKETS)
        request.setJsonCall(supportTicketCall)
        request.setOnFailure {
            swipeRefresh.isRefreshing = false
            SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
        }
        request.setOnResponse { responseCode, data ->
            if (responseCode != SUCCESS && responseCode != TOKEN_REFRESHED) swipeRefresh.isRefreshing = false
            when (responseCode) {
                SUCCESS -> onFinished(data)
                EXPIRED_SESSION -> SimpleAlertDialog().showExpiredSessionError { this.restartIntoLogin() }
                    .show(supportFragmentManager, null)
                // Retries the same page; the authorization header is rebuilt from UserPrefs on the
                // new call.
                TOKEN_REFRESHED -> getRefreshData(page, onFinished)
                else -> SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
            }
        }

        request.start()
    }

    /**
     * A null page loads the first page through parseData; a number loads that page and appends it
     * through parseMoreData.
     */
    private fun getData(page: Int? = null) {
        // Guests are told the tickets are for members, before any request is built.
        if (userType == UserType.GUEST) {
            swipeRefresh.isRefreshing = false
            SimpleAlertDialog().showGuestRestricted().show(supportFragmentManager, null)
            return
        }

        val apiService = ApiClient.getClient().create(ApiService::class.java)
        val authorization = getString(R.string.api_bearer_token, UserPrefs.getToken(this))
        val supportTicketCall = apiService.getSupportTickets(authorization, page)

        val request = networkHelper.builder(javaClass, NETWORK_GET_TICKETS)
        request.setJsonCall(supportTicketCall)
        request.setOnFailure {
            swipeRefresh.isRefreshing = false
            SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
        }
        request.setOnResponse { responseCode, data ->
            if (responseCode != TOKEN_REFRESHED) swipeRefresh.isRefreshing = false
            when (responseCode) {
                SUCCESS -> {
                    // Any exception thrown while parsing the tickets is shown as the generic
                    // failure dialog.
                    try {
                        if (page == null) parseData(data)
                        else parseMoreData(data)
                    } catch (e: Exception) {
                        SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
                    }
                }
                EXPIRED_SESSION -> SimpleAlertDialog().showExpiredSessionError { this.restartIntoLogin() }
                    .show(supportFragmentManager, null)
                // Same page is requested again after the token refresh.
                TOKEN_REFRESHED -> getData(page)
                else -> SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
            }
        }

        request.start()
    }

    private fun parseData(json: JsonObject) {
        // A missing "tickets" array is treated as an empty one.
        val tickets = json.getAsJsonArray("tickets") ?: JsonArray()
        val results = arrayListOf<SupportTicket>()
        tickets.forEach {
            results.add(Gson().fromJson(it, SupportTicket::class.java))
        }

        adapter.addItems(results)
        // A first-page load resets paging, so the next scroll trigger asks for page 1.
        pageNumber = 0
        shouldLoadMore = true
    }

    private fun parseMoreData(json: JsonObject) {
        val tickets = json.getAsJsonArray("tickets") ?: JsonArray()
        val results = arrayListOf<SupportTicket>()
        tickets.forEach {
            results.add(Gson().fromJson(it, SupportTicket::class.java))
        }

        // An empty page marks the end of the feed; shouldLoadMore stays false until parseData sets
        // it again.
        if (results.isNotEmpty()) {
            shouldLoadMore = true
            adapter.addMoreItems(results)
        }
        else {
            shouldLoadMore = false
            adapter.setEndOfFeed(true)
        }
    }
}
