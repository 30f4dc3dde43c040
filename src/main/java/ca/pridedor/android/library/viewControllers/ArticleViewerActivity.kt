/*
 * Shows one feed item (a job, news story, event, document or form) under a shared header and picks
 * a viewer fragment by the item's type. The item either comes ready-made in the launching intent
 * or, when opened from a notification or a liked job, is fetched from the server by id, parsed
 * into feed and then handed to setupViewer. Every network call is built through NetworkHelper
 * under this class's key and cancelled by that key in onDestroy. An expired session sends the user
 * back to login, and a refreshed token re-issues the same call. Events and job closing dates can
 * be written to the device calendar after a WRITE_CALENDAR permission flow, and registered users
 * who already sent a form get a toolbar entry to their sent forms.
 */
package ca.pridedor.android.library.viewControllers

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.room.Room

import ca.pridedor.android.library.R
import ca.pridedor.android.library.ScreenMetricsCompat
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.customViews.Toolbar
import ca.pridedor.android.library.databinding.ActivityArticleViewerBinding
import ca.pridedor.android.library.dialogs.LoadingDialog
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.fragments.ApprovalFragment
import ca.pridedor.android.library.fragments.EventsViewerFragment
import ca.pridedor.android.library.fragments.FormsViewerFragment
import ca.pridedor.android.library.fragments.JobsViewerFragment
import ca.pridedor.android.library.fragments.NewsViewerFragment
import ca.pridedor.android.library.fragments.PdfViewerFragment
import ca.pridedor.android.library.models.Feed
import ca.pridedor.android.library.models.Feed.FeedItemType
import ca.pridedor.android.library.models.database.FormDatabase
import ca.pridedor.android.library.models.database.FormSubmitted
import ca.pridedor.android.library.restartIntoLogin

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlin.concurrent.thread

import retrofit2.Call

/**
 * Implements PdfViewerFragment.Callbacks so the PDF viewer can ask this activity, through
 * onShowApproval, to stack the approval screen over it.
 */
class ArticleViewerActivity : AppCompatActivity(), PdfViewerFragment.Callbacks {

    /**
     * The extra keys are public so that launching screens and result readers use the same strings.
     * The request codes route results: REQ_CODE_SENT_FORMS to onActivityResult, and the two
     * calendar codes to onRequestPermissionsResult, where they decide whether a grant resumes the
     * event flow or the job flow.
     */
    companion object {
        const val EXTRA_ARTICLE = "extra_article"
        const val EXTRA_LIKE = "extra_like"
        const val RETURN_INTENT_EXTRA = "return_intent_extra"
        const val EXTRA_FORM_RESULT = "extra_form_result"
        /**
         * When SentFormsActivity returns RESULT_OK under this code, this viewer closes as well.
         */
        private const val REQ_CODE_SENT_FORMS = 1
        private const val CAL_WRITE_PERMISSION_REQ_CODE = 2
        private const val CAL_WRITE_JOB_PERMISSION_REQ_CODE = 3
        /**
         * The single viewer fragment is added under this tag, so after recreation
         * findFragmentByTag returns the restored fragment instead of a second one being added.
         */
        private const val TAG_VIEWER = "viewer"
    }

    /**
     * Kept in a field so a TOKEN_REFRESHED retry of fetchPostData finds the dialog still showing
     * and reuses it rather than stacking another.
     */
    private var loadingAlert: LoadingDialog? = null
    private val networkHelper: NetworkHelper by lazy { NetworkHelper.getInstance() }

    /**
     * Set either from the intent in onCreate or by parseFeedItem after a fetch. setupViewer,
     * sendAnalytics and both calendar writers read it, so they must only run after one of those
     * assignments, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var feed: Feed
    lateinit var binding: ActivityArticleViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityArticleViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Change the navigation bar color
        window?.navigationBarColor =
            ContextCompat.getColor(this, R.color.colorMainBackground)

        // The notification flag and its extras use literal keys, not the companion constants, so
        // senders must match these exact strings.
        val isNotification = intent.getBooleanExtra("notification", false)
        val isFromJobLike = intent.getBooleanExtra(EXTRA_LIKE, false)

        // With the approval fragment present, the back arrow goes through onBackPressed, which
        // pops that back-stack entry; otherwise the activity closes with the same fade used
        // elsewhere.
        binding.toolbar.showBackButton = true
        binding.toolbar.toolbarBackListener = object : Toolbar.ToolbarBackPressed {
            override fun onToolbarBackPressed() {
                if (supportFragmentManager.findFragmentByTag("approval") != null)
                    onBackPressed()
                else {
                    finish()
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }
            }
        }

        // There are three launch paths. A notification carries only ids and is fetched. A liked
        // job carries a Feed, but only its id is used, to fetch fresh data. Any other launch shows
        // the parcelled Feed directly.
        if (isNotification) {
            val conversionId = intent.getStringExtra("notificationId")
            val feedItemId = intent.getStringExtra("feedItemId")
            val type = intent.getStringExtra("type")
            // Without an item id there is nothing to fetch; returning here keeps onCreate from
            // going on with feed unset.
            if (feedItemId == null){
                Toast.makeText(this, R.string.toast_error_fetching_info, LENGTH_SHORT).show()
                finish()
                return
            }
            // onFinished runs only after parseFeedItem succeeds, so feed is set when the
            // conversion call's success chains into sendAnalytics. With no notificationId, no
            // analytics are sent for this path.
            fetchPostData(feedItemId) {
                if (conversionId != null) {
                    sendNotificationAnalytics(conversionId)
                }
            }
        } else if (isFromJobLike){
            val feedItem = intent.getParcelableExtra<Feed>(EXTRA_ARTICLE)
            if(feedItem == null){
                Toast.makeText(this, R.string.toast_error_fetching_info, LENGTH_SHORT).show()
                finish()
                return
            }
            // Analytics wait for the fetch because sendAnalytics reads feed.id, which is only
            // assigned once the response is parsed.
            fetchPostData(feedItem.id) { sendAnalytics() }
        } else {
            val feedItem = intent.getParcelableExtra<Feed>(EXTRA_ARTICLE)
            if (feedItem == null){
                Toast.makeText(this, R.string.toast_error_fetching_info, LENGTH_SHORT).show()
                finish()
                return
            }
            // onCreate also runs on recreation; setupViewer then finds the restored fragment under
            // TAG_VIEWER instead of adding a new one.
            this.feed = feedItem
            setupViewer()
            sendAnalytics()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls are registered with builder(this::class.java), and this cancellation uses the same
        // class key, so the two must stay in step if either changes.
        networkHelper.cancelAllForClass(this::class.java)
    }

    /**
     * The approval fragment was added with addToBackStack, so super pops it and returns to the
     * viewer. Any other back press closes the activity with a fade instead of the default
     * transition.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentByTag("approval") != null)
            super.onBackPressed()
        else {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result leaves the viewer open.
        if (requestCode == REQ_CODE_SENT_FORMS && resultCode == RESULT_OK) {
            finish()
        }
    }

    /**
     * Fills the header from feed, then attaches the viewer for its type. It runs either
     * synchronously from onCreate or later from parseFeedItem inside a network callback.
     */
    private fun setupViewer() {

        binding.vDot.visibility = View.VISIBLE
        binding.articleType.text = feed.getHumanReadableType(resources)
        // An empty publishedOn shows "-" instead of a relative date such as the one
        // Utils.dateToPrettyRelative produces.
        if (feed.publishedOn.isNotEmpty()) {
            binding.articleDate.text =
                getString(R.string.label_posted_date, Utils.dateToPrettyRelative(feed.publishedOn))
        } else {
            binding.articleDate.text = "-"
        }
        binding.articleHeadline.text = feed.headline
        // A blank tagline hides the view entirely so no empty line takes space under the headline.
        if (feed.tagline.isEmpty()) {
            binding.articleTagLine.visibility = View.GONE
        } else {
            binding.articleTagLine.text = feed.tagline
        }

        // Each type adds its fragment to fragment_controller exactly once, under TAG_VIEWER; a
        // recreated activity takes back the restored one and sets its listeners again. UNKNOWN
        // closes the activity before the layout check that follows.
        when (feed.feedItemType) {
            FeedItemType.JOB -> {
                startJobsFragment()
            }
            FeedItemType.NEWS -> {
                startNewsFragment()
            }
            FeedItemType.EVENTS -> {
                startEventsFragment()
            }
            FeedItemType.DOCUMENT -> {
                startPdfFragment()
            }
            FeedItemType.FORM -> {
                startFormFragment()
            }
            FeedItemType.UNKNOWN -> {
                Toast.makeText(this, R.string.toast_unknown_feed_type, LENGTH_SHORT).show()
                finish()
                return
            }
        }

        // post delays the check until the header has been laid out, so height is real. The
        // threshold is 80% of screen height, truncated to an Int: on a 2000-pixel-tall screen a
        // header of 1600 pixels or more clamps the headline to two lines and the tagline to one,
        // leaving room for the viewer. The check runs once and is not repeated after truncation.
        binding.top.post {
            if (binding.top.height >= (ScreenMetricsCompat.getScreenSize(this).height * 0.8).toInt()) {
                binding.articleHeadline.maxLines = 2
                binding.articleHeadline.ellipsize = TextUtils.TruncateAt.END
                binding.articleTagLine.maxLines = 1
                binding.articleTagLine.ellipsize = TextUtils.TruncateAt.END
            }
        }

    }

    /**
     * Each calendar request code resumes only its own flow, and only on a grant. A denial ends the
     * flow silently.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAL_WRITE_PERMISSION_REQ_CODE)
            // A single permission is requested, so grantResults[0] is its result; an empty array,
            // as from an interrupted request, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                showAddEventDialog()
        // The job flow inserts directly on a grant, while the event flow above first shows its
        // confirmation dialog.
        if (requestCode == CAL_WRITE_JOB_PERMISSION_REQ_CODE)
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                createCalendarEventForJobPosting()

    }

    /**
     * Records a content view for feed.id. Failures and unlisted codes are ignored, so analytics
     * can never interrupt viewing.
     */
    private fun sendAnalytics() {
        val service = ApiClient.getClient().create(ApiService::class.java)
        val userType = UserPrefs.getUserType(this)
        // The header is rebuilt from UserPrefs on every call, so the TOKEN_REFRESHED retry below
        // reads the token again instead of reusing this string.
        val authorization = getString(R.string.api_bearer_token, UserPrefs.getToken(this))

        // Guests go to the open endpoint and every other user type to the authenticated one; the
        // same split is used by every request in this class.
        val call: Call<JsonElement> = when (userType) {
            UserPrefs.UserType.GUEST -> {
                service.createOpenContentActivity(authorization, feed.id)
            }
            else -> {
                service.createContentActivity(authorization, feed.id)
            }
        }

        val netCall = networkHelper.builder(this::class.java)
        netCall.setJsonElement(call)
        netCall.setOnFailure(object : NetworkHelper.OnFailure {
            override fun onFailure() {
                // Do nothing
            }
        })
        netCall.setOnResponse(object : NetworkHelper.OnResponse {
            override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                when (responseCode) {
                    NetworkHelper.ResponseCode.SUCCESS -> {}
                    NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                        // The dialog's action calls restartIntoLogin, leaving this screen.
                        SimpleAlertDialog().showExpiredSessionError {
                            restartIntoLogin()
                        }.show(supportFragmentManager, null)
                    }
                    NetworkHelper.ResponseCode.TOKEN_REFRESHED -> {
                        // Recursion re-issues the request with a freshly built header; each
                        // further TOKEN_REFRESHED response repeats it.
                        sendAnalytics()
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
        })
        netCall.start()

    }

    /**
     * Records a conversion for the notification that opened this screen. It is not private, unlike
     * the other request methods.
     */
    fun sendNotificationAnalytics(conversionId: String) {
        val service = ApiClient.getClient().create(ApiService::class.java)
        val userType = UserPrefs.getUserType(this)
        val authorization = getString(R.string.api_bearer_token, UserPrefs.getToken(this))

        val call: Call<JsonElement> = when (userType) {
            UserPrefs.UserType.GUEST -> {
                service.createOpenConversionActivity(authorization, conversionId)
            }
            else -> {
                service.createConversionActivity(authorization, conversionId)
            }
        }

        val netCall = networkHelper.builder(this::class.java)
        netCall.setJsonElement(call)
        netCall.setOnFailure(object : NetworkHelper.OnFailure {
            override fun onFailure() {
                // Do nothing
            }
        })
        netCall.setOnResponse(object : NetworkHelper.OnResponse {
            override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                when (responseCode) {
                    // The content-view record is sent only after the conversion is accepted, so a
                    // failed or unhandled conversion response also skips sendAnalytics.
                    NetworkHelper.ResponseCode.SUCCESS -> {
                        sendAnalytics()
                    }
                    NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                        SimpleAlertDialog().showExpiredSessionError {
                            restartIntoLogin()
                        }.show(supportFragmentManager, null)
                    }
                    NetworkHelper.ResponseCode.TOKEN_REFRESHED -> {
                        sendNotificationAnalytics(conversionId)
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
        })
        netCall.start()

    }

    /**
     * Shows a loading dialog, fetches the item by id, parses it into feed and sets up the viewer,
     * then runs onFinished. Every path that cannot show the item finishes the activity, either at
     * once or from a dialog button.
     */
    private fun fetchPostData(feedItemId: String, onFinished: () -> Unit) {
        // A new dialog is created only when there is none or the last one is no longer showing,
        // which is the case reached on a TOKEN_REFRESHED retry.
        if (loadingAlert == null || !loadingAlert!!.isShowing) {
            loadingAlert = LoadingDialog()
            loadingAlert?.show(supportFragmentManager, "loading")
        }

        val service = ApiClient.getClient().create(ApiService::class.java)
        val userType = UserPrefs.getUserType(this)
        val authorization = getString(R.string.api_bearer_token, UserPrefs.getToken(this))

        val call: Call<JsonObject> = when (userType) {
            UserPrefs.UserType.GUEST -> {
                service.getOpenFeedItem(authorization, feedItemId)
            }
            else -> {
                service.getFeedItem(authorization, feedItemId)
            }
        }

        val netCall = networkHelper.builder(this::class.java)
        netCall.setJsonCall(call)
        netCall.setOnFailure(object : NetworkHelper.OnFailure {
            override fun onFailure() {
                // The callback can arrive after the activity has finished or saved its state, and
                // showing a DialogFragment after onSaveInstanceState throws IllegalStateException.
                // In that case the activity only finishes.
                if (!this@ArticleViewerActivity.isFinishing && !this@ArticleViewerActivity.isDestroyed &&
                    !this@ArticleViewerActivity.supportFragmentManager.isStateSaved
                ) {
                    loadingAlert?.dismiss()
                    SimpleAlertDialog().showApiCallUnsuccessful() {
                        this@ArticleViewerActivity.finish()
                    }.show(supportFragmentManager, null)
                } else
                    this@ArticleViewerActivity.finish()
            }
        })
        netCall.setOnResponse(object : NetworkHelper.OnResponse {
            override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                if (!this@ArticleViewerActivity.isFinishing && !this@ArticleViewerActivity.isDestroyed &&
                    !this@ArticleViewerActivity.supportFragmentManager.isStateSaved
                ) {
                    // On TOKEN_REFRESHED the dialog stays up because the recursive fetchPostData
                    // below reuses it.
                    if (responseCode != NetworkHelper.ResponseCode.TOKEN_REFRESHED)
                        loadingAlert?.dismiss()
                    when (responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            // parseFeedItem throws when feedItem is missing or unusable. The catch
                            // shows a generic error and skips onFinished, so no analytics are sent
                            // for an item that could not be shown.
                            try {
                                parseFeedItem(data)
                                onFinished()
                            } catch (e: Exception) {
                                SimpleAlertDialog().showApiCallUnsuccessful {
                                    this@ArticleViewerActivity.finish()
                                }.show(supportFragmentManager, null)
                                return
                            }
                        }
                        // The item no longer exists. RESULT_CANCELED with the id under
                        // RETURN_INTENT_EXTRA lets the caller drop it from its list;
                        // setCancelable(false) means only OK dismisses the dialog.
                        NetworkHelper.ResponseCode.NOT_FOUND -> {
                            SimpleAlertDialog().apply {
                                showErrorIcon(true)
                                setMessage(R.string.alert_message_liked_feed_removed)
                                setPositiveButton(R.string.alert_button_ok) {
                                    val intent = Intent()
                                    intent.putExtra(RETURN_INTENT_EXTRA, feedItemId)
                                    setResult(RESULT_CANCELED, intent)
                                    finish()
                                }
                                setCancelable(false)
                                show(supportFragmentManager, null)
                            }
                        }
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            SimpleAlertDialog().showExpiredSessionError {
                                restartIntoLogin()
                            }.show(supportFragmentManager, null)
                        }
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> {
                            // The same onFinished is passed on, so the analytics chain still runs
                            // once the retry succeeds.
                            fetchPostData(feedItemId, onFinished)
                        }
                        else -> {
                            // Any other code shows the server's error from data and returns the
                            // same cancelled result with the id as the NOT_FOUND case.
                            SimpleAlertDialog().showApiResponseError(data) {
                                val intent = Intent()
                                intent.putExtra(RETURN_INTENT_EXTRA, feedItemId)
                                setResult(RESULT_CANCELED, intent)
                                finish()
                            }.show(supportFragmentManager, null)
                            return
                        }
                    }
                } else
                    this@ArticleViewerActivity.finish()
            }
        })
        netCall.start()

    }

    /**
     * Expects a response shaped like {"feedItem": {...}}. A missing key gives null and a
     * non-object value makes Gson's getAsJsonObject throw; both reach the catch in fetchPostData.
     */
    private fun parseFeedItem(json: JsonObject) {
        val feedJson = json.getAsJsonObject("feedItem") ?: throw Exception()
        this.feed = Gson().fromJson(feedJson, Feed::class.java)
        setupViewer()
    }

    /**
     * A restored fragment found under TAG_VIEWER is reused and only a new one is built from feed.
     */
    private fun startNewsFragment() {
        supportFragmentManager.beginTransaction().run {
            val fragment = supportFragmentManager.findFragmentByTag(TAG_VIEWER) as? NewsViewerFragment
                ?: NewsViewerFragment.newInstance(feed)
            setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            // isAdded stops a restored fragment from being added twice; commit still runs, with at
            // most the animation settings in the transaction.
            if (!fragment.isAdded) add(R.id.fragment_controller, fragment, TAG_VIEWER)
            commit()
        }
    }

    private fun startEventsFragment() {
        supportFragmentManager.beginTransaction().run {
            val fragment = supportFragmentManager.findFragmentByTag(TAG_VIEWER) as? EventsViewerFragment
                ?: EventsViewerFragment.newInstance(feed)
            // The listener captures this activity instance, so the calendar request reaches the
            // live activity and not one destroyed before recreation.
            fragment.listener = object : EventsViewerFragment.EventAddListener {
                override fun onAddEventToCalendar() {
                    checkPermissionAndCreateCalEvent()
                }
            }
            setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            if (!fragment.isAdded) add(R.id.fragment_controller, fragment, TAG_VIEWER)
            commit()
        }
    }

    private fun startPdfFragment() {
        supportFragmentManager.beginTransaction().run {
            val fragment = supportFragmentManager.findFragmentByTag(TAG_VIEWER) as? PdfViewerFragment
                ?: PdfViewerFragment.newInstance(feed)
            setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            if (!fragment.isAdded) add(R.id.fragment_controller, fragment, TAG_VIEWER)
            commit()

            // The print button acts on the same fragment instance that was found or added above.
            binding.toolbar.showPrintButton = true
            binding.toolbar.toolbarMenuListener = object : Toolbar.ToolbarMenuPressed {
                override fun onToolbarMenuPressed() {
                    fragment.print()
                }
            }
        }
    }

    /**
     * Called by PdfViewerFragment through its Callbacks interface.
     */
    override fun onShowApproval() {
        showApprovalFragment()
    }

    /**
     * Adds the approval screen over the viewer in the same container. The tag "approval" is what
     * onBackPressed and the toolbar back listener look for. Each call adds a new instance and
     * back-stack entry.
     */
    private fun showApprovalFragment() {

        supportFragmentManager.beginTransaction().run {
            val fragment = ApprovalFragment.newInstance(feed.id)
            setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            add(R.id.fragment_controller, fragment, "approval")
            addToBackStack("approval")
            commit()
        }
    }

    private fun startJobsFragment() {
        supportFragmentManager.beginTransaction().run {
            val fragment = supportFragmentManager.findFragmentByTag(TAG_VIEWER) as? JobsViewerFragment
                ?: JobsViewerFragment.newInstance(feed)
            // Same pattern as the events listener, but routed to the job permission flow so a
            // grant inserts the closing-date event.
            fragment.listener = object : JobsViewerFragment.JobEndDateAddListener {
                override fun onAddJobEndDateToCalendar() {
                    checkPermissionAndCreateCalJob()
                }
            }
            setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            if (!fragment.isAdded) add(R.id.fragment_controller, fragment, TAG_VIEWER)
            commit()
        }
    }

    /**
     * Attaches the form viewer and, for registered users, checks in the background whether this
     * form was already sent, to offer the sent-forms menu.
     */
    private fun startFormFragment() {
        val context = this@ArticleViewerActivity
        supportFragmentManager.beginTransaction().run {
            val fragment = supportFragmentManager.findFragmentByTag(TAG_VIEWER) as? FormsViewerFragment
                ?: if (intent.hasExtra(EXTRA_FORM_RESULT)) {
                    // hasExtra can be true while the value is not a String or is null; both become
                    // an empty result string.
                    val result = intent.getStringExtra(EXTRA_FORM_RESULT) ?: ""
                    FormsViewerFragment.newInstance(feed, result)
                } else FormsViewerFragment.newInstance(feed)

            setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            if (!fragment.isAdded) add(R.id.fragment_controller, fragment, TAG_VIEWER)
            commit()
        }

        // Room rejects queries on the main thread by default, so the lookup, deletions and close
        // run on a worker thread, and the toolbar is updated back on the UI thread.
        if (UserPrefs.getUserType(this) == UserPrefs.UserType.REGISTERED) {
            val room = Room.databaseBuilder(
                context, FormDatabase::class.java,
                "form-db"
            ).build()
            val email = UserPrefs.getUserEmail(this@ArticleViewerActivity)
            // Without a stored email there is no lookup and the menu button stays hidden.
            email?.let {
                thread {
                    val submittedForms = room.formSubmittedDao().getSubmittedForms(it, feed.id)
                    val matchingForms = ArrayList<FormSubmitted>()
                    // A saved form counts only if its publishedDate equals the feed's current
                    // publishedOn. For example, if the feed was republished and its publishedOn
                    // changed, the old row no longer matches and is deleted.
                    submittedForms.forEach { currFormObj ->
                        if (currFormObj.publishedDate == feed.publishedOn)
                            matchingForms.add(currFormObj)
                        else {
                            room.formSubmittedDao().deleteSubmittedForms(currFormObj)
                        }
                    }
                    // Closed once all queries and deletions are done, before the result is handed
                    // to the UI thread.
                    room.close()
                    runOnUiThread {
                        if (matchingForms.isNotEmpty()) {
                            binding.toolbar.showMenuButton = true
                            binding.toolbar.toolbarMenuListener = object : Toolbar.ToolbarMenuPressed {
                                override fun onToolbarMenuPressed() {
                                    val intent =
                                        Intent(context, SentFormsActivity::class.java).apply {
                                            putExtra("extra_form_id", feed.id)
                                            putExtra("extra_feed", feed)
                                        }
                                    // Sets this viewer's own result before the sent-forms screen
                                    // opens, so the caller sees RESULT_OK when onActivityResult
                                    // later closes this viewer.
                                    setResult(RESULT_OK)
                                    startActivityForResult(intent, REQ_CODE_SENT_FORMS)
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On API 23 and up the permission is checked at run time: if held, the confirmation dialog
     * shows; if not, a rationale may appear first and its OK re-enters with rationaleShown set to
     * true. Below API 23 the permission is granted at install, so the dialog shows directly.
     */
    private fun checkPermissionAndCreateCalEvent(rationaleShown: Boolean = false) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_CALENDAR
                ) == PackageManager.PERMISSION_GRANTED
            )
                showAddEventDialog()
            else {
                // rationaleShown stops the rationale dialog from reappearing when its own OK
                // re-enters this method, so the second pass goes straight to the system prompt.
                if (!rationaleShown && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)) {
                    SimpleAlertDialog().apply {
                        setMessage(R.string.alert_message_calendar_permission_rationale)
                        setPositiveButton(R.string.alert_button_ok) { checkPermissionAndCreateCalEvent(true) }
                        showErrorIcon(true)
                        show(supportFragmentManager, null)
                    }
                } else {
                    requestPermissions(
                        arrayOf(Manifest.permission.WRITE_CALENDAR),
                        CAL_WRITE_PERMISSION_REQ_CODE
                    )
                }
            }
        } else
            showAddEventDialog()
    }

    /**
     * If the permission is already held, this inserts the job event at once with no confirmation
     * dialog, and a grant from the prompt does the same in onRequestPermissionsResult. Below API
     * 23, the confirmation dialog is shown first.
     */
    private fun checkPermissionAndCreateCalJob(rationaleShown: Boolean = false) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_CALENDAR
                ) == PackageManager.PERMISSION_GRANTED
            )
                createCalendarEventForJobPosting()
            else {
                // The rationale pattern matches the event flow, but the job request code makes a
                // later grant run createCalendarEventForJobPosting.
                if (!rationaleShown && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)) {
                    SimpleAlertDialog().apply {
                        setMessage(R.string.alert_message_calendar_permission_rationale)
                        setPositiveButton(R.string.alert_button_ok) { checkPermissionAndCreateCalJob(true) }
                        showErrorIcon(true)
                        show(supportFragmentManager, null)
                    }
                } else {
                    requestPermissions(
                        arrayOf(Manifest.permission.WRITE_CALENDAR),
                        CAL_WRITE_JOB_PERMISSION_REQ_CODE
                    )
                }
            }
        } else
            showAddJobClosingDateDialog()
    }

    /**
     * Only the Add button writes to the calendar; Cancel just dismisses.
     */
    private fun showAddEventDialog() {
        SimpleAlertDialog().apply {
            setMessage(R.string.alert_message_add_event_to_calendar)
            setNegativeButton(R.string.alert_button_cancel)
            setPositiveButton(R.string.alert_button_add) { createCalendarEvent() }
            show(supportFragmentManager, null)
        }
    }

    /**
     * Reached only from the pre-API 23 branch of checkPermissionAndCreateCalJob.
     */
    private fun showAddJobClosingDateDialog() {
        SimpleAlertDialog().apply {
            setMessage(R.string.alert_message_add_event__for_job_to_calendar)
            setNegativeButton(R.string.alert_button_cancel)
            setPositiveButton(R.string.alert_button_add) { createCalendarEventForJobPosting() }
            show(supportFragmentManager, null)
        }
    }

    /**
     * Runs on a worker thread and inserts one calendar event for each entry in dateTimes. The date
     * comes from date, the hour and minute from startTime and endTime, and whichever times are
     * missing are filled in as described below.
     */
    private fun createCalendarEvent() {
        thread {

            val dateTimes = feed.feedItem.dateTimes

            // Time values are parsed as UTC instants and later read back in the device zone.
            val simpleDateFormatWithTime =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CANADA)
            simpleDateFormatWithTime.timeZone = TimeZone.getTimeZone("UTC")
            // Same pattern, but no time zone is set, so it uses the device default zone and the
            // literal Z is matched without affecting the result.
            val simpleDateFormatWithoutTime =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CANADA)

            for (dt in dateTimes) {
                // An entry with an empty date, or a parse that yields null, is skipped and adds no
                // event.
                val date = (if (dt.date.isEmpty()) null
                else simpleDateFormatWithoutTime.parse(dt.date)) ?: continue
                val startTime = if (dt.startTime.isEmpty()) null
                else simpleDateFormatWithTime.parse(dt.startTime)
                val endTime = if (dt.endTime.isEmpty()) null
                else simpleDateFormatWithTime.parse(dt.endTime)

                // Only the local hour and minute of startTime are moved onto the date. With the
                // device at UTC-5, a startTime ending in T14:30:00.000Z yields 9:30 on the entry's
                // date.
                var startDate: Calendar? = null
                if (startTime != null) {
                    val startTimeCal = Calendar.getInstance()
                    startTimeCal.time = startTime

                    startDate = Calendar.getInstance()
                    startDate.time = date
                    startDate.set(Calendar.HOUR_OF_DAY, startTimeCal.get(Calendar.HOUR_OF_DAY))
                    startDate.set(Calendar.MINUTE, startTimeCal.get(Calendar.MINUTE))
                }
                var endDate: Calendar? = null
                if (endTime != null) {
                    val endTimeCal = Calendar.getInstance()
                    endTimeCal.time = endTime

                    endDate = Calendar.getInstance()
                    endDate.time = date
                    endDate.set(Calendar.HOUR_OF_DAY, endTimeCal.get(Calendar.HOUR_OF_DAY))
                    endDate.set(Calendar.MINUTE, endTimeCal.get(Calendar.MINUTE))
                }

                // With both times present, the event spans exactly start to end on that date.
                if (startDate != null && endDate != null) {
                    val event = ContentValues()
                    event.put(CalendarContract.Events.DTSTART, startDate.timeInMillis)
                    event.put(CalendarContract.Events.DTEND, endDate.timeInMillis)
                    event.put(CalendarContract.Events.TITLE, feed.headline)
                    event.put(CalendarContract.Events.DESCRIPTION, feed.feedItem.body)
                    event.put(CalendarContract.Events.CALENDAR_ID, 1)
                    event.put(
                        CalendarContract.Events.EVENT_TIMEZONE,
                        TimeZone.getDefault().id
                    )
                    contentResolver.insert(CalendarContract.Events.CONTENT_URI, event)

                } else if (startDate != null) {
                    // With only a start time, the event runs from that time to 23:59 on the same
                    // day.
                    val endOfDay = startDate.clone() as Calendar
                    endOfDay.set(Calendar.HOUR_OF_DAY, 23)
                    endOfDay.set(Calendar.MINUTE, 59)

                    val event = ContentValues()
                    event.put(CalendarContract.Events.DTSTART, startDate.timeInMillis)
                    event.put(CalendarContract.Events.DTEND, endOfDay.timeInMillis)
                    event.put(CalendarContract.Events.TITLE, feed.headline)
                    event.put(CalendarContract.Events.DESCRIPTION, feed.feedItem.body)
                    event.put(CalendarContract.Events.CALENDAR_ID, 1)
                    event.put(
                        CalendarContract.Events.EVENT_TIMEZONE,
                        TimeZone.getDefault().id
                    )
                    contentResolver.insert(CalendarContract.Events.CONTENT_URI, event)

                } else if (endDate != null) {
                    // With only an end time, the event starts at 00:00 of that day.
                    val startOfDay = endDate.clone() as Calendar
                    startOfDay.set(Calendar.HOUR_OF_DAY, 0)
                    startOfDay.set(Calendar.MINUTE, 0)

                    val event = ContentValues()
                    event.put(CalendarContract.Events.DTSTART, startOfDay.timeInMillis)
                    event.put(CalendarContract.Events.DTEND, endDate.timeInMillis)
                    event.put(CalendarContract.Events.TITLE, feed.headline)
                    event.put(CalendarContract.Events.DESCRIPTION, feed.feedItem.body)
                    event.put(CalendarContract.Events.CALENDAR_ID, 1)
                    event.put(
                        CalendarContract.Events.EVENT_TIMEZONE,
                        TimeZone.getDefault().id
                    )
                    contentResolver.insert(CalendarContract.Events.CONTENT_URI, event)

                } else {
                    // With no times at all, the entry becomes an all-day event from 00:00 to 23:59
                    // of its date.
                    val startOfDay = Calendar.getInstance()
                    startOfDay.time = date
                    startOfDay.set(Calendar.HOUR_OF_DAY, 0)
                    startOfDay.set(Calendar.MINUTE, 0)

                    val endOfDay = Calendar.getInstance()
                    endOfDay.time = date
                    endOfDay.set(Calendar.HOUR_OF_DAY, 23)
                    endOfDay.set(Calendar.MINUTE, 59)

                    val event = ContentValues()
                    event.put(CalendarContract.Events.DTSTART, startOfDay.timeInMillis)
                    event.put(CalendarContract.Events.DTEND, endOfDay.timeInMillis)
                    event.put(CalendarContract.Events.ALL_DAY, true)
                    event.put(CalendarContract.Events.TITLE, feed.headline)
                    event.put(CalendarContract.Events.DESCRIPTION, feed.feedItem.body)
                    event.put(CalendarContract.Events.CALENDAR_ID, 1)
                    event.put(
                        CalendarContract.Events.EVENT_TIMEZONE,
                        TimeZone.getDefault().id
                    )
                    contentResolver.insert(CalendarContract.Events.CONTENT_URI, event)
                }
            }

            // The toast appears once after the loop, whatever number of events was inserted.
            runOnUiThread {
                Toast.makeText(this, R.string.toast_calendar_event_created, LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Writes the job's closing date as an all-day event from 00:00 to 23:59 of that day, on a
     * worker thread because it goes through the ContentResolver.
     */
    private fun createCalendarEventForJobPosting() {
        thread {

            val simpleDateFormatWithTime =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.CANADA)

            // The formatter has no time zone set, so the closing date is read in the device
            // default zone. A null result ends the thread with no event and no toast.
            val date = simpleDateFormatWithTime.parse(feed.feedItem.closingDate) ?: return@thread

            val startOfDay = Calendar.getInstance()
            startOfDay.time = date
            startOfDay.set(Calendar.HOUR_OF_DAY, 0)
            startOfDay.set(Calendar.MINUTE, 0)

            val endOfDay = Calendar.getInstance()
            endOfDay.time = date
            endOfDay.set(Calendar.HOUR_OF_DAY, 23)
            endOfDay.set(Calendar.MINUTE, 59)

            val event = ContentValues()
            event.put(CalendarContract.Events.DTSTART, startOfDay.timeInMillis)
            event.put(CalendarContract.Events.DTEND, endOfDay.timeInMillis)
            event.put(CalendarContract.Events.ALL_DAY, true)
            // The title joins headline and position with " - ", and the description is built from
            // label_job_cal_title with the same position.
            event.put(CalendarContract.Events.TITLE, feed.headline + " - " + feed.feedItem.position)
            event.put(
                CalendarContract.Events.DESCRIPTION,
                getString(R.string.label_job_cal_title, feed.feedItem.position)
            )
            event.put(CalendarContract.Events.CALENDAR_ID, 1)
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            contentResolver.insert(CalendarContract.Events.CONTENT_URI, event)

            runOnUiThread {
                Toast.makeText(this, R.string.toast_calendar_event_created, LENGTH_SHORT).show()
            }
        }
    }

}
