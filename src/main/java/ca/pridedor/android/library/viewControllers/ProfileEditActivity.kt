/*
 * Lets the user rename themselves, change their password or delete their account. Stored names
 * from UserPrefs fill the fields and header. Each button runs its own validation, if it has one,
 * and then builds a request through NetworkHelper under this activity's class, so onDestroy can
 * cancel the requests by that class. All three requests share one loading dialog: a
 * TOKEN_REFRESHED reply leaves it open and calls the same method again, and that retry reuses the
 * open dialog. SUCCESS, EXPIRED_SESSION and error replies each lead to their own alert.
 */
package ca.pridedor.android.library.viewControllers

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import ca.pridedor.android.library.Keyboard
import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.databinding.ActivityProfileEditBinding
import ca.pridedor.android.library.dialogs.LoadingDialog
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.restartIntoLogin
import ca.pridedor.android.library.setOnSingleClickListener
import com.google.gson.JsonObject

class ProfileEditActivity: AppCompatActivity() {

    private lateinit var binding: ActivityProfileEditBinding
    /**
     * Holds the last loading dialog shown by any request. The response callbacks dismiss it, and a
     * retry that finds it still showing reuses it instead of stacking another.
     */
    private var loadingAlert: LoadingDialog? = null
    /**
     * Fetched from NetworkHelper.getInstance() on first use; both the request builders and the
     * cleanup in onDestroy go through this same reference.
     */
    private val networkHelper by lazy { NetworkHelper.getInstance() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Colours the system navigation bar with the screen's main background colour.
        this.window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorMainBackground)

        // initial UI setup
        UserPrefs.getMe(this).let { me ->
            val firstName = me[UserPrefs.ME_FIRST_NAME]
            val lastName  = me[UserPrefs.ME_LAST_NAME]
            // The header joins first and last name with one space, and the SUCCESS branch of
            // updateProfile rebuilds it the same way.
            binding.headerName.text = "$firstName $lastName"
            binding.etFirstName.setText(firstName)
            binding.etLastName.setText(lastName)
        }

        // set event handlers
        binding.toolbarProfileEdit.setOnBack {
            finish()
            @Suppress("DEPRECATION")
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        // The request is sent only if validation passes; otherwise the validator has already shown
        // its alert.
        binding.btnSave.setOnSingleClickListener {
            if(validateUpdateProfile())
                updateProfile()
        }
        binding.btnUpdatePass.setOnSingleClickListener {
            if(validateUpdatePassword())
                updatePassword()
        }
        // Deleting runs no validation; deleteAccount itself rejects guests before anything is
        // sent.
        binding.btnDeleteAccount.setOnSingleClickListener {
            deleteAccount()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the requests registered through builder(javaClass) in the methods below.
        networkHelper.cancelAllForClass(this.javaClass) // clean up
    }

    /** validates update profile info input */
    private fun validateUpdateProfile(): Boolean {
        // isBlank treats whitespace-only input such as "   " as empty. Only the first failing
        // field is reported, since each check returns at once.
        if(binding.etFirstName.text.toString().isBlank()) {
            SimpleAlertDialog().apply {
                setMessage(R.string.alert_message_first_name_cannot_be_empty)
                showErrorIcon(true)
                show(supportFragmentManager, null)
            }
            return false
        }
        if(binding.etLastName.text.toString().isBlank()) {
            SimpleAlertDialog().apply {
                setMessage(R.string.alert_message_last_name_cannot_be_empty)
                showErrorIcon(true)
                show(supportFragmentManager, null)
            }
            return false
        }
        return true
    }

    /** updates profile info */
    private fun updateProfile() {
        // A guest is told the change is for members, and nothing is sent.
        if(UserPrefs.getUserType(this) == UserPrefs.UserType.GUEST) { // api restriction
            SimpleAlertDialog().showGuestRestricted().show(supportFragmentManager, null)
            return
        }
        // The condition is true when loadingAlert is null or no longer showing, so the first call
        // creates a dialog. A retry after TOKEN_REFRESHED finds the old one still showing and
        // creates none.
        if(loadingAlert?.isShowing != true) {
            LoadingDialog().let {
                it.show(supportFragmentManager, "loading")
                loadingAlert = it
            }
        }
        // The keyboard is hidden before the request goes out.
        Keyboard.hide(this)
        val service = ApiClient.getClient().create(ApiService::class.java)
        val body = JsonObject().apply {
            addProperty("firstName", binding.etFirstName.text.toString())
            addProperty("lastName", binding.etLastName.text.toString())
        }
        // The header value is built from a string resource with the stored token inserted. It is
        // read again on every call, so a retry uses whatever token is stored at that moment.
        val bearerToken = getString(R.string.api_bearer_token, UserPrefs.getToken(this))
        val call = service.updateProfile(bearerToken, body)
        // Passing javaClass groups this call under the activity, which is what cancelAllForClass
        // in onDestroy matches on.
        val netCall = networkHelper.builder(javaClass).apply {
            setJsonElement(call)
            setOnFailure(object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    loadingAlert?.dismiss()
                    SimpleAlertDialog().showApiCallUnsuccessful()
                        .show(supportFragmentManager, null)
                }
            })
            setOnResponse(object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    // On TOKEN_REFRESHED the dialog stays up, because the retry below reuses it.
                    if (responseCode != NetworkHelper.ResponseCode.TOKEN_REFRESHED)
                        loadingAlert?.dismiss()
                    when (responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            // The saved names are read from the fields when the reply arrives, not
                            // taken from the body that was sent.
                            val firstName = binding.etFirstName.text.toString()
                            val lastName  = binding.etLastName.text.toString()
                            binding.headerName.text = "$firstName $lastName"
                            UserPrefs.updateUserName(this@ProfileEditActivity, firstName, lastName)
                            SimpleAlertDialog().apply {
                                setMessage(R.string.alert_message_profile_change_successful)
                                show(supportFragmentManager, null)
                            }
                        }
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            SimpleAlertDialog().showExpiredSessionError {
                                this@ProfileEditActivity.restartIntoLogin()
                            }.show(supportFragmentManager, null)
                        }
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> {
                            // Sends the whole request again, with a fresh token read. This code
                            // puts no limit on how many times that repeats.
                            updateProfile()
                        }
                        else -> {
                            SimpleAlertDialog().showApiResponseError(data)
                                .show(supportFragmentManager, null)
                        }
                    }
                }
            })
        }
        netCall.start()
    }

    /** validates password */
    private fun validateUpdatePassword(): Boolean {
        // Only equality is checked: two empty fields, "" and "", pass. No length rule or
        // current-password check runs here.
        val password = binding.etPassword.text.toString()
        if(password != binding.etConfirmPassword.text.toString()) {
            SimpleAlertDialog().apply {
                setMessage(R.string.alert_message_passwords_must_match)
                showErrorIcon(true)
                show(supportFragmentManager, null)
            }
            return false
        }
        return true
    }

    /** updates password */
    private fun updatePassword() {
        // Unlike updateProfile and deleteAccount, this path has no guest check before the dialog
        // and request.
        if(loadingAlert?.isShowing != true) {
            LoadingDialog().let {
                it.show(supportFragmentManager, "loading")
                loadingAlert = it
            }
        }
        Keyboard.hide(this)
        val service = ApiClient.getClient().create(ApiService::class.java)
        val body = JsonObject().apply {
            // The confirmation is sent as well, alongside the current and new password.
            addProperty("currentPassword", binding.etCurrentPassword.text.toString())
            addProperty("password", binding.etPassword.text.toString())
            addProperty("confirmPassword", binding.etConfirmPassword.text.toString())
        }
        val bearerToken = getString(R.string.api_bearer_token, UserPrefs.getToken(this))
        val call = service.updatePassword(bearerToken, body)
        val netCall = networkHelper.builder(javaClass).apply {
            setJsonElement(call)
            setOnFailure(object: NetworkHelper.OnFailure {
                override fun onFailure() {
                    loadingAlert?.dismiss()
                    SimpleAlertDialog().showApiCallUnsuccessful()
                        .show(supportFragmentManager, null)
                }
            })
            setOnResponse(object: NetworkHelper.OnResponse {
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    if(responseCode != NetworkHelper.ResponseCode.TOKEN_REFRESHED)
                        loadingAlert?.dismiss()
                    when(responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            // The password fields are cleared only on success. After an error the
                            // user can retry without retyping.
                            binding.etCurrentPassword.setText("")
                            binding.etPassword.setText("")
                            binding.etConfirmPassword.setText("")
                            SimpleAlertDialog().apply {
                                setMessage(R.string.alert_message_password_change_successful)
                                show(supportFragmentManager, null)
                            }
                        }
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            SimpleAlertDialog().showExpiredSessionError {
                                this@ProfileEditActivity.restartIntoLogin()
                            }.show(supportFragmentManager, null)
                        }
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> {
                            // Same retry as in updateProfile: the dialog stays open and the
                            // request is rebuilt.
                            updatePassword()
                        }
                        else -> {
                            SimpleAlertDialog().showApiResponseError(data)
                                .show(supportFragmentManager, null)
                        }
                    }
                }
            })
        }
        netCall.start()
    }

    /** deletes account */
    private fun deleteAccount() {
        // Same guest restriction as updateProfile; it is checked before the loading dialog so
        // nothing is left showing under its alert.
        if(UserPrefs.getUserType(this) == UserPrefs.UserType.GUEST) { // api restriction
            SimpleAlertDialog().showGuestRestricted().show(supportFragmentManager, null)
            return
        }
        if(loadingAlert?.isShowing != true) {
            LoadingDialog().let {
                it.show(supportFragmentManager, "loading")
                loadingAlert = it
            }
        }
        // No keyboard hiding and no body here; the request carries only the bearer token.
        val service = ApiClient.getClient().create(ApiService::class.java)
        val bearerToken = getString(R.string.api_bearer_token, UserPrefs.getToken(this))
        val call = service.deleteUser(bearerToken)
        val netCall = networkHelper.builder(javaClass).apply {
            setJsonElement(call)
            setOnFailure(object: NetworkHelper.OnFailure {
                // A transport failure here restarts into the login screen instead of showing the
                // unsuccessful-call alert the other two requests use.
                override fun onFailure() {
                    loadingAlert?.dismiss()
                    this@ProfileEditActivity.restartIntoLogin()
                }
            })
            setOnResponse(object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    // Dismissal is done inside the SUCCESS and else branches rather than once
                    // before the when.
                    when(responseCode) {
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            loadingAlert?.dismiss()
                            SimpleAlertDialog().apply {
                                setMessage(R.string.alert_message_delete_account_success)
                                // The alert cannot be cancelled, so OK is the only way out, and OK
                                // restarts into login.
                                setPositiveButton(R.string.alert_button_ok) { this@ProfileEditActivity.restartIntoLogin() }
                                setCancelable(false)
                                show(supportFragmentManager, null)
                            }
                        }
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            SimpleAlertDialog().showExpiredSessionError {
                                this@ProfileEditActivity.restartIntoLogin()
                            }.show(supportFragmentManager, null)
                        }
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> {
                            // The retry enters deleteAccount again, so the guest check runs again
                            // before the request is rebuilt.
                            deleteAccount()
                        }
                        else -> {
                            loadingAlert?.dismiss()
                            SimpleAlertDialog().showApiResponseError(data)
                                .show(supportFragmentManager, null)
                        }
                    }
                }
            })
        }
        netCall.start()
    }

}
