package ca.pridedor.android.library.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ca.pridedor.android.library.R
import ca.pridedor.android.library.databinding.FragmentResetPasswordBinding
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.setOnSingleClickListener

/**
 * A simple [Fragment] subclass.
 * Use the [ResetPasswordFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ResetPasswordFragment : Fragment() {
    private var fragmentBinder: FragmentResetPasswordBinding? = null
    private var listener: FragmentCallbacks? = null



    /**
     * The framework calls this method when it is time for the fragment to inflate its UI.
     *
     * @param inflater Used to inflate this fragment.
     * @param container The parent view the fragment's UI will be attached to, if any.
     * @param savedInstanceState The previously saved state of the fragment.
     *
     * @return Returns the View for the fragment's UI.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentBinder = FragmentResetPasswordBinding.inflate(inflater, container, false)

        fragmentBinder!!.buttonResetPassword.setOnSingleClickListener {
            passwordResetRequested()
        }

        fragmentBinder!!.buttonBackToLogin.setOnSingleClickListener {
            // Goes back at once only when the scroll view is already at the top.
            if(fragmentBinder?.scrollviewResetPassword?.scrollY == 0){
                listener?.onBackToLoginFromReset()
            }else {
                fragmentBinder?.scrollviewResetPassword?.smoothScrollTo(0, 0)
                // Wait a little for the smooth scroll before going back to the login page.
                Handler(Looper.getMainLooper()).postDelayed({
                    listener?.onBackToLoginFromReset()
                }, 150)
            }
        }

        return fragmentBinder!!.root
    }

    /**
     * This method is triggered when the fragment view has been created
     * and classes and references have been instantiated.
     *
     * @param view The fragment View object.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved
     *     state given by this parameter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fades in the second text view once the view exists. This assumes the layout starts it
        // below full opacity.
        fragmentBinder?.tv2?.animate()?.alpha(1.0f)?.start()
    }


    /**
     * This method is called when the fragment is associated with an Activity.
     *
     * @param context The context is actually a reference to the Activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The listener is taken only when the host activity implements these callbacks.
        if(context is ResetPasswordFragment.FragmentCallbacks){
            listener = context
        }
    }

    /**
     * This method is called when the fragment is disassociated from its Activity.
     */
    override fun onDetach() {
        super.onDetach()

        listener = null
    }



    /**
     * This method makes sure an email address was entered before the password reset request is
     * attempted.
     */
    private fun passwordResetRequested(){
        let{
            // Make sure there is an email address entered.
            val emailAddress = fragmentBinder?.etUsername?.text.toString()
            // An empty address shows a dismissable error dialog and skips the request.
            if(emailAddress.isEmpty()){
                activity?.let {
                    SimpleAlertDialog()
                        .apply {
                            setMessage(R.string.alert_message_email_cannot_be_empty)
                            isCancelable = true
                            // Display error icon.
                            showErrorIcon(true)
                        }.show(it.supportFragmentManager, null)
                }
                return
            }

            // The address is passed on exactly as entered, with no trimming or format check.
            listener?.onResetPassword(emailAddress)
        }

    }



    companion object {

        /**
         * Use this factory method to create a new instance of this fragment.
         *
         * @return A new instance of fragment ResetPasswordFragment.
         */
        @JvmStatic
        fun newInstance() = ResetPasswordFragment()
    }


    interface FragmentCallbacks{
        fun onResetPassword(email: String)

        fun onBackToLoginFromReset()
    }
}
