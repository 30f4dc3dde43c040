/*
 * Runs the sign-in screen: it plays an entry animation, hosts a LoginFragment2 or
 * RegisteringFragment in fragment_controller, and makes the Retrofit calls for registered login,
 * guest login, registration and password reset. Fragments report user actions through the two
 * callback interfaces, and the activity answers by making requests and swapping fragments. A
 * registered login runs a fixed chain of device token, profile, liked-post ids and feed, where
 * each step starts the next only on success, then opens DashboardActivity2 with the fetched JSON
 * and finishes. loadingAlert holds the spinner from the latest login, guest or reset request, so
 * any later failure callback can dismiss it.
 */
package ca.pridedor.android.library.viewControllers

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.transition.Fade
import android.transition.TransitionInflater
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager

import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.asStringOrEmpty
import ca.pridedor.android.library.asStringOrNull
import ca.pridedor.android.library.databinding.ActivityLoginBinding
import ca.pridedor.android.library.dialogs.LoadingDialog
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.fragments.LoginFragment2
import ca.pridedor.android.library.fragments.RegisteringFragment
import ca.pridedor.android.library.getStringOrNull
import ca.pridedor.android.library.restartIntoLogin

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements both fragment callback sets, so whichever fragment sits in fragment_controller drives
 * the flows below through the on* overrides.
 */
class LoginActivity :
    AppCompatActivity(),
    LoginFragment2.LoginFragmentCallbacks,
    RegisteringFragment.FragmentCallbacks {

    /**
     * Intent extra keys. GO_TO_REGISTER and START_FROM_FIRST_RUN are read in onCreate.
     * UPDATE_THEME is set to true on every intent this activity sends to the dashboard.
     */
    companion object {
        const val UPDATE_THEME = "update_theme"
        const val GO_TO_REGISTER = "go2register"
        const val START_FROM_FIRST_RUN = "start_from_first_run"
    }

    private lateinit var binding : ActivityLoginBinding

    /**
     * Set each time a LoginFragment2 is created, in startLoginFragment, onRegistrationComplete and
     * onRegistrationError. It is not cleared when RegisteringFragment replaces it, so keyboard
     * callbacks still go to the last login fragment instance.
     */
    internal var loginFragment : LoginFragment2? = null
    /**
     * Kept from the launch intent so that onRegistrationError can reopen the form on the same page
     * it started on.
     */
    private var startAtRegister = false

    /**
     * Replaced by logUserIn, skipRegistration and resetPassword. registerUser does not use it,
     * because RegisteringFragment shows its own progress.
     */
    private var loadingAlert : LoadingDialog? = null

    /**
     * Filled by onRegister so that a failed registration can rebuild the form with these values.
     * The password is never kept.
     */
    private var savedRegisterFirstName = ""
    private var savedRegisterLastName = ""
    private var savedRegisterEmail = ""
    private var savedRegisterUsername = ""


    override fun onCreate(savedInstanceState: Bundle?) {

        // The mode is forced to follow the system before super.onCreate, so the delegate already
        // has the final mode when the layout is inflated. The check skips the call when nothing
        // would change.
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Reads the colour resource so the navigation bar matches the screen background.
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorMainBackground)

        // Picks which of the two entry animations runAnimation plays.
        val startFromFirstRun = intent.getBooleanExtra(START_FROM_FIRST_RUN, false)
        startAtRegister = intent.getBooleanExtra(GO_TO_REGISTER, false)




        // Sets the starting pose for runAnimation. First run: background2 covers the screen and
        // the logo is already at its final dimen scale but transparent, so only a fade happens
        // later. Otherwise: the launch background shows, the wave is hidden, and the logo is
        // pinned to the parent bottom, so that the later constraint transition visibly moves it.
        when (startFromFirstRun) {
            true -> {
                val scaleX = TypedValue()
                // The dimens are stored as plain floats. resolveRefs=true follows references, and
                // TypedValue.float reads the raw value, which is then used directly as a scale
                // factor.
                resources.getValue(R.dimen.login_logo_scale_x, scaleX, true)
                val scaleY = TypedValue()
                resources.getValue(R.dimen.login_logo_scale_y, scaleY, true)


                // set default starting values for the animation
                binding.background2.visibility = View.VISIBLE
                binding.logo.scaleX = scaleX.float
                binding.logo.scaleY = scaleY.float
                binding.logo.alpha = 0f
            }
            else -> {
                // set default starting values for the animation
                binding.backgroundLaunch.visibility = View.VISIBLE
                binding.waveView.visibility = View.INVISIBLE

                // offset logo vertically
                val set = ConstraintSet()
                // Clone, connect, then apply: only the logo's bottom constraint changes; every
                // other constraint is copied from the inflated layout.
                set.clone(binding.rootView)
                set.connect(R.id.logo, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                set.applyTo(binding.rootView)


            }
        }

        // Hidden here and faded to 1 in runAnimation, so the form appears together with the rest
        // of the animation.
        binding.fragmentController.alpha = 0f
        startLoginFragment(startAtRegister)


        // Deferred with post until after the first layout pass, because runAnimation reads
        // waveView.height. Before layout that height would be 0 and the wave would not start
        // off-screen.
        binding.waveView.post {
            runAnimation(startFromFirstRun)
        }

        val rootView = window.decorView.rootView

        // Estimates keyboard height on every layout pass. For example, a root height of 2000 px
        // and a visible frame bottom of 1200 px gives 800. With no keyboard the bottom is near the
        // root height, so the value is near 0. Any system bar below the visible frame is counted
        // in the value too.
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private val visibleFrame = Rect()

            override fun onGlobalLayout() {
                rootView.getWindowVisibleDisplayFrame(visibleFrame)
                val screenHeight: Int = rootView.height

                val keyboardHeight: Int = screenHeight - visibleFrame.bottom
                loginFragment?.keyboardShowed(keyboardHeight, screenHeight)
            }
        }

        rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)

        // Clear cached data of a registered user
        if (UserPrefs.getUserType(this) == UserPrefs.UserType.REGISTERED)
            UserPrefs.clear(this)

    }

    override fun onLogin(username: String, password: String) {
        logUserIn(username, password)
    }

    /**
     * Shows the spinner, then posts the username, password and community id. On success the
     * spinner stays up, because the login chain keeps running until the dashboard opens or a step
     * fails and dismisses it.
     */
    private fun logUserIn(username: String, password: String) {

        val loading = LoadingDialog()
        loading.show(supportFragmentManager, "loading")
        loadingAlert = loading

        // The JSON key names come from string resources, not literals. Changing a resource changes
        // the wire format.
        val requestBody = JsonObject()
        requestBody.addProperty(getString(R.string.api_credential), username)
        requestBody.addProperty(getString(R.string.api_password), password)
        requestBody.addProperty(getString(R.string.api_community_id), getString(R.string.community_id))


        val apiService: ApiService = ApiClient.getClient().create(ApiService::class.java)

        apiService.login(requestBody).enqueue(object : Callback<JsonObject> {

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                loadingAlert?.dismiss()
                showLoginError(null)
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val responseBody = response.body()

                // Short-circuit order matters here. parseUserData runs only for a 2xx response
                // with a body, and it saves tokens as a side effect, so tokens are stored only
                // when both are present.
                if (response.isSuccessful && responseBody != null && parseUserData(responseBody)) {
                    startLoginProcess()

                } else {
                    loadingAlert?.dismiss()

                    // string() consumes the error body, so it is read once and kept in a local.
                    val errorBody = response.errorBody()?.string()

                    if (errorBody != null) {
                        // A body that is not JSON, an empty body (fromJson gives null, and
                        // indexing it throws), or any other exception falls back to the generic
                        // error text.
                        try {
                            val errorJson = Gson().fromJson(errorBody, JsonObject::class.java)
                            showLoginError(errorJson["message"].asStringOrNull())
                        } catch (e: Exception) {
                            showLoginError(null)
                        }
                    } else
                        showLoginError(null)
                }
            }
        })
    }

    /**
     * Enters the app as a guest, either by reusing the stored guest session or by requesting a new
     * one, and then runs the same spinner and error handling as logUserIn.
     */
    private fun skipRegistration() {

        val loading = LoadingDialog()
        loading.show(supportFragmentManager, "loading")
        loadingAlert = loading

        val token = UserPrefs.getToken(this)

        // Reuse the existing guest session
        if (token.isNotEmpty() && UserPrefs.getUserType(this) == UserPrefs.UserType.GUEST) {
            startLoginProcessForGuest()
            return
        }


        val requestBody = JsonObject()
        // This body carries the device token, platform and community id, but no credentials.
        requestBody.addProperty("deviceToken", UserPrefs.getDeviceToken(this))
        requestBody.addProperty("platform", "ANDROID")
        requestBody.addProperty(getString(R.string.api_community_id), getString(R.string.community_id))


        val apiService: ApiService = ApiClient.getClient().create(ApiService::class.java)

        apiService.guestLogin(requestBody).enqueue(object : Callback<JsonObject> {

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                loadingAlert?.dismiss()
                showLoginError(null)
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val responseBody = response.body()

                // parseGuestData stores the guest token and id only when the response is a 2xx
                // with a body; any other case shows an error.
                if (response.isSuccessful && responseBody != null && parseGuestData(responseBody)) {
                    startLoginProcessForGuest()
                } else { //failed
                    loadingAlert?.dismiss()

                    val errorBody = response.errorBody()?.string()

                    if (errorBody != null) {
                        try {
                            val errorJson = Gson().fromJson(errorBody, JsonObject::class.java)
                            showLoginError(errorJson["message"].asStringOrNull())
                        } catch (e: Exception) {
                            showLoginError(null)
                        }
                    } else
                        showLoginError(null)
                }
            }
        })
    }

    /**
     * Returns false, and saves nothing, unless both access and refresh tokens are present. This
     * false is what sends logUserIn into its error branch.
     */
    private fun parseUserData(json: JsonObject) : Boolean {

        val accessToken = json.getStringOrNull(getString(R.string.api_access_token))
        val refreshToken = json.getStringOrNull(getString(R.string.api_refresh_token))

        if (accessToken == null || refreshToken == null)
            return false

        // Already logged in as guest so clear old cache
        if (UserPrefs.getUserType(this) == UserPrefs.UserType.GUEST)
            UserPrefs.clearGuestData(this)


        UserPrefs.saveTokens(this, accessToken, refreshToken)

        return true
    }

    /**
     * Same contract as parseUserData, but for the guest pair: an access token and a guest id, with
     * no refresh token.
     */
    private fun parseGuestData(json: JsonObject) : Boolean {

        val accessToken = json.getStringOrNull(getString(R.string.api_access_token))
        val guestId = json.getStringOrNull(getString(R.string.api_guest_id))


        if (accessToken == null || guestId == null)
            return false

        UserPrefs.saveGuestTokens(this, accessToken, guestId)

        return true
    }

    /**
     * Fetches the open feed. Only on success does it mark first run done, record the user type as
     * GUEST, and hand the feed JSON to the dashboard before finishing. On failure fetchFeed shows
     * the error and the user stays here.
     */
    private fun startLoginProcessForGuest() {
        fetchFeed(true) { json ->
            // Save the flag that we have completed the first "run" through the app
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val editor = prefs.edit()
            editor.putBoolean(getString(R.string.shared_preferences_did_first_run), true)
            editor.apply()

            UserPrefs.setLoggedIn(this, UserPrefs.UserType.GUEST)


            val intent = Intent(this, DashboardActivity2::class.java)
            intent.putExtra("json_feed", json)
            intent.putExtra(UPDATE_THEME, true)

            startActivity(intent)
            finish()

        }
    }

    /**
     * Each step calls the next only from its success path. Any failure dismisses the spinner and
     * shows an alert, which stops the chain. The liked-ids and feed strings are raw JSON passed on
     * to the dashboard, and send_device_token is false because the first step already sent it.
     */
    private fun startLoginProcess() {

        // send device token to API
        sendDeviceToken {
            // get user info
            getMe {
                // get liked posts
                fetchLikedPostIds { likedIds ->
                    // get feed posts
                    fetchFeed(false) { json ->

                        // Save the flag that we have completed the first "run" through the app
                        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
                        val editor = prefs.edit()
                        editor.putBoolean(getString(R.string.shared_preferences_did_first_run), true)
                        editor.apply()


                        UserPrefs.setLoggedIn(this, UserPrefs.UserType.REGISTERED)

                        val intent = Intent(this, DashboardActivity2::class.java)
                        intent.putExtra("json_feed", json)
                        intent.putExtra("json_liked_ids", likedIds)
                        intent.putExtra(UPDATE_THEME, true)
                        intent.putExtra("send_device_token", false)

                        startActivity(intent)
                        finish()
                    }
                }
            }
        }

    }

    /**
     * Registers this device for the freshly logged-in user. Any failure, network or non-2xx, calls
     * UserPrefs.clear, which wipes the tokens parseUserData just saved, so the user must log in
     * again.
     */
    private fun sendDeviceToken(onFinished: () -> Unit) {

        val apiService: ApiService = ApiClient.getClient().create(ApiService::class.java)

        val requestBody = JsonObject()
        requestBody.addProperty("deviceToken", UserPrefs.getDeviceToken(this))
        requestBody.addProperty("platform", "ANDROID")


        // The bearer header is built by formatting a string resource with the token that
        // parseUserData stored.
        val bearer = getString(R.string.api_bearer_token, UserPrefs.getToken(this))

        apiService.createMemberDevice(bearer, requestBody).enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                loadingAlert?.dismiss()

                UserPrefs.clear(this@LoginActivity)

                SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                if (response.isSuccessful)
                    onFinished()
                else { //failed
                    loadingAlert?.dismiss()

                    UserPrefs.clear(this@LoginActivity)

                    SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
                }
            }
        })

    }

    /**
     * Loads the user's profile and stores username, email, first name and last name through
     * UserPrefs.saveMe, then continues the chain.
     */
    private fun getMe(onFinished: () -> Unit) {

        val apiService: ApiService = ApiClient.getClient().create(ApiService::class.java)


        // The bearer is read from UserPrefs on every call, so the retry after TOKEN_REFRESHED
        // picks up whatever token is stored at that point.
        val bearer = getString(R.string.api_bearer_token, UserPrefs.getToken(this))
        val call = apiService.getMe(bearer)


        val netCall = NetworkHelper.getInstance()
            .builder(this@LoginActivity.javaClass, "LoginActivity_1")
        netCall.jsonCall = call
        netCall.onFailure = object : NetworkHelper.OnFailure{
                override fun onFailure() {
                    loadingAlert?.dismiss()

                    UserPrefs.clear(this@LoginActivity)

                    SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
                }
            }
        netCall.onResponse = object : NetworkHelper.OnResponse{
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    // SUCCESS saves the profile and continues. TOKEN_REFRESHED re-runs the whole
                    // request. Every other code, including an expired session, clears UserPrefs
                    // and shows the generic failure alert.
                    when (responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {

                            val userJson = data.getAsJsonObject("user")

                            // Each field goes through asStringOrEmpty before it is handed to
                            // UserPrefs.saveMe.
                            val username = userJson.get("username").asStringOrEmpty()

                            val email = userJson.get("email").asStringOrEmpty()

                            val firstName = userJson.get("firstName").asStringOrEmpty()

                            val lastName = userJson.get("lastName").asStringOrEmpty()

                            UserPrefs.saveMe(this@LoginActivity, username, email, firstName, lastName)

                            onFinished()
                        }
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED ->
                            getMe(onFinished)
                        else -> {
                            loadingAlert?.dismiss()

                            UserPrefs.clear(this@LoginActivity)

                            SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
                        }
                    }
                }

            }
        netCall.start()

    }

    /**
     * Returns the liked-post response as a raw JSON string. Unlike getMe, a failure here shows an
     * alert but does not clear UserPrefs.
     */
    internal fun fetchLikedPostIds(onFinished: (String) -> Unit) {

        val apiService: ApiService = ApiClient.getClient().create(ApiService::class.java)


        val bearer = getString(R.string.api_bearer_token, UserPrefs.getToken(this))
        val call = apiService.getUserLikedIds(bearer)


        val netCall = NetworkHelper.getInstance()
            .builder(this@LoginActivity.javaClass, "LoginActivity_1")
        netCall.jsonCall = call
        netCall.onFailure = object : NetworkHelper.OnFailure{
                override fun onFailure() {
                    loadingAlert?.dismiss()

                    UserPrefs.clear(this@LoginActivity)

                    SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
                }
            }
        netCall.onResponse = object : NetworkHelper.OnResponse{
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    when (responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS ->
                            onFinished(data.toString())
                        // An expired session gets its own dialog, and its action calls
                        // restartIntoLogin instead of leaving the user on a dead spinner.
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            loadingAlert?.dismiss()
                            SimpleAlertDialog().showExpiredSessionError {
                                this@LoginActivity.restartIntoLogin()
                            }.show(supportFragmentManager, null)
                        }
                        // Retries with the same callback, so the chain continues normally once the
                        // token refresh succeeds.
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED ->
                            fetchLikedPostIds(onFinished)
                        else -> {
                            loadingAlert?.dismiss()

                            SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
                        }
                    }
                }

            }
        netCall.start()

    }

    /**
     * isGuest picks the open feed, used for guests, or the member feed. Both get the stored bearer
     * and three null arguments. The result is passed on as the raw JSON string of the response.
     */
    internal fun fetchFeed(isGuest: Boolean = false, onFinished: (String) -> Unit) {

        val apiService: ApiService = ApiClient.getClient().create(ApiService::class.java)


        val bearer = getString(R.string.api_bearer_token, UserPrefs.getToken(this))
        val call = if (isGuest)
            apiService.getOpenFeed(bearer, null, null, null)
        else
            apiService.getFeed(bearer, null, null, null)


        val netCall = NetworkHelper.getInstance()
            .builder(this@LoginActivity.javaClass, "LoginActivity_1")
        netCall.jsonCall = call
        netCall.onFailure = object : NetworkHelper.OnFailure{
                override fun onFailure() {
                    loadingAlert?.dismiss()

                    SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
                }
            }
        netCall.onResponse = object : NetworkHelper.OnResponse{
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    when (responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS ->
                            onFinished(data.toString())
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            loadingAlert?.dismiss()
                            SimpleAlertDialog().showExpiredSessionError {
                                this@LoginActivity.restartIntoLogin()
                            }.show(supportFragmentManager, null)
                        }
                        // The retry keeps isGuest, so a refreshed guest session still requests the
                        // open feed.
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED ->
                            fetchFeed(isGuest, onFinished)
                        else -> {
                            loadingAlert?.dismiss()

                            SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
                        }
                    }
                }

            }
        netCall.start()
    }

    /**
     * Uses the server's message when there is one, otherwise the generic unexpected-error text,
     * and always shows the error icon.
     */
    private fun showLoginError(message: String?) {
        val errorAlert = SimpleAlertDialog()
        errorAlert.setMessage(message ?: getString(R.string.alert_message_unexpected_error))
        errorAlert.showErrorIcon(true)
        errorAlert.show(supportFragmentManager, null)
    }


    override fun onResetPassword(email: String) {
        resetPassword(email)
    }

    /**
     * Saves the form values (not the password) before starting the request, so onRegistrationError
     * can restore them.
     */
    override fun onRegister(
        firstName: String,
        lastName: String,
        email: String,
        username: String,
        password: String
    ) {
        savedRegisterFirstName = firstName
        savedRegisterLastName = lastName
        savedRegisterEmail = email
        savedRegisterUsername = username

        registerUser(firstName, lastName, email, username, password)
    }

    override fun onSkipRegistration() {
        skipRegistration()
    }

    /**
     * Shows the spinner and posts only the email. onFailure covers transport errors only.
     */
    private fun resetPassword(email: String) {

        val loading = LoadingDialog()
        loading.show(supportFragmentManager, "loading")
        loadingAlert = loading

        val requestBody = JsonObject()
        requestBody.addProperty(getString(R.string.api_email), email)


        val apiService: ApiService = ApiClient.getClient().create(ApiService::class.java)

        apiService.resetPassword(requestBody).enqueue(object : Callback<JsonElement> {

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                loadingAlert?.dismiss()
                SimpleAlertDialog().showApiCallUnsuccessful().show(supportFragmentManager, null)
            }

            // Any response that arrives, whatever its status code, dismisses the spinner and shows
            // the same non-cancelable confirmation. Its button calls onBackPressed, which hands
            // the press to the current LoginFragment2.
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                loadingAlert?.dismiss()

                val alert = SimpleAlertDialog()
                alert.setMessage(R.string.alert_message_password_reset_confirmation)
                alert.setCancelable(false)
                alert.setPositiveButtonListener {
                    onBackPressed()
                }
                alert.show(supportFragmentManager, null)
            }
        })
    }

    private fun registerUser(
        firstName: String,
        lastName: String,
        email: String,
        username: String,
        password: String
    ) {

        // The RegisteringFragment is swapped in before the request is sent, so its animation runs
        // while the call is in flight. The request's result is shown only through that fragment's
        // success or error animations.
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val registeringFragment = RegisteringFragment.newInstance()
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        fragmentTransaction.replace(R.id.fragment_controller, registeringFragment)
        fragmentTransaction.commit()


        // The guest id is sent only when the current user is a guest, so the server can tie the
        // new account to that guest. Otherwise the property is added as JSON null.
        val guestId = if (UserPrefs.getUserType(this) == UserPrefs.UserType.GUEST)
            UserPrefs.getGuestId(this)
        else
            null


        val requestBody = JsonObject()
        requestBody.addProperty(getString(R.string.api_username), username)
        requestBody.addProperty(getString(R.string.api_email), email)
        requestBody.addProperty(getString(R.string.api_password), password)
        requestBody.addProperty(getString(R.string.api_first_name), firstName)
        requestBody.addProperty(getString(R.string.api_last_name), lastName)
        requestBody.addProperty(getString(R.string.api_community_id), getString(R.string.community_id))
        requestBody.addProperty(getString(R.string.api_guest_id), guestId)


        val apiService: ApiService = ApiClient.getClient().create(ApiService::class.java)

        apiService.createMember(requestBody).enqueue(object : Callback<JsonElement> {

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                registeringFragment.runAnimationOnError(null)
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {

                // A 2xx passes the email to the success animation. Otherwise the error body's
                // message is used when it parses, and null when it does not or when there is no
                // body.
                if (response.isSuccessful)
                    registeringFragment.runAnimationOnSuccess(email)
                else {
                    val errorBody = response.errorBody()?.string()

                    if (errorBody != null) {
                        try {
                            val errorJson = Gson().fromJson(errorBody, JsonObject::class.java)
                            registeringFragment.runAnimationOnError(errorJson["message"].asStringOrNull())
                        } catch (e: Exception) {
                            registeringFragment.runAnimationOnError(null)
                        }
                    } else
                        registeringFragment.runAnimationOnError(null)
                }
            }
        })



    }

    /**
     * Builds a fresh, empty LoginFragment2 and moves the registering screen's button into it as a
     * shared element. findViewById needs button_login_registering to be in the current hierarchy,
     * and the !! throws if that button has no transition name.
     */
    override fun onRegistrationComplete() {

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val loginFragment = LoginFragment2.newInstance()
        this.loginFragment = loginFragment



        val sharedElement: View = findViewById<Button>(R.id.button_login_registering)
        val transitionName = ViewCompat.getTransitionName(sharedElement)!!
        fragmentTransaction.addSharedElement(sharedElement, transitionName)
        // The shared element moves with the platform move transition, and the rest of the new
        // fragment fades in.
        loginFragment.sharedElementEnterTransition = TransitionInflater.from(this).inflateTransition(android.R.transition.move)
        loginFragment.enterTransition = Fade()
        fragmentTransaction.replace(R.id.fragment_controller, loginFragment)
        fragmentTransaction.commit()
    }

    /**
     * Brings the form back filled with the saved values. It uses page 1 when the screen was opened
     * with GO_TO_REGISTER, which is the same page argument startLoginFragment uses, so the user
     * lands where they began.
     */
    override fun onRegistrationError() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val loginFragment = LoginFragment2.newInstance(if (startAtRegister) 1 else 0, savedRegisterFirstName, savedRegisterLastName, savedRegisterEmail, savedRegisterUsername)
        this.loginFragment = loginFragment

        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        fragmentTransaction.replace(R.id.fragment_controller, loginFragment)
        fragmentTransaction.commit()
    }

    /**
     * Page 1 when asked to start at registration, otherwise the fragment's default page. The new
     * instance also becomes the target of keyboard updates.
     */
    private fun startLoginFragment(startAtRegister: Boolean = false) {

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val loginFragment = when (startAtRegister) {
            true -> LoginFragment2.newInstance(1)
            else -> LoginFragment2.newInstance()
        }
        this.loginFragment = loginFragment

        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        fragmentTransaction.replace(R.id.fragment_controller, loginFragment)
        fragmentTransaction.commit()
    }

    /**
     * Back presses go only to a LoginFragment2 and super is never called, so the activity is not
     * finished here, and nothing happens while RegisteringFragment is showing.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_controller)
        if (fragment is LoginFragment2)
            fragment.backPressed()
    }

    /**
     * Starts every animation at once with default durations: the form fades in, the logo scales to
     * its dimen values, and the background scales to 1. The branch then adds the animations
     * specific to each entry path, and a delayed transition moves views to the constraints of
     * activity_login_animated.
     */
    private fun runAnimation(startFromFirstRun : Boolean) {

        val scaleX = TypedValue()
        resources.getValue(R.dimen.login_logo_scale_x, scaleX, true)
        val scaleY = TypedValue()
        resources.getValue(R.dimen.login_logo_scale_y, scaleY, true)


        binding.fragmentController.animate().alpha(1f).start()

        binding.logo.animate()
            .scaleX(scaleX.float)
            .scaleY(scaleY.float)
            .start()

        binding.background.animate()
            .scaleX(1f)
            .scaleY(1f)
            .start()

        when (startFromFirstRun) {
            true -> {
                // The end action hides background2 once the fade finishes, so the transparent
                // layer no longer draws.
                binding.background2.animate()
                    .alpha(0f)
                    .withEndAction { binding.background2.isVisible = false }
                    .start()

                binding.logo.animate()
                    .alpha(1f)
                    .start()
            }
            else -> {
                // The wave starts exactly one view height below its resting place; this needs the
                // measured height, hence the post in onCreate. It becomes visible as the slide
                // begins.
                binding.waveView.translationY = binding.waveView.height.toFloat()
                binding.waveView.animate()
                    .translationY(0f)
                    .withStartAction { binding.waveView.isVisible = true }
                    .start()

                // The launch background slides up 600 px and is hidden at the end of the slide.
                // The fade on the next call starts 150 ms later, so the two overlap.
                binding.backgroundLaunch.animate()
                    .translationY(-600f)
                    .withEndAction { binding.backgroundLaunch.isVisible = false }
                    .start()

                binding.backgroundLaunch.animate()
                    .alpha(0f)
                    .setStartDelay(150L)
                    .start()

                // Starts the main background fully transparent so it fades in as the launch layer
                // leaves.
                binding.background.alpha = 0f
                binding.background.animate()
                    .alpha(1f)
                    .start()
            }
        }

        val from = ConstraintSet()
        val to = ConstraintSet()

        from.clone(binding.rootView)
        to.clone(this, R.layout.activity_login_animated)
        // beginDelayedTransition must come before applyTo, so the jump from the current
        // constraints to those in activity_login_animated is captured and animated. If the order
        // is swapped, the layout snaps with no motion. The from set is cloned but never applied.
        TransitionManager.beginDelayedTransition(binding.rootView)
        to.applyTo(binding.rootView)
    }

}
