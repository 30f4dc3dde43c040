package ca.pridedor.android.library.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ca.pridedor.android.library.R
import ca.pridedor.android.library.databinding.DialogSimpleBinding
import com.google.gson.JsonObject

class SimpleAlertDialog(): DialogFragment() {

    private var fragmentBinding : DialogSimpleBinding? = null

    /**
     * Each text has a resource form and a string form; the resource form is applied second and
     * wins when both are set.
     */
    private var messageInt : Int? = null
    private var messageString : String? = null
    private var negativeButtonInt : Int? = null
    private var buttonInt : Int? = null
    private var buttonString : String? = null
    private var buttonListener : View.OnClickListener? = null
    private var negativeButtonListener : View.OnClickListener? = null
    /**
     * Set only through setNegativeButton, and it switches the layout from one button to two.
     */
    private var hasNegativeButton : Boolean = false
    /**
     * When false, the icon is replaced with the error drawable; otherwise the layout's default
     * icon stays.
     */
    private var showSuccessIcon : Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog recreated after a configuration change takes back its texts and flags. The
        // listeners cannot be kept in a Bundle, so its buttons then only dismiss it.
        savedInstanceState?.run {
            messageInt = get("messageInt") as Int?
            messageString = getString("messageString")
            negativeButtonInt = get("negativeButtonInt") as Int?
            buttonInt = get("buttonInt") as Int?
            buttonString = getString("buttonString")
            hasNegativeButton = getBoolean("hasNegativeButton")
            showSuccessIcon = getBoolean("showSuccessIcon")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putAll(bundleOf("messageInt" to messageInt, "messageString" to messageString,
            "negativeButtonInt" to negativeButtonInt, "buttonInt" to buttonInt, "buttonString" to buttonString,
            "hasNegativeButton" to hasNegativeButton, "showSuccessIcon" to showSuccessIcon))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentBinding = DialogSimpleBinding.inflate(inflater, container, false)

        val dialogButton : Button

        // Positive and single buttons sit in separate containers, so dialogButton points at
        // whichever one is shown.
        if(hasNegativeButton){
            fragmentBinding!!.llButtonSingle.visibility = View.GONE
            fragmentBinding!!.llButtonPosNeg.visibility = View.VISIBLE

            dialogButton = fragmentBinding!!.dialogButtonPositive
            fragmentBinding!!.dialogButtonNegative.visibility = View.VISIBLE
            // Without a resource id the negative button keeps its layout text.
            negativeButtonInt?.let { fragmentBinding!!.dialogButtonNegative.text = getString(it) }
            fragmentBinding!!.dialogButtonNegative.setOnClickListener{
                // The dialog is dismissed before the listener runs, so the listener cannot rely on
                // the dialog still showing.
                dismiss()
                negativeButtonListener?.onClick(it)
            }
        }else{
            fragmentBinding!!.llButtonSingle.visibility = View.VISIBLE
            fragmentBinding!!.llButtonPosNeg.visibility = View.GONE

            dialogButton = fragmentBinding!!.dialogButtonSingle
            fragmentBinding!!.dialogButtonNegative.visibility = View.GONE
        }

        messageString?.let { fragmentBinding!!.dialogTitle.text = it }
        // Runs after messageString, so a resource message overrides a string message.
        messageInt?.let { fragmentBinding!!.dialogTitle.text = getString(it) }
        buttonString?.let { dialogButton.text = it }
        buttonInt?.let { dialogButton.text = getString(it) }
        dialogButton.setOnClickListener {
            dismiss()
            buttonListener?.onClick(it)
        }

        // All settings are read only when the view is created, so setters called after showing
        // have no effect until recreation.
        if(!showSuccessIcon){
            fragmentBinding?.dialogIcon?.setImageDrawable(
                ContextCompat.getDrawable(inflater.context, R.drawable.icon_error)
            )
        }
        return fragmentBinding!!.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Sets message string to display in content area of dialog
     * @param message String to display
     */
    fun setMessage(message : String){
        messageString = message
    }

    /**
     * Sets message string to display in content area of dialog
     * @param message Int, string resource to display
     */
    fun setMessage(message : Int){
        messageInt = message
    }

    /**
     * Sets strings for btn to display
     * @param text Int, string resource to display on button
     * @param onClickListener OnClickListener
     */
    fun setPositiveButton(text: Int, onClickListener: View.OnClickListener){
        buttonInt = text
        buttonListener = onClickListener
    }

    /**
     * Leaves the button text at the layout default or at any earlier value.
     */
    fun setPositiveButtonListener(onClickListener: View.OnClickListener){
        buttonListener = onClickListener
    }

    /**
     * Set string of negative button to display in popup
     * If string is set then 2nd button will display in pop up
     * @param text Int, string resource to display on button
     */
    fun setNegativeButton(text: Int){
        negativeButtonInt = text
        hasNegativeButton = true
    }

    fun setNegativeButton(text: Int, onClickListener: View.OnClickListener){
        negativeButtonInt = text
        hasNegativeButton = true
        negativeButtonListener = onClickListener
    }

    /**
     * sets alert message to default error string
     * - used when Api call comes back not successful
     * @return SimpleAlertDialog
     */
    fun showApiCallUnsuccessful() : SimpleAlertDialog{
        // Sets messageInt, so any earlier string message is overridden when the view is built.
        messageInt = R.string.alert_message_call_unsuccessful
        showSuccessIcon = false
        return this
    }

    /**
     * sets alert message to the members-only error string
     * - used when a guest reaches a call the API keeps for members
     * @return SimpleAlertDialog
     */
    fun showGuestRestricted() : SimpleAlertDialog {
        messageInt = R.string.exception_api_guest
        showSuccessIcon = false
        return this
    }

    /**
     * sets alert message to default error string and btn click listener
     * @param onClickListener View.OnClickListener triggered on btn click
     * @return SimpleAlertDialog
     */
    fun showApiCallUnsuccessful(onClickListener: View.OnClickListener) : SimpleAlertDialog {
        // The listener is assigned afterwards so it replaces any listener set before.
        showApiCallUnsuccessful()
        buttonListener = onClickListener
        return this
    }

    /**
     * sets message and button click listener for expired session error
     * @param onClickListener View.OnClickListener triggered on btn click
     * @return SimpleAlertDialog
     */
    fun showExpiredSessionError(onClickListener: View.OnClickListener):SimpleAlertDialog{
        messageInt = R.string.alert_message_session_expired
        buttonListener = onClickListener
        showSuccessIcon = false
        return this
    }

    /**
     * sets message to API error message or default error string if there is no message body from the api
     * sets button click listener for api error message
     * @param errorBody JsonObject with the message to display
     * @return SimpleAlertDialog
     */
    fun showApiResponseError(errorBody: JsonObject): SimpleAlertDialog{
        // Passes a no-op listener, so the button only dismisses.
        return showApiResponseError(errorBody){}
    }
    /**
     * sets message to API error message or default error string if there is no message body from the api
     * sets button click listener for api error message
     * @param errorBody JsonObject with the message to display
     * @param onClickListener View.OnClickListener triggered on btn click
     * @return SimpleAlertDialog
     */
    fun showApiResponseError(errorBody: JsonObject, onClickListener: View.OnClickListener): SimpleAlertDialog{
        // With no "message" key, or a null one, the default call-unsuccessful text is used; an
        // object value makes asString throw.
        if(errorBody.has("message") && !errorBody["message"].isJsonNull){
            // Sets messageString, which an earlier messageInt would still override.
            messageString = errorBody["message"].asString
        }else{
            messageInt = R.string.alert_message_call_unsuccessful
        }
        buttonListener = onClickListener
        showSuccessIcon = false
        return this
    }

    /**
     * allows error or success icon on alert dialog
     * @param showError Boolean, true to show error icon
     * @return SimpleAlertDialog
     */
    fun showErrorIcon(showError: Boolean):SimpleAlertDialog{
        // Inverts the flag: true shows the error icon.
        showSuccessIcon = !showError
        return this
    }

}
