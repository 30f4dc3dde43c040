/*
 * Hosts a dashboard with a bottom navigation bar whose tabs share one container. Tab fragments are
 * hidden and shown there rather than replaced, so each keeps its state. onCreate wires the
 * navigation listener, takes back or creates the first tab, then starts side work: the
 * notification permission prompt, analytics for a notification open, device token registration and
 * a delayed night-mode change. The selected tab is saved as an index that onRestoreInstanceState
 * turns back into a start call. Network calls are registered with NetworkHelper under this class,
 * which lets onDestroy cancel them all.
 */
package ca.pridedor.android.library.viewControllers

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.databinding.ActivityDashboard2Binding
import ca.pridedor.android.library.dialogs.RegisterDialog
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.fragments.DashboardGuestFragment
import ca.pridedor.android.library.fragments.DashboardHomeFragment
import ca.pridedor.android.library.fragments.DashboardLikedFragment
import ca.pridedor.android.library.fragments.DashboardProfileFragment

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import retrofit2.Call

class DashboardActivity2 : AppCompatActivity(), DashboardLikedFragment.FragmentCallbacks {
    companion object {
        /**
         * Request code passed to the system when asking for POST_NOTIFICATIONS.
         */
        private const val NOTIFICATIONS_PERMISSION_REQ_CODE = 101

        /**
         * Read only when Home is created for the first time, and passed along with
         * EXTRA_JSON_LIKED_IDS to DashboardHomeFragment.newInstance.
         */
        const val EXTRA_JSON_FEED = "json_feed"
        const val EXTRA_JSON_LIKED_IDS = "json_liked_ids"
        /**
         * Defaults to true when absent, so registered users send their token unless the caller
         * passes false.
         */
        const val EXTRA_SEND_DEVICE_TOKEN = "send_device_token"
        /**
         * When true, onCreate applies the stored appearance as the night mode after a 1500 ms
         * delay.
         */
        const val EXTRA_UPDATE_THEME = "update_theme"

        private const val TAG_HOME = "HOME"
        private const val TAG_LIKED = "LIKED"
        /**
         * Shared by the profile and guest fragments; onCreate tells them apart by type when
         * restoring.
         */
        private const val TAG_PROFILE = "PROFILE"
    }

    private lateinit var binding: ActivityDashboard2Binding

    /**
     * Each stays null until its tab is first shown or restored; the start methods hide only the
     * ones that are non-null.
     */
    private var homeFragment: DashboardHomeFragment? = null
    private var likedFragment: DashboardLikedFragment? = null
    private var profileFragment: DashboardProfileFragment? = null
    private var guestFragment: DashboardGuestFragment? = null

    /**
     * Read once in onCreate and never refreshed, so the navigation listener and the profile tab
     * keep the value from creation.
     */
    private lateinit var userType: UserPrefs.UserType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDashboard2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        // Change navigation bar color
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorMainBackground)

        userType = UserPrefs.getUserType(this)

        binding.dashboardBottomNav.itemIconTintList = null // Set color from drawable selector
        // Returning true marks the tapped item as selected; returning false leaves the previous
        // item highlighted.
        binding.dashboardBottomNav.setOnNavigationItemSelectedListener {
            when {
                it.itemId == R.id.homeFragment -> {
                    // Tapping Home again scrolls it to the top instead of running another
                    // transaction.
                    if (it.itemId == binding.dashboardBottomNav.selectedItemId) {
                        homeFragment?.scrollToTop()
                    }
                    else startHomeFragment()
                }
                it.itemId == R.id.likedFragment -> {
                    // Guests get RegisterDialog, and the false return keeps their current tab
                    // highlighted.
                    if (userType == UserPrefs.UserType.REGISTERED) {
                        if (it.itemId == binding.dashboardBottomNav.selectedItemId) likedFragment?.scrollToTop()
                        else startLikedFragment()
                    }
                    else {
                        val dialog = RegisterDialog()
                        dialog.show(supportFragmentManager, null)
                        return@setOnNavigationItemSelectedListener false
                    }
                }
                it.itemId == R.id.profileFragment -> {
                    // Reselecting Profile does nothing and returns false.
                    if (binding.dashboardBottomNav.selectedItemId != it.itemId) startProfileFragment()
                    else return@setOnNavigationItemSelectedListener false
                }
                else -> return@setOnNavigationItemSelectedListener false
            }

            true
        }

        if (userType == UserPrefs.UserType.GUEST) {
            // Guests get a badge numbered 1 on the Profile item, with its text and background set
            // to the same accent color.
            binding.dashboardBottomNav.getOrCreateBadge(R.id.profileFragment).number = 1
            binding.dashboardBottomNav.getOrCreateBadge(R.id.profileFragment).badgeTextColor = ContextCompat.getColor(this, R.color.colorAccent)
            binding.dashboardBottomNav.getOrCreateBadge(R.id.profileFragment).backgroundColor = ContextCompat.getColor(this, R.color.colorAccent)
        }

        // Home is the first tab shown; when the intent carries EXTRA_JSON_FEED its feed and liked
        // ids are handed to the new fragment. A recreated activity (a theme change, say) takes back
        // the tab fragments restored under their tags, so none is added a second time, and
        // onRestoreInstanceState shows the tab that was current once their views exist.
        if (savedInstanceState == null) startHomeFragment()
        else {
            homeFragment = supportFragmentManager.findFragmentByTag(TAG_HOME) as DashboardHomeFragment?
            likedFragment = supportFragmentManager.findFragmentByTag(TAG_LIKED) as DashboardLikedFragment?
            val profile = supportFragmentManager.findFragmentByTag(TAG_PROFILE)
            // The safe casts put whichever fragment type sits under TAG_PROFILE into its matching
            // field and leave the other null.
            profileFragment = profile as? DashboardProfileFragment
            guestFragment = profile as? DashboardGuestFragment
        }

        /** Notifications permission */
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // The request is made only on TIRAMISU (API 33) and later, where POST_NOTIFICATIONS is
            // a runtime permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestNotificationsPermission()
            }
        }

        // Send analytics for notification open action
        if (intent.hasExtra("notification")) {
            // Analytics go out only when both the "notification" extra and a non-null
            // notificationId are present.
            val notificationId = intent.getStringExtra("notificationId")
            if (notificationId != null) sendNotificationAnalytics(notificationId)
        }

        if (intent.getBooleanExtra(EXTRA_SEND_DEVICE_TOKEN, true) && userType == UserPrefs.UserType.REGISTERED) {
            sendDeviceToken()
        }

        if (intent.getBooleanExtra(EXTRA_UPDATE_THEME, false)) {
            // Only the light and dark values change the mode; any other stored appearance leaves
            // it as it is.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    when (UserPrefs.getAppAppearance(this)) {
                        UserPrefs.APP_APPEARANCE_LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                        UserPrefs.APP_APPEARANCE_DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    }
                },
                1500
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Maps the selected item to 0, 1 or 2; any other id saves -1, which onRestoreInstanceState
        // matches to no tab.
        outState.putInt("current_fragment", when (binding.dashboardBottomNav.selectedItemId) {
            R.id.homeFragment -> 0
            R.id.likedFragment -> 1
            R.id.profileFragment -> 2
            else -> -1
        })
    }

    /**
     * Shows the tab that was current when the state was saved, with the fragments onCreate took
     * back from the FragmentManager.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        when (savedInstanceState.getInt("current_fragment")) {
            0 -> startHomeFragment()
            1 -> startLikedFragment()
            2 -> startProfileFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancel all network requests ongoing from this activity
        NetworkHelper.getInstance().cancelAllForClass(javaClass)
    }

    /**
     * Called by the liked tab when a post is disliked, so that Home drops the id from its liked
     * set; does nothing if Home was never created.
     */
    override fun onPostDisliked(feedId: String) {
        val fragment = homeFragment
        if (fragment != null) {
            fragment.removeFeedIdFromLiked(feedId)
        }
    }

    private fun startHomeFragment() {
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().apply {
            likedFragment?.let { hide(it) }
            profileFragment?.let { hide(it) }
            guestFragment?.let { hide(it) }

            if (homeFragment != null) {
                // An existing Home is reshown, and its registration dialog check runs for its
                // current tab.
                show(homeFragment!!)

                homeFragment?.shouldShowRegistrationDialogForCurrentTab()
            }
            else {
                // The feed extras are used only here, when Home is first created; later visits
                // reuse the same instance.
                homeFragment = if (intent.hasExtra(EXTRA_JSON_FEED)) DashboardHomeFragment.newInstance(
                    intent.getStringExtra(EXTRA_JSON_FEED),
                    intent.getStringExtra(EXTRA_JSON_LIKED_IDS)
                )
                else DashboardHomeFragment.newInstance()

                add(R.id.fragment_controller, homeFragment!!, TAG_HOME)
            }

            // The transaction is committed asynchronously, so the fragment state changes once the
            // main thread runs it.
            commit()
        }
    }

    private fun startLikedFragment() {
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().apply {
            homeFragment?.let { hide(it) }
            profileFragment?.let { hide(it) }
            guestFragment?.let { hide(it) }

            if (likedFragment != null) {
                show(likedFragment!!)

                // A reshown liked tab reloads its data on every visit, so likes changed on Home
                // show up.
                likedFragment?.refreshData()
            }
            else {
                likedFragment = DashboardLikedFragment.newInstance()

                add(R.id.fragment_controller, likedFragment!!, TAG_LIKED)
            }

            commit()
        }
    }

    private fun startProfileFragment() {
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().apply {
            homeFragment?.let { hide(it) }
            likedFragment?.let { hide(it) }

            // Registered users get the profile fragment and every other type gets the guest
            // fragment, both added under TAG_PROFILE.
            when (userType) {
                UserPrefs.UserType.REGISTERED -> {
                    if (profileFragment != null) {
                        show(profileFragment!!)
                    }
                    else {
                        profileFragment = DashboardProfileFragment.newInstance()

                        add(R.id.fragment_controller, profileFragment!!, TAG_PROFILE)
                    }
                }
                else -> {
                    if (guestFragment != null) {
                        show(guestFragment!!)
                    }
                    else {
                        guestFragment = DashboardGuestFragment.newInstance()

                        add(R.id.fragment_controller, guestFragment!!, TAG_PROFILE)
                    }
                }
            }

            commit()
        }
    }

    /**
     * Posts the device token with the platform "ANDROID" and a bearer header built from the
     * api_bearer_token string and the stored user token.
     */
    private fun sendDeviceToken() {
        val apiService = ApiClient.getClient().create(ApiService::class.java)

        val jsonObject = JsonObject()
        jsonObject.addProperty("deviceToken", UserPrefs.getDeviceToken(this))
        jsonObject.addProperty("platform", "ANDROID")

        val bearerToken = getString(R.string.api_bearer_token, UserPrefs.getToken(this))

        val call: Call<JsonElement> = apiService.createMemberDevice(bearerToken, jsonObject)

        // The builder is keyed to this class so that onDestroy can cancel the call.
        val netCall = NetworkHelper.getInstance().builder(javaClass)
        netCall.setJsonElement(call)
        netCall.setOnFailure(object: NetworkHelper.OnFailure {
            override fun onFailure() {

            }
        })
        netCall.setOnResponse(object: NetworkHelper.OnResponse {
            override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                when (responseCode) {
                    NetworkHelper.ResponseCode.TOKEN_REFRESHED -> {
                        // After a token refresh, the call runs again from the start so the header
                        // picks up the new token; failures and other codes are ignored.
                        sendDeviceToken()
                    }
                    else -> {

                    }
                }
            }
        })
        netCall.start()
    }

    /**
     * Reports that a notification was opened, using the user type read fresh from UserPrefs rather
     * than the userType field.
     */
    private fun sendNotificationAnalytics(notificationId: String) {
        val apiService = ApiClient.getClient().create(ApiService::class.java)

        val call = when (UserPrefs.getUserType(this)) {
            // Guests hit createOpenConversionActivity and every other type hits
            // createConversionActivity; both use the same header format.
            UserPrefs.UserType.GUEST -> {
                val bearerToken = getString(R.string.api_bearer_token, UserPrefs.getToken(this))
                apiService.createOpenConversionActivity(bearerToken, notificationId)
            }
            else -> {
                val bearerToken = getString(R.string.api_bearer_token, UserPrefs.getToken(this))
                apiService.createConversionActivity(bearerToken, notificationId)
            }
        }

        val netCall = NetworkHelper.getInstance().builder(javaClass)
        netCall.setJsonElement(call)
        netCall.setOnFailure(object: NetworkHelper.OnFailure {
            override fun onFailure() {

            }
        })
        netCall.setOnResponse(object: NetworkHelper.OnResponse {
            override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                when (responseCode) {
                    NetworkHelper.ResponseCode.TOKEN_REFRESHED -> {
                        // As with the device token, a refreshed token retries the same
                        // notification id once per refresh response.
                        sendNotificationAnalytics(notificationId)
                    }
                    else -> {

                    }
                }
            }
        })
        netCall.start()
    }

    /**
     * Request notifications permission if necessary. Will do nothing if user denied permission before.
     */
    private fun requestNotificationsPermission(rationaleShown: Boolean = false) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // This flag is set only by the rationale dialog's Cancel button; once it is true, this
        // method never prompts again.
        val userDenyPermission = sharedPreferences.getBoolean(getString(R.string.shared_preferences_user_deny_notification_permission), false)

        if (!userDenyPermission) {
            // rationaleShown is true only when called from the dialog's OK button, so the rationale
            // appears at most once per attempt before the system prompt.
            if (!rationaleShown && ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                val alertDialog = SimpleAlertDialog()
                alertDialog.setMessage(R.string.alert_message_notification_permission_rationale)
                // OK calls back with rationaleShown true, which skips the rationale and goes
                // straight to the system prompt.
                alertDialog.setPositiveButton(R.string.alert_button_ok) { v ->
                    requestNotificationsPermission(true)
                }
                // Cancel stores the denial in default shared preferences, which blocks every later
                // request from this method.
                alertDialog.setNegativeButton(R.string.alert_button_cancel) { v ->
                    val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
                    editor.putBoolean(getString(R.string.shared_preferences_user_deny_notification_permission), true)
                    editor.apply()
                }
                // The dialog can't be dismissed by tapping outside it or pressing back, so the
                // user must pick OK or Cancel.
                alertDialog.isCancelable = false
                alertDialog.showErrorIcon(true)

                alertDialog.show(supportFragmentManager, null)
            }
            else {
                // The system prompt appears here when no rationale is needed or it was already
                // accepted; the result comes back with NOTIFICATIONS_PERMISSION_REQ_CODE.
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), NOTIFICATIONS_PERMISSION_REQ_CODE)
            }
        }
    }
}
