/*
 * Shows one support ticket as a flattened, indented comment thread and lets the user post either a
 * top-level comment or a reply to a chosen comment. onCreate starts from a parcelled ticket or
 * from a notification's ticket id, renders it, then calls getTicket; getTicket's success path
 * replaces mTicket, passes it to CommentAdapter and reruns populateView. mReplyId switches the
 * input between comment and reply mode; the scroll and edge-pull listeners, exit and sendMessage
 * all read it, and cancelReply clears it. Notification broadcasts and new intents for the same
 * ticket set mCommentId, so the next populateView scrolls to that comment.
 */
package ca.pridedor.android.library.viewControllers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ca.pridedor.android.library.Keyboard
import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.UserPrefs.UserType
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.adapters.CommentAdapter
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.api.NetworkHelper.ResponseCode
import ca.pridedor.android.library.customViews.MyLinearLayoutManager
import ca.pridedor.android.library.databinding.ActivitySupportTicketDetailBinding
import ca.pridedor.android.library.dialogs.LoadingDialog
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.models.SupportTicket
import ca.pridedor.android.library.models.SupportTicketComment
import ca.pridedor.android.library.recyclerViewDecorations.BounceEdgeEffectFactory
import ca.pridedor.android.library.recyclerViewDecorations.DashboardOffsetDecorations
import ca.pridedor.android.library.restartIntoLogin
import ca.pridedor.android.library.setOnSingleClickListener
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * This class is for showing the details of a support ticket and comment/reply sending capabilities
 */

class SupportTicketDetailActivity : AppCompatActivity() {


    /**
     * Created on first use. Every request in this activity is built through it with this class as
     * the key, and onDestroy cancels by the same class.
     */
    private val mNetworkHelper: NetworkHelper by lazy {
        NetworkHelper.getInstance()
    }

    private lateinit var binding: ActivitySupportTicketDetailBinding

    /**
     * A single instance for the activity's lifetime. onStart registers it and onStop unregisters
     * it, so it gets broadcasts only between those two calls.
     */
    private val broadcastReceiver: BroadcastReceiver = SupportBroadcastReceiver()

    private lateinit var userType: UserType
    private lateinit var mTicket: SupportTicket
    private var mLoadingAlert: LoadingDialog? = null
    /**
     * Id of a comment to scroll to on the next populateView. populateView clears it once the tree
     * is non-empty, so later refreshes don't jump back to it.
     */
    private var mCommentId: String? = null
    /**
     * A non-null value means the input is in reply mode, aimed at this comment id. Null means the
     * next send is a new top-level comment.
     */
    private var mReplyId: String? = null
    private lateinit var adapter: CommentAdapter
    /**
     * Kept as a field so showDiscardReplyDialog can turn isScrollingEnabled off and back on while
     * its dialog is open.
     */
    private lateinit var rvLayoutManager: MyLinearLayoutManager

    companion object {
        const val EXTRA_SUPPORT_TICKET = "extra_support_ticket"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySupportTicketDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorMenuBackground)

        // A notification launch carries only ids, so a SupportTicket built from the id alone
        // stands in, and a loading dialog stays up until getTicket dismisses it. Only the
        // parcelled branch can yield null; in that case the activity finishes and returns before
        // any other field is set.
        mTicket = if (intent.getBooleanExtra("notification", false)) {
            mLoadingAlert = LoadingDialog()
            mLoadingAlert?.show(supportFragmentManager, null)
            val ticketId = intent.getStringExtra("ticketId")
            mCommentId = intent.getStringExtra("commentId")
            SupportTicket(ticketId)
        } else {
            intent.getParcelableExtra<SupportTicket>(EXTRA_SUPPORT_TICKET)
        } ?: run { finish(); return }

        userType = UserPrefs.getUserType(this)

        binding.toolbar.apply {
            showBackButton = true
            setOnBack { exit() }
        }

        // A manual refresh first drops any reply in progress, and cancelReply also clears the
        // typed text.
        binding.srlSupportTicket.setOnRefreshListener {
            cancelReply()
            getTicket {}
        }

        binding.rvSupportTicket.also {
            adapter = CommentAdapter(this, mTicket).apply {
                // Tapping reply on the row at adapter position pos puts the input into reply mode
                // for id. scrollToPosition then places that row just above the input card.
                setOnClick { id, pos ->
                    mReplyId = id
                    binding.etSupportTicket.hint = getString(R.string.label_hint_support_ticket_reply)
                    binding.etSupportTicket.requestFocus()
                    Keyboard.show(this@SupportTicketDetailActivity, binding.etSupportTicket)
                    scrollToPosition(pos)
                }
            }
            rvLayoutManager = MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            it.layoutManager = rvLayoutManager
            it.adapter = adapter

            // Converted from dp to pixels, so the bottom offset scales with screen density.
            val textAreaOffset = Utils.dpToPx(106, resources)
            it.addItemDecoration(DashboardOffsetDecorations(0, 0, textAreaOffset))

            // When a drag begins in comment mode, it only hides the keyboard. In reply mode, typed
            // text brings up the discard prompt, and an empty reply is cancelled without asking.
            it.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(rv, newState)
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (mReplyId == null) {
                            Keyboard.hide(this@SupportTicketDetailActivity)
                        } else {
                            if (binding.etSupportTicket.text.trim().isNotEmpty()) {
                                showDiscardReplyDialog()
                            } else {
                                cancelReply()
                            }
                        }
                    }
                }
            })

            // An overscroll pull at either edge applies the same reply-mode rule. In comment mode
            // the pull does nothing here.
            val edgeEffectFactory = BounceEdgeEffectFactory()
            edgeEffectFactory.setOnPullListener {
                if (mReplyId != null) {
                    if (binding.etSupportTicket.text.trim().isNotEmpty()) {
                        showDiscardReplyDialog()
                    } else {
                        cancelReply()
                    }
                }
            }
            it.edgeEffectFactory = edgeEffectFactory
        }
        // Renders the ticket as it stands now, which is the parcelled one or the id-only one,
        // before the fetch below replaces it.
        populateView()

        binding.tvSupportTicketSend.setOnSingleClickListener {
            sendMessage()
        }

        // Setting isRefreshing from code shows the spinner without calling the refresh listener,
        // so getTicket is called directly. getTicket clears the spinner on any response other than
        // TOKEN_REFRESHED.
        binding.srlSupportTicket.isRefreshing = true
        getTicket {}
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the requests that sendComment, sendReply and getTicket built under this class
        // key.
        mNetworkHelper.cancelAllForClass(this::class.java)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reads the same ticketId and commentId extras as a notification launch in onCreate, but
        // shows the refresh spinner instead of a loading dialog.
        intent?.let {
            val ticketId = it.getStringExtra("ticketId")
            val commentId = it.getStringExtra("commentId")

            // Same ticket: only the scroll target changes. Different ticket: the shell is replaced,
            // the whole ticket is refetched and scrolled to its comment, and a pending reply to the
            // old ticket is dropped.
            if (ticketId == mTicket.id) {
                // A null commentId for the same ticket keeps any scroll target that is still
                // pending.
                if (commentId != null) {
                    mCommentId = commentId
                }
            } else {
                mTicket = SupportTicket(ticketId)
                mCommentId = commentId
                if (mReplyId != null) cancelReply()
            }
            binding.srlSupportTicket.isRefreshing = true
            getTicket {}
        }
    }

    override fun onStart() {
        super.onStart()

        // Only this action is accepted. The receiver then narrows it further to the ticket being
        // shown.
        val filter = IntentFilter().also {
            it.addAction("ca.pridedor.android.library.broadcast.SUPPORT_NOTIFICATION")
        }
        registerReceiver(broadcastReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(broadcastReceiver)
    }

    override fun onBackPressed() {
        exit()
    }

    /**
     * If the input holds non-whitespace text, the user is asked before leaving, with a message
     * that depends on reply mode. Yes is wired as the negative button and runs finish() without
     * the fade transition that the direct path applies.
     */
    private fun exit() {
        if (binding.etSupportTicket.text.trim().isNotEmpty()) {
            val message = if (mReplyId != null) {
                R.string.alert_message_support_ticket_discard_reply
            } else {
                R.string.alert_message_support_ticket_discard_comment
            }
            SimpleAlertDialog().also {
                it.setMessage(message)
                it.isCancelable = false
                it.showErrorIcon(true)
                it.setPositiveButton(R.string.button_cancel) {}
                it.setNegativeButton(R.string.button_yes) { finish() }
            }.show(supportFragmentManager, null)
        } else {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * Freezes list scrolling while the dialog is open. Yes discards the reply and re-enables
     * scrolling. Cancel waits 300 ms, then re-enables scrolling, refocuses the input, shows the
     * keyboard and scrolls the replied-to row, given by adapter.getReplyPosition(), to the top.
     */
    private fun showDiscardReplyDialog() {
        rvLayoutManager.isScrollingEnabled = false
        SimpleAlertDialog().also {
            it.setMessage(R.string.alert_message_support_ticket_discard_reply)
            it.showErrorIcon(true)
            it.setNegativeButton(R.string.button_yes) {
                rvLayoutManager.isScrollingEnabled = true
                cancelReply()
            }
            it.setPositiveButton(R.string.button_cancel) {
                Handler(Looper.getMainLooper()).postDelayed({
                    rvLayoutManager.isScrollingEnabled = true
                    binding.etSupportTicket.requestFocus()
                    Keyboard.show(this, binding.etSupportTicket)
                    rvLayoutManager.scrollToPositionWithOffset(adapter.getReplyPosition(), 0)
                }, 300)
            }
            it.isCancelable = false
        }.show(supportFragmentManager, null)
    }

    /**
     * Declared inner so it can read mTicket and binding and set mCommentId on the activity.
     */
    inner class SupportBroadcastReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            context?.let {
                intent?.let {
                    val broadcastNotificationId = it.getIntExtra("broadcastNotificationId", -1)
                    val ticketId = it.getStringExtra("ticketId")
                    val commentId = it.getStringExtra("commentId")

                    // Ignores broadcasts without a notification id, where the default is -1, and
                    // those for a different ticket. Otherwise the posted notification with that id
                    // is removed and the ticket is fetched again.
                    if (broadcastNotificationId == -1) {
                        return
                    }

                    if (ticketId != mTicket.id) {
                        return
                    }

                    if (commentId != null) {
                        mCommentId = commentId
                    }

                    NotificationManagerCompat.from(context).cancel(broadcastNotificationId)

                    binding.srlSupportTicket.isRefreshing = true
                    getTicket { }
                }
            }
        }
    }

    /**
     * Finds the row's view right away but reads the heights after 250 ms. It then scrolls with
     * offset = list height − row height − card height. For example, with a 1600 px list, a 200 px
     * row and a 300 px card, the offset is 1100, so the row ends at 1300, just above the card. If
     * the row isn't laid out, child is null and nothing scrolls.
     */
    private fun scrollToPosition(position: Int) {
        val layoutManager = binding.rvSupportTicket.layoutManager as LinearLayoutManager
        val child = layoutManager.findViewByPosition(position)

        Handler(Looper.getMainLooper()).postDelayed({
            val rvHeight = binding.rvSupportTicket.height
            val tvHeight = binding.cvSupportTicket.height
            child?.let {
                layoutManager.scrollToPositionWithOffset(position, rvHeight - it.height - tvHeight)
            }
        }, 250)
    }

    /**
     * Rebuilds the flattened tree from mTicket and hands it to the adapter. The scroll target uses
     * adapter position index + 1, so tree index 3 scrolls to position 4. With an empty tree,
     * mCommentId is kept for the next call. With a non-empty tree it is cleared whether or not the
     * id was found.
     */
    private fun populateView() {
        val commentTree = ArrayList<Pair<Int, SupportTicketComment>>()
        for (comment in mTicket.comments) {
            generateCommentTree(0, comment, commentTree)
        }
        adapter.addCommentTree(commentTree)

        if (mCommentId != null && commentTree.isNotEmpty()) {
            val index = commentTree.indexOfFirst { it.second.id == mCommentId }
            if (index >= 0) {
                rvLayoutManager.scrollToPositionWithOffset(index + 1, 0)
            }
            mCommentId = null
        }

        // Only the exact status "CLOSED" hides the input card. Any other value, including null,
        // shows it.
        if (mTicket.status == "CLOSED") {
            binding.cvSupportTicket.visibility = View.GONE
        } else {
            binding.cvSupportTicket.visibility = View.VISIBLE
        }
    }

    /**
     * Returns to comment mode. It also wipes the typed text, restores the comment hint and clears
     * the adapter's reply state.
     */
    private fun cancelReply() {
        mReplyId = null
        Keyboard.hide(this)
        binding.etSupportTicket.hint = getString(R.string.label_hint_support_ticket_comment)
        binding.etSupportTicket.setText("")
        adapter.cancelReply()
    }

    /**
     * Pre-order recursion: each comment comes before its replies, and each reply sits one level
     * deeper. For example, comment A with reply B, B with reply C, then comment D gives
     * (0,A),(1,B),(2,C),(0,D). Recursion depth equals the thread's nesting depth.
     */
    private fun generateCommentTree(level: Int, comment: SupportTicketComment, tree: ArrayList<Pair<Int, SupportTicketComment>>) {
        tree.add(Pair(level, comment))
        for (reply in comment.replies) {
            generateCommentTree(level + 1, reply, tree)
        }
    }

    /**
     * Text that is empty or only whitespace is ignored, but the untrimmed text is what gets sent.
     * Either path calls getTicket after a successful send and shows the "sent" dialog only once
     * the list has refreshed.
     */
    private fun sendMessage() {
        val message = binding.etSupportTicket.text.toString()
        if (message.trim().isEmpty()) {
            return
        }

        // Copied to a local so the null check smart-casts; a mutable property can't be smart-cast.
        val replyId = mReplyId
        if (replyId != null) {
            // The parent path is the replied-to comment's own parents plus its id. Replying to C
            // whose parents are [A, B] sends [A, B, C]. If findComment returns null, nothing is
            // sent and no feedback is shown.
            SupportTicketComment.findComment(replyId, mTicket.comments)?.let { comment ->
                val parents = ArrayList<String>(comment.parents)
                parents.add(comment.id)

                sendReply(message, parents) {
                    getTicket {
                        val sentDialog = SimpleAlertDialog().also {
                            it.setMessage(R.string.alert_message_support_ticket_reply_sent)
                            it.showErrorIcon(false)
                            it.isCancelable = true
                        }
                        sentDialog.show(supportFragmentManager, null)
                    }
                }
            }
        } else {
            sendComment(message) {
                getTicket {
                    val sentDialog = SimpleAlertDialog().also {
                        it.setMessage(R.string.alert_message_support_ticket_comment_sent)
                        it.showErrorIcon(false)
                        it.isCancelable = true
                    }
                    sentDialog.show(supportFragmentManager, null)
                }
            }
        }
    }

    /**
     * Posts a top-level comment. A guest user makes it throw before any request is built. An open
     * loading dialog, such as one from a notification launch, is reused rather than stacked.
     */
    private fun sendComment(comment: String, onFinished: () -> Unit) {
        if (userType == UserType.GUEST) {
            throw Exception(getString(R.string.exception_api_guest))
        }

        if (mLoadingAlert == null || mLoadingAlert?.isShowing == false) {
            mLoadingAlert = LoadingDialog()
            mLoadingAlert?.show(supportFragmentManager, null)
        }

        val body = JsonObject()
        body.addProperty("message", comment)

        val apiService = ApiClient.getClient().create(ApiService::class.java)
        // The header is rebuilt from the stored token on each call, so the retry after
        // TOKEN_REFRESHED reads the token again.
        val authHeader = getString(R.string.api_bearer_token, UserPrefs.getToken(this))
        val call = apiService.sendSupportTicketComment(authHeader, mTicket.id, payload = body)

        val netCall = mNetworkHelper.builder(this::class.java).apply {
            jsonElement = call

            onFailure = object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    mLoadingAlert?.dismiss()

                    SimpleAlertDialog().apply {
                        showApiCallUnsuccessful()
                    }.show(supportFragmentManager, null)
                }
            }

            onResponse = object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: ResponseCode, data: JsonObject) {
                    // The input is cleared only on success, so any failure leaves the text for
                    // another try.
                    if (responseCode == ResponseCode.SUCCESS) {
                        binding.etSupportTicket.setText("")
                    }

                    // On TOKEN_REFRESHED the loading dialog stays up across the recursive retry
                    // below. The retry rebuilds the whole request.
                    if (responseCode != ResponseCode.TOKEN_REFRESHED) {
                        mLoadingAlert?.dismiss()
                    }

                    when (responseCode) {
                        ResponseCode.SUCCESS -> {
                            onFinished()
                        }

                        ResponseCode.TOKEN_REFRESHED -> {
                            sendComment(comment, onFinished)
                        }

                        // On a conflict the ticket is fetched again, but onFinished isn't run, so
                        // no "sent" dialog appears.
                        ResponseCode.CONFLICT -> {
                            getTicket { }
                        }

                        ResponseCode.EXPIRED_SESSION -> {
                            SimpleAlertDialog().also {
                                it.showExpiredSessionError {
                                    this@SupportTicketDetailActivity.restartIntoLogin()
                                }
                            }.show(supportFragmentManager, null)
                        }

                        else -> {
                            SimpleAlertDialog().apply {
                                showApiResponseError(data)
                            }.show(supportFragmentManager, null)
                        }
                    }
                }
            }
        }
        netCall.start()
    }

    /**
     * Follows the same flow as sendComment, but the body also carries a "parents" JSON array built
     * by Gson from the list, such as ["A","B","C"].
     */
    private fun sendReply(reply: String, parents: ArrayList<String>, onFinished: () -> Unit) {
        if (userType == UserType.GUEST) {
            throw Exception(getString(R.string.exception_api_guest))
        }

        if (mLoadingAlert == null || mLoadingAlert?.isShowing == false) {
            mLoadingAlert = LoadingDialog()
            mLoadingAlert?.show(supportFragmentManager, null)
        }

        val body = JsonObject()
        body.addProperty("message", reply)
        val parentsJson = Gson().toJsonTree(parents)
        body.add("parents", parentsJson)

        val apiService = ApiClient.getClient().create(ApiService::class.java)
        val authHeader = getString(R.string.api_bearer_token, UserPrefs.getToken(this))
        val call = apiService.sendSupportTicketReply(authHeader, mTicket.id, payload = body)

        val netCall = mNetworkHelper.builder(this::class.java).apply {
            jsonElement = call

            onFailure = object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    mLoadingAlert?.dismiss()

                    SimpleAlertDialog().apply {
                        showApiCallUnsuccessful()
                    }.show(supportFragmentManager, null)
                }
            }

            onResponse = object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: ResponseCode, data: JsonObject) {
                    if (responseCode == ResponseCode.SUCCESS) {
                        binding.etSupportTicket.setText("")
                        // Success also leaves reply mode, so the hint returns to comment mode and
                        // the adapter's reply highlight is cleared before the dialog is dismissed.
                        cancelReply()

                    }

                    if (responseCode != ResponseCode.TOKEN_REFRESHED) {
                        mLoadingAlert?.dismiss()
                    }

                    when (responseCode) {
                        ResponseCode.SUCCESS -> {
                            mReplyId = null
                            onFinished()
                        }

                        ResponseCode.TOKEN_REFRESHED -> {
                            sendReply(reply, parents, onFinished)
                        }

                        ResponseCode.CONFLICT -> {
                            getTicket { }
                        }

                        ResponseCode.EXPIRED_SESSION -> {
                            SimpleAlertDialog().also {
                                it.showExpiredSessionError {
                                    this@SupportTicketDetailActivity.restartIntoLogin()
                                }
                            }.show(supportFragmentManager, null)
                        }

                        else -> {
                            SimpleAlertDialog().apply {
                                showApiResponseError(data)
                            }.show(supportFragmentManager, null)
                        }
                    }
                }
            }
        }
        netCall.start()
    }

    /**
     * Fetches the ticket by mTicket.id. The request is built with an extra key string besides the
     * class. onFinished runs only on SUCCESS, after the adapter and view have been refreshed. A
     * guest user makes it throw, which includes the calls from onCreate, refresh and the receiver.
     */
    private fun getTicket(onFinished: () -> Unit) {
        if (userType == UserType.GUEST) {
            throw Exception(getString(R.string.exception_api_guest))
        }

        val apiService = ApiClient.getClient().create(ApiService::class.java)
        val authHeader = getString(R.string.api_bearer_token, UserPrefs.getToken(this))

        val call = apiService.getSupportTicket(authHeader, mTicket.id)
        val netCall = mNetworkHelper.builder(this::class.java, "SupportTicketDetailActivity_1").apply {
            jsonCall = call

            onFailure = object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    mLoadingAlert?.dismiss()

                    SimpleAlertDialog().also {
                        it.showApiCallUnsuccessful()
                    }.show(supportFragmentManager, null)
                }
            }

            onResponse = object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: ResponseCode, data: JsonObject) {
                    // The loading dialog and spinner are cleared on every final response, but left
                    // as they are while a token-refresh retry is pending.
                    if (responseCode != ResponseCode.TOKEN_REFRESHED) {
                        mLoadingAlert?.dismiss()
                        binding.srlSupportTicket.isRefreshing = false
                    }

                    when (responseCode) {
                        ResponseCode.SUCCESS -> {
                            // If "data" is missing, an empty JsonObject is parsed instead, so
                            // mTicket is still replaced by a parsed object.
                            val ticketJson = data.getAsJsonObject("data") ?: JsonObject()
                            mTicket = Gson().fromJson(ticketJson, SupportTicket::class.java)
                            adapter.addTicket(mTicket)

                            // Runs after mTicket is replaced, so any mCommentId set by a
                            // notification, a new intent or a broadcast is applied to the fresh
                            // tree here.
                            populateView()

                            onFinished()
                        }

                        // Retries with the same onFinished, so the caller's follow-up, such as the
                        // "sent" dialog, still runs once the retry succeeds.
                        ResponseCode.TOKEN_REFRESHED -> {
                            getTicket(onFinished)
                        }

                        ResponseCode.EXPIRED_SESSION -> {
                            SimpleAlertDialog().also {
                                it.showExpiredSessionError {
                                    this@SupportTicketDetailActivity.restartIntoLogin()
                                }
                            }.show(supportFragmentManager, null)
                        }

                        else -> {
                            SimpleAlertDialog().apply {
                                showApiResponseError(data)
                            }.show(supportFragmentManager, null)
                        }
                    }
                }
            }
        }
        netCall.start()
    }
}
