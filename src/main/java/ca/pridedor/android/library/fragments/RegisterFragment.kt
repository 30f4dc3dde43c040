/*
 * Registration screen that fills its name, email and username fields from its arguments, checks
 * the entries when the register button is tapped, and reports the outcome to the host through
 * FragmentCallbacks. newInstance stores four strings under the same keys that onCreateView reads
 * back, so those keys must stay in step. The listener is set in onAttach only when the host
 * implements the interface and is cleared in onDetach. Every callback uses a safe call, so with no
 * listener the buttons do nothing. Going back to login hands the currently typed values to the
 * host so they are not lost.
 */
package ca.pridedor.android.library.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ca.pridedor.android.library.R
import ca.pridedor.android.library.databinding.FragmentRegisterBinding
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.setOnSingleClickListener

class RegisterFragment : Fragment() {

    // region properties

    private var fragmentBinder: FragmentRegisterBinding? = null
    /**
     * Null before onAttach, after onDetach, and whenever the host does not implement
     * FragmentCallbacks.
     */
    private var listener: FragmentCallbacks? = null

    // endregion

    // region overrides

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated with attachToParent false; the fragment manager adds the returned root to the
        // container itself.
        fragmentBinder = FragmentRegisterBinding.inflate(inflater, container, false)

        val binding = fragmentBinder!!

        // A missing bundle or key gives an empty string, so the field starts blank rather than
        // showing "null".
        val firstName = arguments?.getString("firstName") ?: ""
        val lastName = arguments?.getString("lastName") ?: ""
        val email = arguments?.getString("email") ?: ""
        val username = arguments?.getString("username") ?: ""

        // Fill in received data.

        binding.registerFirstName.setText(firstName)

        binding.registerLastName.setText(lastName)

        binding.registerEmail.setText(email)

        binding.registerUsername.setText(username)

        binding.registerButtonRegister.setOnSingleClickListener {
            registerButtonPressed()
        }

        binding.buttonSkipRegistration.setOnSingleClickListener {
            listener?.onSkipRegistration()
        }

        // Scroll the view first, then go back to login after a short delay.
        binding.llLogin.setOnSingleClickListener {

            // Picks a scroll target that differs from the current position. At scrollY 0 the view
            // moves to 3 px; at any other offset it returns to 0. In both cases backToLogin runs
            // 150 ms later.
            val isAtTop = fragmentBinder?.scrollviewRegister?.scrollY == 0

            if (isAtTop) {
                fragmentBinder?.scrollviewRegister?.smoothScrollTo(0, 3)

                // Posted on the main looper, so backToLogin reads the fields after the scroll has
                // started, and any text typed in that window is included.
                Handler(Looper.getMainLooper()).postDelayed({
                    backToLogin()
                }, 150)
            }
            else {
                fragmentBinder?.scrollviewRegister?.smoothScrollTo(0, 0)

                Handler(Looper.getMainLooper()).postDelayed({
                    backToLogin()
                }, 150)
            }

        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fade placeholder view.
        fragmentBinder?.buttonForgotPassPlaceholder?.animate()?.alpha(0f)?.start()

        // Compose already have account message with colored label.

        val label = SpannableString(getString(R.string.already_have_account))

        // A separate one-space span keeps the label and the button text apart in the combined
        // message.
        val space = SpannableString(" ")

        val buttonLabel = SpannableString(getString(R.string.already_have_account_button_label))
        // Both spans cover only the button label, which is appended after the label and a single
        // space. That way the underline and colour do not spread to the rest of the message.
        buttonLabel.setSpan(UnderlineSpan(), 0, buttonLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The colour is resolved from the view's context, so it follows the current theme and
        // resources.
        buttonLabel.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.colorPrimary)), 0, buttonLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val richText = SpannableStringBuilder()
        richText.append(label)
        richText.append(space)
        richText.append(buttonLabel)

        // The composed text goes onto llLogin, which is also the view whose click leads back to
        // login.
        fragmentBinder?.llLogin?.text = richText
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement the interface leaves listener null, so every callback is
        // silently dropped.
        if (context is FragmentCallbacks) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    // endregion

    // region helpers
    fun fixBackAnimation() {
        // Public so that outside code can call it; it scrolls to y = 1 and does nothing when there
        // is no binding.
        fragmentBinder?.scrollviewRegister?.smoothScrollTo(0, 1)
    }

    // endregion

    // region helpers

    private fun backToLogin() {

        val binding = fragmentBinder

        // Without a binding the host is still told to go back, but with four empty strings.
        if (binding == null) {
            listener?.onBackToLogin("", "", "", "")
            return
        }

        // Values are passed untrimmed here, unlike in registerButtonPressed.
        val firstName = binding.registerFirstName.text.toString()

        val lastName = binding.registerLastName.text.toString()

        val email = binding.registerEmail.text.toString()

        val username = binding.registerUsername.text.toString()

        listener?.onBackToLogin(firstName, lastName, email, username)

    }

    private fun registerButtonPressed() {

        // Returns without any feedback when the binding, context or host activity is missing,
        // because the dialogs need the activity's fragment manager.
        val binding = fragmentBinder ?: return

        if (context == null) {
            return
        }

        val hostActivity = activity ?: return

        // Get fields entered.

        val firstName = binding.registerFirstName.text.toString().trim()

        val lastName = binding.registerLastName.text.toString().trim()

        val email = binding.registerEmail.text.toString().trim()

        val username = binding.registerUsername.text.toString().trim()

        // The password is kept exactly as typed. Only the emptiness check below trims it, so "  pw
        // " is accepted and sent with its spaces.
        val password = binding.registerPassword.text.toString()

        val confirmPassword = binding.registerConfirmPassword.text.toString()

        // Make sure fields are not empty.

        if (firstName.isEmpty()) {
            // The checks run in a fixed order and stop at the first failure, so only one dialog
            // shows. For example, with both last name and email empty, only the last-name message
            // appears.
            val alert = SimpleAlertDialog()
            alert.setMessage(R.string.alert_message_first_name_cannot_be_empty)
            alert.showErrorIcon(true)
            alert.show(hostActivity.supportFragmentManager, null)
            return
        }

        if (lastName.isEmpty()) {
            val alert = SimpleAlertDialog()
            alert.setMessage(R.string.alert_message_last_name_cannot_be_empty)
            alert.showErrorIcon(true)
            alert.show(hostActivity.supportFragmentManager, null)
            return
        }

        if (email.isEmpty()) {
            val alert = SimpleAlertDialog()
            alert.setMessage(R.string.alert_message_email_cannot_be_empty)
            alert.showErrorIcon(true)
            alert.show(hostActivity.supportFragmentManager, null)
            return
        }

        if (username.isEmpty()) {
            val alert = SimpleAlertDialog()
            alert.setMessage(R.string.alert_message_username_cannot_be_empty)
            alert.showErrorIcon(true)
            alert.show(hostActivity.supportFragmentManager, null)
            return
        }

        if (password.trim().isEmpty()) {
            val alert = SimpleAlertDialog()
            alert.setMessage(R.string.alert_message_password_cannot_be_empty)
            alert.showErrorIcon(true)
            alert.show(hostActivity.supportFragmentManager, null)
            return
        }

        // Exact comparison with no trimming: "abc" and "abc " count as a mismatch.
        if (password != confirmPassword) {
            val alert = SimpleAlertDialog()
            alert.setMessage(R.string.alert_message_password_must_match)
            alert.showErrorIcon(true)
            alert.show(hostActivity.supportFragmentManager, null)
            return
        }

        // Reached only when every check passes; sends the trimmed name fields with the untouched
        // password.
        listener?.onRegister(firstName, lastName, email, username, password)

    }

    // endregion

    // region FragmentCallbacks

    interface FragmentCallbacks {

        fun onSkipRegistration()

        /**
         * Receives the untrimmed current field values, or four empty strings when there is no
         * view.
         */
        fun onBackToLogin(firstName: String, lastName: String, email: String, username: String)

        /**
         * Receives the trimmed name, email and username and the raw password.
         */
        fun onRegister(firstName: String, lastName: String, email: String, username: String, password: String)
    }

    // endregion

    companion object {

        @JvmStatic
        fun newInstance(firstName: String, lastName: String, email: String, username: String) =
            RegisterFragment().apply {
                // These keys must match the ones read in onCreateView, or the fields start empty.
                arguments = Bundle().apply {
                    putString("firstName", firstName)
                    putString("lastName", lastName)
                    putString("email", email)
                    putString("username", username)
                }
            }
    }
}
