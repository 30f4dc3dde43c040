/*
 * Lets the user approve or reject the item identified by the "feedId" argument, add a comment, and
 * post that decision to the server. The id comes from the arguments in onCreateView, where the Yes
 * and No buttons are also wired to record the choice in approvalSelected. The submit button runs
 * validateAndSubmit, which calls submit only when a choice and a non-empty comment exist. submit
 * shows a loading dialog, builds a JSON body and sends it through NetworkHelper. Each response
 * code leads to its own dialog, except a refreshed token, which reruns submit.
 */
package ca.pridedor.android.library.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.databinding.FragmentApprovalBinding
import ca.pridedor.android.library.dialogs.LoadingDialog
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.restartIntoLogin
import ca.pridedor.android.library.setOnSingleClickListener
import com.google.gson.JsonObject

class ApprovalFragment : Fragment() {

    companion object {
        /**
         * These are the codes stored in approvalSelected, and -1 means nothing has been chosen
         * yet.
         */
        private const val APPROVAL_YES = 1
        private const val APPROVAL_NO = 2

        /**
         * onCreateView requires the id under the "feedId" key, so create the fragment through this
         * factory.
         */
        fun newInstance(feedId: String) = ApprovalFragment().apply {
            arguments = Bundle().apply {
                putString("feedId", feedId)
            }
        }
    }

    private var fragmentBinding: FragmentApprovalBinding? = null
    private var loadingAlert: LoadingDialog? = null
    /**
     * This stays -1 until the Yes or No button is tapped, and validateAndSubmit refuses to submit
     * while it is still -1.
     */
    private var approvalSelected = -1
    /**
     * This is set in onCreateView before any click handler exists, so submit can always read it.
     */
    private lateinit var approvalId : String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no id, the host activity is finished and no view is returned.
        val feedId = arguments?.getString("feedId") ?: run {
            activity?.finish()
            return null
        }
        approvalId = feedId

        fragmentBinding = FragmentApprovalBinding.inflate(inflater, container, false)

        fragmentBinding?.btnSubmit?.setOnSingleClickListener {
            validateAndSubmit()
        }
        fragmentBinding?.btnCancel?.setOnSingleClickListener {
            activity?.onBackPressed()
        }
        // Yes and No work as a pair: the tapped button gets the filled style with white text, and
        // the other goes back to the outline style with primary-colour text.
        fragmentBinding?.btnApproveYes?.setOnSingleClickListener {
            fragmentBinding?.btnApproveYes?.setBackgroundResource(R.drawable.button_filled)
            fragmentBinding?.btnApproveYes?.setTextColor(Color.WHITE)
            fragmentBinding?.btnApproveNo?.setBackgroundResource(R.drawable.button_outline)
            fragmentBinding?.btnApproveNo?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            approvalSelected = APPROVAL_YES
        }
        fragmentBinding?.btnApproveNo?.setOnSingleClickListener {
            fragmentBinding?.btnApproveNo?.setBackgroundResource(R.drawable.button_filled)
            fragmentBinding?.btnApproveNo?.setTextColor(Color.WHITE)
            fragmentBinding?.btnApproveYes?.setBackgroundResource(R.drawable.button_outline)
            fragmentBinding?.btnApproveYes?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            approvalSelected = APPROVAL_NO
        }

        return fragmentBinding?.root
    }

    private fun validateAndSubmit() {

        // The checks run in order and only the first failure shows an alert. The comment check is
        // a plain emptiness test, so a comment of only spaces passes.
        if (approvalSelected == -1) {
            val alert = SimpleAlertDialog()
            alert.setMessage(R.string.alert_message_must_approve_document)
            alert.showErrorIcon(true)
            alert.show(requireActivity().supportFragmentManager, null)
            return
        } else if (fragmentBinding?.etComments?.text?.isEmpty() == true) {
            val alert = SimpleAlertDialog()
            alert.setMessage(R.string.alert_message_must_leave_comment)
            alert.showErrorIcon(true)
            alert.show(requireActivity().supportFragmentManager, null)
            return
        }

        submit()
    }

    private fun submit() {
        // Ensure the user isn't a guest
        context?.let { context ->
            if (UserPrefs.getUserType(context) == UserPrefs.UserType.GUEST) {
                // Guests are told approvals are for members, and nothing is sent.
                SimpleAlertDialog().showGuestRestricted().show(requireActivity().supportFragmentManager, null)
                return
            }
        }

        // Make sure our loading alert is visible
        if (loadingAlert == null || loadingAlert?.isShowing == false) {
            loadingAlert = LoadingDialog()
            loadingAlert?.show(requireActivity().supportFragmentManager, "loading")
        }

        val body = JsonObject().apply {
            // Any value other than APPROVAL_YES is sent as "REJECTED". Validation has already
            // limited the value to 1 or 2 here.
            addProperty("status", if (approvalSelected == APPROVAL_YES) "APPROVED" else "REJECTED")
            addProperty("comments", fragmentBinding?.etComments?.text.toString())
        }

        // Ask the server to submit this approval
        val apiInterface = ApiClient.getClient().create(ApiService::class.java)
        // The token is read from UserPrefs again on each call, so a rerun after a refresh sends
        // the new token.
        val authHeader = getString(R.string.api_bearer_token, UserPrefs.getToken(requireContext()))
        val call = apiInterface.submitApproval(authHeader, approvalId, body)
        NetworkHelper.getInstance().builder(javaClass, "ApprovalFragment_1").apply {
            setJsonElement(call)
            setOnFailure(object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    loadingAlert?.dismiss()
                    val alert = SimpleAlertDialog()
                    alert.showApiCallUnsuccessful()
                    alert.show(requireActivity().supportFragmentManager, null)
                }
            })
            setOnResponse(object : NetworkHelper.OnResponse {
                override fun onResponse(responseCode: NetworkHelper.ResponseCode, data: JsonObject) {
                    // The loading dialog stays up on TOKEN_REFRESHED because submit() runs again
                    // right away and keeps using it.
                    if (responseCode != NetworkHelper.ResponseCode.TOKEN_REFRESHED) loadingAlert?.dismiss()
                    when (responseCode) {
                        NetworkHelper.ResponseCode.EXPIRED_SESSION -> {
                            val alert = SimpleAlertDialog()
                            // Confirming the expired-session alert restarts the host activity into
                            // the login flow.
                            alert.showExpiredSessionError { (alert.activity as? AppCompatActivity)?.restartIntoLogin() }
                            alert.show(requireActivity().supportFragmentManager, null)
                        }
                        NetworkHelper.ResponseCode.SUCCESS -> {
                            val alert = SimpleAlertDialog()
                            alert.setMessage(R.string.alert_message_response_received)
                            // The success alert can't be cancelled, so the user must press OK,
                            // which leaves this screen through onBackPressed.
                            alert.setPositiveButton(R.string.alert_button_ok) { alert.activity?.onBackPressed() }
                            alert.setCancelable(false)
                            alert.show(requireActivity().supportFragmentManager, null)
                        }
                        // This resends the same selection and comments with a freshly built
                        // header.
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> submit()
                        else -> {
                            // Any other code passes the server's response data to the error
                            // dialog.
                            val alert = SimpleAlertDialog()
                            alert.showApiResponseError(data)
                            alert.show(requireActivity().supportFragmentManager, null)
                        }
                    }
                }
            })
            // The request starts only here, after both callbacks have been registered.
            start()
        }
    }
}
