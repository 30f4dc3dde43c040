package ca.pridedor.android.library.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import ca.pridedor.android.library.R
import ca.pridedor.android.library.setOnSingleClickListener
import ca.pridedor.android.library.databinding.DialogRegisterBinding
import ca.pridedor.android.library.viewControllers.LoginActivity

class RegisterDialog : DialogFragment() {

    private var fragmentBinding : DialogRegisterBinding? = null
    private var dismissListener : OnDismiss? = null

    fun setOnDismissListener(listener : OnDismiss){
        dismissListener = listener
    }

    interface OnDismiss {
        fun onDismiss()
    }

    //list of dialogs to show (1 for each tab)
    private var shouldShowDialogList = Array(6){true}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentBinding = DialogRegisterBinding.inflate(inflater, container, false)

        fragmentBinding?.buttonRegister?.setOnSingleClickListener {
            // Without an activity the click does nothing, since the intent needs a context and the
            // caller must be finished.
            val activity = activity ?: return@setOnSingleClickListener // An activity is needed to launch from and finish
            startActivity(Intent(activity, LoginActivity::class.java).also { intent ->
                intent.putExtra("go2register", true)
            })
            activity.finish()
        }

        fragmentBinding?.buttonDismiss?.setOnSingleClickListener {
            // The listener runs before dismiss(), so it fires only when the dismiss button is
            // used.
            dismissListener?.onDismiss()
            dismiss()
        }
        return fragmentBinding!!.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TransparentDialogStyle) //sets dialog background to transparent
    }

    override fun onStart() {
        super.onStart()
        // Width MATCH_PARENT is applied in onStart because the window exists only once the dialog
        // is created.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /***
     * Function to check if dialog should be shown for given tab
     * @return Boolean, true if dialog should show
     */
    fun shouldShowDialog(tab: Int) : Boolean {
        return shouldShowDialogList[tab]
    }

    /**
     * Function to set whether to show dialog or not for given tab
     * @param tab Int, tab to set boolean for
     * @param shouldShow Boolean, true if dialog should show
     */
    fun shouldShowDialog(tab: Int,shouldShow: Boolean){
        shouldShowDialogList[tab] = shouldShow
    }
}
