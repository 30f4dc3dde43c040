package ca.pridedor.android.library.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import ca.pridedor.android.library.R
import ca.pridedor.android.library.databinding.AlertLoadingBinding

/**
 * @file: LoadingDialog.kt
 *
 *  Custom DialogFragment Class to enable us to style the dialog how we want
 */
class LoadingDialog : DialogFragment(), DialogInterface.OnDismissListener {

    private var fragmentBinding: AlertLoadingBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL keeps the dialog frame while the theme supplies the loading look.
        setStyle(STYLE_NORMAL, R.style.LoadingAlertDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentBinding = AlertLoadingBinding.inflate(inflater, container, false)
        return fragmentBinding!!.root
    }

    //Override method to disable back btn
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // Returning true consumes the event, so a back press on key-up never reaches the dialog's
        // cancel handling.
        dialog.setOnKeyListener { _, keyCode, event ->
            return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK &&
                    event.action == KeyEvent.ACTION_UP
        }
        return dialog
    }

    //checks if this dialog is showing
    val isShowing : Boolean
        // False when no dialog has been created yet or the dialog has already gone.
        get() = dialog?.isShowing ?: false

    //animate dialog dismissal
    override fun dismiss() {
        // Fades the root out over 600 ms before dismissing; with no binding the elvis branch
        // dismisses at once. The app may have gone to the background by the end of the fade, so
        // the deferred dismiss allows state loss.
        fragmentBinding?.loadingRoot?.animate()
            ?.alpha(0.0f)
            ?.setDuration(600)
            ?.withEndAction { dismissAllowingStateLoss() }
            ?.start()
            ?: super.dismiss()
    }

}
