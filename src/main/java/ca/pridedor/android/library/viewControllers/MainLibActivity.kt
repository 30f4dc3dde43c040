/*
 * Applies the stored night mode and syncs the push token into UserPrefs. Then it routes the launch
 * through ordered gates: onboarding, then login, then user type, then notification extras. Each
 * gate that matches starts one activity with no transition animation and stops. Guest users also
 * trigger a fire-and-forget server call through the NetworkHelper singleton, which is initialized
 * first. Because the gates run in this order, a notification tap on a first run or while logged
 * out still leads to onboarding or login, not to the deep link.
 */
package ca.pridedor.android.library.viewControllers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.databinding.ActivityMainBinding
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Call

// Entry activity. It decides which activity to hand off to and then immediately calls finish().
class MainLibActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    // Checks first-run state, login state, and how the app was opened before
    // routing to the correct screen. Calls finish() after every startActivity() call.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize NetworkHelper
        NetworkHelper.getInstance().initialize(applicationContext)

        // The token arrives asynchronously, so this listener can run after finish() has been
        // called. A token is saved only when it is non-empty and differs from the stored one, so
        // repeated launches with the same token write nothing.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            val token = task.result ?: return@addOnCompleteListener
            val savedToken = UserPrefs.getDeviceToken(this)
            if (!token.isEmpty() && token != savedToken) {
                UserPrefs.saveDeviceToken(this, token)
            }
        }

        // This runs before any activity starts, so the next screen opens in the chosen mode. A
        // stored value matching none of the three constants leaves the current default mode
        // unchanged.
        when (UserPrefs.getAppAppearance(this)) {
            UserPrefs.APP_APPEARANCE_LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            UserPrefs.APP_APPEARANCE_DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            UserPrefs.APP_APPEARANCE_SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }

        // First-run gate — show onboarding before anything else
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing key defaults to false, so a fresh install counts as a first run.
        val didFirstRun = preferences.getBoolean(getString(R.string.shared_preferences_did_first_run), false)
        if (!didFirstRun) {
            startActivity(Intent(this, FirstRunActivity::class.java))
            overridePendingTransition(0, 0)
            finish()
            return
        }

        // Not logged in — send to login
        if (UserPrefs.getToken(this).isEmpty() || !UserPrefs.isLoggedIn(this)) {
            startActivity(Intent(this, LoginActivity::class.java))
            overridePendingTransition(0, 0)
            finish()
            return
        }

        // Ensure userType is set
        if (UserPrefs.getUserType(this) == UserPrefs.UserType.NONE) {
            // From here on, a stored NONE is treated as REGISTERED, so the guest check and the
            // Crashlytics id below work with a concrete type.
            UserPrefs.setUserType(this, UserPrefs.UserType.REGISTERED)
        }

        // Report guest access to the server for guest users
        if (UserPrefs.getUserType(this) == UserPrefs.UserType.GUEST) {
            sendGuestAnalytics()
        }

        // Use the user type as the Crashlytics user id
        Firebase.crashlytics.setUserId(UserPrefs.getUserType(this).name)

        // Handle deep links / notification taps
        if (intent.hasExtra("notificationId") || intent.hasExtra("notification")) {
            // Article deep link
            if (intent.hasExtra("feedItemId") && intent.hasExtra("type")) {
                // This local val shadows Activity.intent, which is why the source is written as
                // this.intent. Every extra is copied, so the viewer receives feedItemId and type.
                // The notification flag is then set to true.
                val intent = Intent(this, ArticleViewerActivity::class.java)
                intent.putExtras(this.intent)
                intent.putExtra("notification", true)
                startActivity(intent)
                overridePendingTransition(0, 0)
                finish()
                return
            }

            // Support ticket deep link
            if (intent.hasExtra("ticketId")) {
                // This is reached only when the article pair is incomplete, for example when type
                // is present but feedItemId is not.
                val intent = Intent(this, SupportTicketDetailActivity::class.java)
                intent.putExtras(this.intent)
                intent.putExtra("notification", true)
                startActivity(intent)
                overridePendingTransition(0, 0)
                finish()
                return
            }

            // Default notification handling (lead to dashboard)
            val intent = Intent(this, DashboardActivity2::class.java)
            // This handles a notification that carries neither deep-link set of extras.
            intent.putExtras(this.intent)
            intent.putExtra("notification", true)
            startActivity(intent)
            overridePendingTransition(0, 0)
            finish()
            return
        }

        // A plain launch without notification extras forwards nothing to the dashboard.
        startActivity(Intent(this, DashboardActivity2::class.java))
        overridePendingTransition(0, 0)
        finish()
    }

    // Sends the guest identifier to the server for guest users.
    // The result is ignored.
    private fun sendGuestAnalytics() {
        // The request body keys the guest id by a string resource. The auth header is built by
        // formatting the stored token into the bearer-token resource.
        val apiService = ApiClient.getClient().create(ApiService::class.java)
        val body = JsonObject()
        body.addProperty(getString(R.string.api_guest_id), UserPrefs.getGuestId(this))
        val call = apiService.guestAccess(getString(R.string.api_bearer_token, UserPrefs.getToken(this)), body)

        // Both handlers are empty, so no outcome, not even a failure, changes any state here.
        val netCall = NetworkHelper.getInstance().builder(javaClass)
        netCall.jsonElement = call
        netCall.onFailure = object : NetworkHelper.OnFailure {
            override fun onFailure() {
            }
        }
        netCall.onResponse = object : NetworkHelper.OnResponse {
            override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                when (responseCode) {
                    NetworkHelper.ResponseCode.SUCCESS -> {
                    }
                    NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                    }
                    NetworkHelper.ResponseCode.TOKEN_REFRESHED -> {
                    }
                    else -> {
                    }
                }
            }

        }
        // start() is called only after both handlers are assigned.
        netCall.start()
    }
}
