/*
 * Lets a signed-in user choose a support category, type a description and post both, with details
 * about the device, to the server as a support ticket. onCreate wires the toolbar, the category
 * picker and the Submit and View Tickets buttons, and Submit only reaches sendFeedback after its
 * checks pass. sendFeedback stops guests, shows a loading dialog and builds a JSON body that
 * includes the app version, time zone and the label from getNetworkConnectionType. It then sends
 * the body with a bearer token through NetworkHelper. Its response handler clears the form on
 * success, calls sendFeedback again after a token refresh and sends an expired session back to
 * login. Requests are registered under this activity's class, and onDestroy cancels them under
 * that same class.
 */
package ca.pridedor.android.library.viewControllers

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import ca.pridedor.android.library.Keyboard
import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.databinding.ActivityContactSupportBinding
import ca.pridedor.android.library.dialogs.LoadingDialog
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.restartIntoLogin
import ca.pridedor.android.library.setOnSingleClickListener
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.TimeZone
import retrofit2.Call

/**
 * Displays the Support screen, which allows users to submit a support ticket.
 */
class ContactSupportActivity : AppCompatActivity() {
    /**
     * Set in onCreate before any listener is attached, so every handler below can use it.
     */
    private lateinit var binding: ActivityContactSupportBinding
    /**
     * The loading dialog that is showing now, or was shown last; it is replaced only when absent
     * or hidden, and it is dismissed by the failure handler and by every response except
     * TOKEN_REFRESHED.
     */
    private var loadingAlert: LoadingDialog? = null
    /**
     * Null until the user confirms a row with Set, and set back to null after a successful send;
     * Submit refuses to send while it is null.
     */
    private var supportCategory: SupportCategory? = null
    /**
     * Requests are built with builder(javaClass), which ties them to this activity for
     * cancelAllForClass in onDestroy.
     */
    private val networkHelper by lazy { NetworkHelper.getInstance() }
    /** The user's authentication type. */
    private lateinit var userType: UserPrefs.UserType

    /**
     * which is both the row index in support_category_options and the dialog's checked item, and
     * name is sent as the ticket type; for example, INFO is row 1 and is sent as "INFO".
     */
    private enum class SupportCategory(val which: Int) {
        SUPPORT(0),
        INFO(1),
        OTHER(2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityContactSupportBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        window?.navigationBarColor =
            ContextCompat.getColor(this, R.color.colorArticleBackground)

        // Read once here; sendFeedback relies on this value to turn guests away.
        userType = UserPrefs.getUserType(this)

        binding.toolbarContact.showBackButton = true
        // Leaves with the same fade used by onBackPressed.
        binding.toolbarContact.setOnBack {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        binding.llSupportType.setOnSingleClickListener {
            showSupportCategoryDialog()
        }

        binding.btnSubmitReport.setOnSingleClickListener {
            // The category is checked first, so an empty form reports the missing category before
            // the short description.
            if (supportCategory == null) {
                SimpleAlertDialog().apply {
                    setMessage(R.string.alert_message_select_support_category)
                    setCancelable(true)
                    showErrorIcon(true)
                }.show(supportFragmentManager, null)
            } else if (binding.etSupportDescription.text.toString().length < MIN_DESCRIPTION_LENGTH) {
                // The length counts every character, spaces included; for example, "help" (4
                // characters) is rejected, while "help!" (5) is accepted.
                SimpleAlertDialog().apply {
                    setMessage(R.string.alert_message_support_description_length)
                    setCancelable(true)
                    showErrorIcon(true)
                }.show(supportFragmentManager, null)
            } else {
                // The first branch rules out null here; the enum's name, such as SUPPORT, becomes
                // the ticket type.
                sendFeedback(binding.etSupportDescription.text.toString(),
                    supportCategory!!.name)
            }
        }

        binding.btnViewTickets.setOnSingleClickListener {
            // Display the support tickets view
            startActivity(Intent(this, SupportTicketsActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        networkHelper.cancelAllForClass(javaClass)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /** Shows the dialog to select a support ticket category. */
    private fun showSupportCategoryDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_radio_group, null)
        val supportCategories = resources.getStringArray(R.array.support_category_options)
        // -1 makes the dialog open with no row checked.
        val which = when (supportCategory != null) {
            true -> supportCategory!!.which
            false -> -1
        }

        // The tapped row is kept here until Set confirms it, so Cancel leaves the category as it
        // was.
        var checked = supportCategory

        AlertDialog.Builder(this).apply {
            // This title is a literal, unlike the button labels, which come from string resources.
            setTitle("Support Category")
            setView(dialogView)
            // An index outside 0..2 clears the selection.
            setSingleChoiceItems(supportCategories, which) { _, which ->
                checked = when (which) {
                    SupportCategory.SUPPORT.which -> SupportCategory.SUPPORT
                    SupportCategory.INFO.which -> SupportCategory.INFO
                    SupportCategory.OTHER.which -> SupportCategory.OTHER
                    else -> null
                }
            }
            // A null listener means Cancel only closes the dialog, and checked is thrown away.
            setNegativeButton(R.string.alert_button_cancel, null)
            // Set stores the tapped category and shows its label.
            setPositiveButton(R.string.alert_button_set) { _, _ ->
                supportCategory = checked
                // If nothing was picked, checked stays null, so the category stays unset and the
                // label keeps its text.
                when (supportCategory != null) {
                    // The label is taken from the same array by index; for example, INFO shows
                    // supportCategories[1].
                    true -> binding.tvSupportType.text = supportCategories[supportCategory!!.which]
                    false -> Unit
                }
            }
        }.create().show()
    }

    /**
     * Sends a support ticket.
     * @param message The support ticket description typed by the user.
     * @param ticketType The support ticket's category selected by the user.
     */
    private fun sendFeedback(message: String, ticketType: String) {
        // Fail if the user isn't authenticated
        if (userType == UserPrefs.UserType.GUEST) {
            // Guests cannot send tickets; they are told so and nothing is sent.
            SimpleAlertDialog().showGuestRestricted().show(supportFragmentManager, null)
            // Returns before the loading dialog is created, so there is nothing to dismiss.
            return
        }

        // Show loading
        loadingAlert.let {
            // A new dialog is created only when none is showing; when sendFeedback runs again
            // after a token refresh, the dialog that is still showing is kept instead of a second
            // one being stacked on it.
            if (it == null || !it.isShowing) {
                loadingAlert = LoadingDialog()
                loadingAlert!!.show(supportFragmentManager, "loading")
            }
        }

        // Close keyboard
        Keyboard.hide(this)

        // Initialize request
        val apiService = ApiClient.getClient().create(ApiService::class.java)

        // Gather device information
        val version: String =
            when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // longVersionCode exists from API 28 (P); older releases fall back to the int
                // versionCode.
                true -> packageManager.getPackageInfo(packageName, 0).longVersionCode.toString()
                false -> packageManager.getPackageInfo(packageName, 0).versionCode.toString()
            }

        val timeZone = TimeZone.getDefault()
        // For example, a device on America/Toronto in an English locale gives "EST,
        // America/Toronto"; passing false gives the standard-time name even in summer.
        val timeZoneString = "${timeZone.getDisplayName(false, TimeZone.SHORT)}, ${timeZone.id}"

        // Gather the support ticket we are sending to the server
        val body = JsonObject()
        body.addProperty("message", message)
        body.addProperty("type", ticketType)
        body.addProperty("osType", "ANDROID")
        // For example, "Android 13 (33)": the release name followed by the API level.
        body.addProperty("osVersion", "Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})")
        body.addProperty("model", Build.MODEL)
        body.addProperty("manufacturer", Build.MANUFACTURER)
        // Combines the version name with the code found above; for example, "2.4.1 (57)".
        body.addProperty("build",
            "${packageManager.getPackageInfo(packageName, 0).versionName} ($version)")
        body.addProperty("network", getNetworkConnectionType())
        body.addProperty("timezone", timeZoneString)

        // The stored token is formatted into the api_bearer_token string to form the authorization
        // value.
        val token = getString(R.string.api_bearer_token, UserPrefs.getToken(this))
        val call: Call<JsonElement> = apiService.sendSupportTicket(token, body)

        // The handlers are registered first, and start() sends the request.
        networkHelper.builder(javaClass).apply {
            setJsonElement(call)
            // A failure closes the loading dialog and shows a generic error; no retry is made.
            setOnFailure {
                loadingAlert?.dismiss()
                SimpleAlertDialog().showApiCallUnsuccessful()
                    .show(supportFragmentManager, null)
            }
            setOnResponse { responseCode, data ->
                if (responseCode != NetworkHelper.ResponseCode.TOKEN_REFRESHED) {
                    if (responseCode == NetworkHelper.ResponseCode.SUCCESS) {
                        // Only a successful send clears the form; after an error the typed text
                        // stays so the user can submit again.
                        binding.etSupportDescription.setText("")
                        binding.tvSupportType.text = ""
                        supportCategory = null
                    }
                    loadingAlert?.dismiss()
                }

                when (responseCode) {
                    NetworkHelper.ResponseCode.SUCCESS -> {
                        SimpleAlertDialog().apply {
                            setMessage(R.string.alert_message_support_ticket_sent)
                            setPositiveButton(R.string.alert_button_ok) {}
                            showErrorIcon(false)
                            setCancelable(false)
                        }.show(supportFragmentManager, null)
                    }
                    NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                        // The login restart runs from the dialog's action, not at once.
                        SimpleAlertDialog().showExpiredSessionError {
                            this@ContactSupportActivity.restartIntoLogin()
                        }.show(supportFragmentManager, null)
                    }
                    NetworkHelper.ResponseCode.TOKEN_REFRESHED -> {
                        // Calls back into this method with the original arguments, so the guest
                        // check, body and token are built again.
                        sendFeedback(message, ticketType)
                    }
                    else -> {
                        // Any other code shows an error built from the response data.
                        SimpleAlertDialog().showApiResponseError(data)
                            .show(supportFragmentManager, null)
                    }
                }
            }
        }.start()
    }

    /** The current network connection type.*/
    private fun getNetworkConnectionType(): String {
        // Maps a mobile subtype to a generation label on the pre-M path only; for example,
        // NETWORK_TYPE_HSPA gives "3G" and an unlisted subtype gives "CELLULAR".
        fun getSubType(activeNetwork: NetworkInfo): String {
            return when (activeNetwork.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS, // 1
                TelephonyManager.NETWORK_TYPE_EDGE, // 2
                TelephonyManager.NETWORK_TYPE_CDMA, // 4
                TelephonyManager.NETWORK_TYPE_1xRTT, // 7
                TelephonyManager.NETWORK_TYPE_IDEN, // 11
                TelephonyManager.NETWORK_TYPE_GSM -> "2G"
                TelephonyManager.NETWORK_TYPE_UMTS, // 3
                TelephonyManager.NETWORK_TYPE_EVDO_0, // 5
                TelephonyManager.NETWORK_TYPE_EVDO_A, // 6
                TelephonyManager.NETWORK_TYPE_HSDPA, // 8
                TelephonyManager.NETWORK_TYPE_HSUPA, // 9
                TelephonyManager.NETWORK_TYPE_HSPA, // 10
                TelephonyManager.NETWORK_TYPE_HSPAP, // 15
                TelephonyManager.NETWORK_TYPE_EVDO_B, // 12
                TelephonyManager.NETWORK_TYPE_EHRPD, // 14
                TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"
                TelephonyManager.NETWORK_TYPE_LTE, // 13
                TelephonyManager.NETWORK_TYPE_IWLAN, // 18
                19 -> "4G" // LTE carrier aggregation
                // NETWORK_TYPE_NR is the 5G radio type.
                TelephonyManager.NETWORK_TYPE_NR -> "5G"
                else -> "CELLULAR"
            }
        }

        // ConnectivityManager lookups are used on both branches below.
        val connectivityManager =  getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // From API 23 (M) the active network's transports are checked, and cellular is reported
        // without a generation; older releases use NetworkInfo and getSubType.
        return when (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            true -> {
                // "-" means there is no active network or no capabilities, while "?" means a
                // transport other than the three listed.
                val activeNetwork: Network = connectivityManager.activeNetwork ?: return "-"
                val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return "-"

                when {
                    // The first matching transport wins; for example, a network that reports both
                    // Wi-Fi and cellular gives "WIFI".
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
                    else -> "?"
                }
            }
            false -> {
                @Suppress("DEPRECATION")
                val activeNetworkInfo: NetworkInfo = connectivityManager.activeNetworkInfo ?: return "-"
                // A network that exists but is not connected is reported as "-", the same as
                // having no network.
                @Suppress("DEPRECATION")
                if (!activeNetworkInfo.isConnected) return "-"

                when {
                    @Suppress("DEPRECATION")
                    activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI -> "WIFI"
                    @Suppress("DEPRECATION")
                    activeNetworkInfo.type == ConnectivityManager.TYPE_ETHERNET -> "ETHERNET"
                    @Suppress("DEPRECATION")
                    activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE -> getSubType(activeNetworkInfo)
                    else -> "?"
                }
            }
        }
    }

    /**
     * Holds the limits used by the Submit check.
     */
    companion object {
        /** The least allowed number of characters in the description. */
        private const val MIN_DESCRIPTION_LENGTH = 5
    }
}
