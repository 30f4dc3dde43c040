/*
 * Drives one account form that switches among three modes (login, register and forgot-password) by
 * changing labels, field visibility and the main button's text in place. currentScreen holds the
 * active mode. The subtitle and main-button click handlers and backPressed read it to pick the
 * next transition or the validator to run, and each transition method rebuilds the matching
 * layout. startScreen comes from the arguments in onCreateView and decides whether back from login
 * or from register closes the host activity. Checked input leaves only through the
 * LoginFragmentCallbacks listener taken from the host in onAttach; invalid input shows a
 * SimpleAlertDialog instead.
 */
package ca.pridedor.android.library.fragments

import android.content.Context
import android.os.Bundle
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
import ca.pridedor.android.library.databinding.FragmentLogin2Binding
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.setOnSingleClickListener

/**
 * Hosts call two public entry points, backPressed and keyboardShowed. Both reach views only
 * through null-safe lookups, so calls made while no view exists change nothing on screen.
 */
class LoginFragment2 : Fragment() {

    /**
     * Set in onAttach only when the host context implements the interface, and cleared in
     * onDetach. While it is null, every validated submit and the skip button do nothing.
     */
    private var listener: LoginFragmentCallbacks? = null

    /**
     * The mode now shown, one of the three SCREEN_ constants. Each click handler sets it before
     * starting the matching transition, so a second tap dispatches on the new mode.
     */
    private var currentScreen = SCREEN_LOGIN
    /**
     * The mode the fragment was opened in. backPressed compares it with currentScreen to choose
     * between stepping back to the other mode and finishing the activity.
     */
    private var startScreen = SCREEN_LOGIN

    /**
     * Set to null in onDestroyView, which is why every later access goes through ?. and is skipped
     * once the view is gone.
     */
    private var fragmentBinder: FragmentLogin2Binding? = null

    /**
     * Built once per view in onCreateView and reused by each transition back to login or register.
     * A transition that ran before onCreateView would fail on an uninitialized lateinit.
     */
    private lateinit var loginSubtitle: SpannableStringBuilder
    private lateinit var registerSubtitle: SpannableStringBuilder

    /**
     * The host receives values that have already been checked: first name, last name, email and
     * username are trimmed, and passwords are passed as typed.
     */
    interface LoginFragmentCallbacks {
        fun onLogin(username: String, password: String)
        fun onRegister(firstName: String, lastName: String, email: String, username: String, password: String)
        fun onSkipRegistration()
        fun onResetPassword(email: String)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val binder = FragmentLogin2Binding.inflate(inflater, container, false)
        fragmentBinder = binder

        val fragmentView = binder.root

        val context = fragmentView.context

        // Both subtitles are built before any click handler can fire and before onViewCreated sets
        // loginLabel2, because those paths read them.
        loginSubtitle = createLoginSubtitle(context)
        registerSubtitle = createRegisterSubtitle(context)

        binder.buttonForgotPass.setOnSingleClickListener {
            currentScreen = SCREEN_FORGOT_PASS
            animateFromLoginToForgotPass()
        }

        binder.buttonBackToLogin.setOnSingleClickListener {
            currentScreen = SCREEN_LOGIN
            animateFromForgotPassToLogin()
        }

        // The subtitle also switches between login and register. On the forgot-password screen a
        // tap does nothing, because the when has no branch for that mode.
        binder.loginLabel2.setOnSingleClickListener {
            when (currentScreen) {
                SCREEN_LOGIN -> {
                    currentScreen = SCREEN_REGISTER
                    animateFromLoginToRegister()
                }
                SCREEN_REGISTER -> {
                    currentScreen = SCREEN_LOGIN
                    animateFromRegisterToLogin()
                }
            }
        }

        binder.buttonSkipRegistration.setOnSingleClickListener {
            listener?.onSkipRegistration()
        }

        // One button serves all three modes. Each transition changes its label so that the label
        // matches the validator chosen here.
        binder.buttonMain.setOnSingleClickListener {
            when (currentScreen) {
                SCREEN_LOGIN -> loginPressed()
                SCREEN_REGISTER -> registerButtonPressed()
                SCREEN_FORGOT_PASS -> passwordResetButtonPressed()
            }
        }

        // Bundle.getInt returns 0 for a missing key, and 0 equals SCREEN_LOGIN, so a fragment
        // created without this key starts on login.
        startScreen = arguments?.getInt("START_SCREEN") ?: SCREEN_LOGIN

        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the login subtitle first; the register branch below overwrites it when the fragment
        // opens on register.
        fragmentBinder?.loginLabel2?.setText(loginSubtitle)

        // Defaults to -1 so that a fragment built by the one-argument newInstance never matches
        // SCREEN_REGISTER here; the five-argument newInstance always stores SCREEN_REGISTER,
        // forcing the register screen whatever startScreen was passed.
        val tempStartScreen = arguments?.getInt("TEMP_START_SCREEN") ?: -1
        val firstName = arguments?.getString("firstName") ?: ""
        val lastName = arguments?.getString("lastName") ?: ""
        val email = arguments?.getString("email") ?: ""
        val username = arguments?.getString("username") ?: ""

        // This sets the register layout directly with no animation, and runs after onCreateView
        // has built both subtitles.
        if (startScreen == SCREEN_REGISTER || tempStartScreen == SCREEN_REGISTER) {

            // Sets the mode without calling a transition method, so back and buttonMain then
            // behave as on register. The prefill strings come from the five-argument newInstance
            // and are empty otherwise.
            currentScreen = SCREEN_REGISTER

            fragmentBinder?.etField1Register?.setText(firstName)
            fragmentBinder?.etField2Register?.setText(lastName)
            fragmentBinder?.registerEmail?.setText(email)
            fragmentBinder?.registerUsername?.setText(username)

            fragmentBinder?.loginLabel1?.text = getText(R.string.register_account)
            fragmentBinder?.loginLabel2?.setText(registerSubtitle)

            fragmentBinder?.llRegisterFields?.visibility = View.VISIBLE

            fragmentBinder?.buttonForgotPass?.visibility = View.GONE

            fragmentBinder?.etField1Login?.visibility = View.GONE
            fragmentBinder?.etField1Register?.visibility = View.VISIBLE
            fragmentBinder?.etField2Login?.visibility = View.GONE
            fragmentBinder?.etField2Register?.visibility = View.VISIBLE

            fragmentBinder?.buttonSkipRegistration?.visibility = View.VISIBLE
            fragmentBinder?.buttonMain?.text = getText(R.string.button_register)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, so submits are still
        // validated but go nowhere.
        if (context is LoginFragmentCallbacks) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view tree is not held after it is destroyed. Runnables posted
        // earlier then find null and do nothing.
        fragmentBinder = null
    }

    /**
     * Back leaves the mode the fragment started in only by finishing the activity. With
     * startScreen login, back from register returns to login; with startScreen register, back from
     * login returns to register. Back from forgot-password always returns to login.
     */
    fun backPressed() {
        when (currentScreen) {
            SCREEN_LOGIN -> {
                // Any startScreen other than SCREEN_LOGIN takes the else branch, so back from
                // login goes to register.
                if (startScreen == SCREEN_LOGIN) {
                    activity?.finish()
                }
                else {
                    currentScreen = SCREEN_REGISTER
                    animateFromLoginToRegister()
                }
            }
            SCREEN_REGISTER -> {
                if (startScreen == SCREEN_LOGIN) {
                    currentScreen = SCREEN_LOGIN
                    animateFromRegisterToLogin()
                }
                else {
                    activity?.finish()
                }
            }
            SCREEN_FORGOT_PASS -> {
                currentScreen = SCREEN_LOGIN
                animateFromForgotPassToLogin()
            }
        }
    }

    /**
     * Worked example: with screenHeight 2000 the threshold is 300. A keypadHeight of 800 sizes
     * v_keyboard to 800 and shows it, while 200 hides it.
     */
    fun keyboardShowed(keypadHeight: Int, screenHeight: Int) {
        view?.findViewById<View>(R.id.v_keyboard)?.apply {
            // 0.15 ratio is perhaps enough to determine keypad height.
            if (keypadHeight > screenHeight * 0.15) {
                // layoutParams is assigned back after the height changes so that the view requests
                // a new layout. Changing the height field alone does not trigger one.
                val params = this.layoutParams
                params.height = keypadHeight
                layoutParams = params
                visibility = View.VISIBLE
            }
            else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Returns the label, one space, then the register link text, with the link underlined and
     * tinted colorPrimary. The spans are set on the link piece before appending, so with a
     * 10-character label they cover index 11 to the end and never the label.
     */
    private fun createLoginSubtitle(context: Context): SpannableStringBuilder {

        val labelStartPre = SpannableString(getString(R.string.register_label))


        val space = SpannableString(" ")


        val btnSpannable = SpannableString(getString(R.string.register_button_label))

        val underlineSpan = UnderlineSpan()
        // EXCLUSIVE_EXCLUSIVE stops text inserted at either edge of the link from picking up the
        // underline.
        btnSpannable.setSpan(underlineSpan, 0, btnSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        //color
        val colorSpan =
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary))
        btnSpannable.setSpan(colorSpan, 0, btnSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


        val combined = SpannableStringBuilder()
        combined.append(labelStartPre)
        combined.append(space)
        combined.append(btnSpannable)

        return combined

    }

    /**
     * Same construction as createLoginSubtitle but with the already-have-account strings. The
     * login and register transitions swap between the two subtitles.
     */
    private fun createRegisterSubtitle(context: Context): SpannableStringBuilder {

        val labelStartPre = SpannableString(getString(R.string.already_have_account))


        val space = SpannableString(" ")


        val btnSpannable = SpannableString(getString(R.string.already_have_account_button_label))

        //underline
        val underlineSpan = UnderlineSpan()
        btnSpannable.setSpan(underlineSpan, 0, btnSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        //color
        val colorSpan =
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary))
        btnSpannable.setSpan(colorSpan, 0, btnSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


        val combined = SpannableStringBuilder()
        combined.append(labelStartPre)
        combined.append(space)
        combined.append(btnSpannable)

        return combined

    }

    /**
     * Returns with no feedback when the fragment is detached from an activity, since the dialog
     * needs that activity's fragment manager.
     */
    private fun loginPressed() {

        val activity = activity ?: return

        // The username is trimmed for both the check and the callback. The password is trimmed
        // only for the emptiness test, so a password of spaces is refused, while leading or
        // trailing spaces in a real password are kept.
        val username = fragmentBinder?.etField1Login?.text.toString().trim()
        val password = fragmentBinder?.etField2Login?.text.toString()

        if (username.isEmpty()) {
            val dialog = SimpleAlertDialog()
            dialog.setMessage(R.string.alert_message_username_cannot_be_empty)
            dialog.showErrorIcon(true)
            dialog.show(activity.supportFragmentManager, null)
        }
        else if (password.trim().isEmpty()) {
            val dialog = SimpleAlertDialog()
            dialog.setMessage(R.string.alert_message_password_cannot_be_empty)
            dialog.showErrorIcon(true)
            dialog.show(activity.supportFragmentManager, null)
        }
        else {
            listener?.onLogin(username, password)
        }

    }

    /**
     * Checks run in field order and stop at the first failure, so the one dialog names only the
     * first problem. For example, if both last name and email are empty, only last name is
     * reported.
     */
    private fun registerButtonPressed() {

        val activity = activity ?: return

        val fName = fragmentBinder?.etField1Register?.text.toString().trim()
        val lName = fragmentBinder?.etField2Register?.text.toString().trim()
        val email = fragmentBinder?.registerEmail?.text.toString().trim()
        val username = fragmentBinder?.registerUsername?.text.toString().trim()
        val password = fragmentBinder?.registerPassword?.text.toString()
        // Both passwords are compared untrimmed, so "abc" and "abc " do not match.
        val confirmPassword = fragmentBinder?.registerConfirmPassword?.text.toString()

        if (fName.isEmpty()) {
            val dialog = SimpleAlertDialog()
            dialog.setMessage(R.string.alert_message_first_name_cannot_be_empty)
            dialog.showErrorIcon(true)
            dialog.show(activity.supportFragmentManager, null)
        }
        else if (lName.isEmpty()) {
            val dialog = SimpleAlertDialog()
            dialog.setMessage(R.string.alert_message_last_name_cannot_be_empty)
            dialog.showErrorIcon(true)
            dialog.show(activity.supportFragmentManager, null)
        }
        else if (email.isEmpty()) {
            val dialog = SimpleAlertDialog()
            dialog.setMessage(R.string.alert_message_email_cannot_be_empty)
            dialog.showErrorIcon(true)
            dialog.show(activity.supportFragmentManager, null)
        }
        else if (username.isEmpty()) {
            val dialog = SimpleAlertDialog()
            dialog.setMessage(R.string.alert_message_username_cannot_be_empty)
            dialog.showErrorIcon(true)
            dialog.show(activity.supportFragmentManager, null)
        }
        else if (password.trim().isEmpty()) {
            val dialog = SimpleAlertDialog()
            dialog.setMessage(R.string.alert_message_password_cannot_be_empty)
            dialog.showErrorIcon(true)
            dialog.show(activity.supportFragmentManager, null)
        }
        else if (password != confirmPassword) {
            val dialog = SimpleAlertDialog()
            dialog.setMessage(R.string.alert_message_password_must_match)
            dialog.showErrorIcon(true)
            dialog.show(activity.supportFragmentManager, null)
        }
        else {
            listener?.onRegister(fName, lName, email, username, password)
        }
    }

    /**
     * Unlike the other submit paths, this one does not return early when detached. The reset
     * callback still fires, and only the empty-email dialog needs the activity.
     */
    private fun passwordResetButtonPressed() {
        // Trimmed, so an email of only spaces is refused as empty.
        val email = fragmentBinder?.etField1ForgotPass?.text.toString().trim()

        if (email.isEmpty()) {
            activity?.let {
                val dialog = SimpleAlertDialog()
                dialog.setMessage(R.string.alert_message_email_cannot_be_empty)
                dialog.isCancelable = true
                dialog.showErrorIcon(true)
                dialog.show(it.supportFragmentManager, null)
            }
        }
        else {
            listener?.onResetPassword(email)
        }
    }

    /**
     * All animations start together and run asynchronously, while the text and visibility changes
     * after them apply at once. etField2 and the forgot button fade out and move up 100 px;
     * animateFromForgotPassToLogin reverses this to alpha 1 and translationY 0.
     */
    private fun animateFromLoginToForgotPass() {

        //set the labels to forgot pass instructions
        fragmentBinder?.loginLabel1?.text = getText(R.string.label_forgot_password)
        fragmentBinder?.loginLabel2?.text = getText(R.string.label_forgot_password_instructions)


        //float up the two password fields and make them disappear
        fragmentBinder?.etField2?.animate()
            ?.alpha(0f)
            ?.translationY(-100f)
            ?.start()

        // The hide is queued with post rather than tied to the end of the animation, so it runs on
        // the view's next message-queue turn.
        fragmentBinder?.etField2?.post {
            fragmentBinder?.etField2?.visibility = View.GONE
        }

        fragmentBinder?.buttonForgotPass?.animate()
            ?.alpha(0f)
            ?.translationY(-100f)
            ?.start()

        fragmentBinder?.buttonForgotPass?.post {
            fragmentBinder?.buttonForgotPass?.visibility = View.GONE
        }

        //float back to login button on
        fragmentBinder?.buttonBackToLogin?.animate()
            ?.alpha(1f)
            ?.translationY(0f)
            ?.withStartAction {
                // Made visible when the fade-in starts so that the alpha change can be seen.
                fragmentBinder?.buttonBackToLogin?.visibility = View.VISIBLE
            }
            ?.start()

        //change the text on the main button
        fragmentBinder?.buttonMain?.text = getText(R.string.button_send_link)

        // Hides the skip row and the login username field; the forgot-password email field takes
        // the first slot.
        fragmentBinder?.llSkip?.visibility = View.GONE
        fragmentBinder?.etField1Login?.visibility = View.GONE
        fragmentBinder?.etField1ForgotPass?.visibility = View.VISIBLE
    }

    /**
     * Restores everything animateFromLoginToForgotPass changed: the labels with the spanned
     * subtitle, the positions and alphas, the button text and the three visibility swaps.
     */
    private fun animateFromForgotPassToLogin() {

        //set the labels back to login labels
        fragmentBinder?.loginLabel1?.text = getText(R.string.member_login)
        fragmentBinder?.loginLabel2?.setText(loginSubtitle)

        //float down the two password fields and make them appear
        fragmentBinder?.etField2
                ?.animate()
                ?.alpha(1f)
                ?.translationY(0f)
                ?.withStartAction {
                    fragmentBinder?.etField2?.visibility = View.VISIBLE
                }
                ?.start()

        //float down forgot button
        fragmentBinder?.buttonForgotPass
                ?.animate()
                ?.alpha(1f)
                ?.translationY(0f)
                ?.withStartAction {
                    fragmentBinder?.buttonForgotPass?.visibility = View.VISIBLE
                }
                ?.start()

        //float up back to login button
        fragmentBinder?.buttonBackToLogin?.animate()
                ?.alpha(0f)
                ?.translationY(-100f)
                ?.start()

        fragmentBinder?.buttonBackToLogin?.post {
            fragmentBinder?.buttonBackToLogin?.visibility = View.GONE
        }

        //change the text on the main button
        fragmentBinder?.buttonMain?.text = getText(R.string.button_login)

        fragmentBinder?.llSkip?.visibility = View.VISIBLE
        fragmentBinder?.etField1Login?.visibility = View.VISIBLE
        fragmentBinder?.etField1ForgotPass?.visibility = View.GONE
    }

    /**
     * llRegisterFields is shown and slides to translationY 0, and the forgot button fades by alpha
     * only. The two login fields are then swapped for their register counterparts.
     */
    private fun animateFromLoginToRegister() {

        //change the labels
        fragmentBinder?.loginLabel1?.text = getText(R.string.register_account)
        fragmentBinder?.loginLabel2?.setText(registerSubtitle)

        fragmentBinder?.llRegisterFields?.animate()
            ?.alpha(1f)
            ?.translationY(0f)
            ?.withStartAction {
                fragmentBinder?.llRegisterFields?.visibility = View.VISIBLE
            }
            ?.start()

        //fade out forgot button
        fragmentBinder?.buttonForgotPass?.animate()
            ?.alpha(0f)
            ?.start()

        fragmentBinder?.buttonForgotPass?.post {
            fragmentBinder?.buttonForgotPass?.visibility = View.GONE
        }

        fragmentBinder?.etField1Login?.visibility = View.GONE
        fragmentBinder?.etField1Register?.visibility = View.VISIBLE
        fragmentBinder?.etField2Login?.visibility = View.GONE
        fragmentBinder?.etField2Register?.visibility = View.VISIBLE
        fragmentBinder?.buttonMain?.text = getText(R.string.button_register)
    }

    /**
     * Mirrors animateFromLoginToRegister. The register fields fade to alpha 0 and move up 100 px,
     * which is the state the forward transition animates back from.
     */
    private fun animateFromRegisterToLogin() {

        //change the labels
        fragmentBinder?.loginLabel1?.text = getText(R.string.member_login)
        fragmentBinder?.loginLabel2?.setText(loginSubtitle)

        fragmentBinder?.llRegisterFields?.animate()
            ?.alpha(0f)
            ?.translationY(-100f)
            ?.start()

        fragmentBinder?.llRegisterFields?.post {
            fragmentBinder?.llRegisterFields?.visibility = View.GONE
        }

        //fade in forgot button
        fragmentBinder?.buttonForgotPass?.animate()
            ?.alpha(1f)
            ?.withStartAction {
                fragmentBinder?.buttonForgotPass?.visibility = View.VISIBLE
            }
            ?.start()

        fragmentBinder?.buttonMain?.text = getText(R.string.button_login)

        fragmentBinder?.etField1Login?.visibility = View.VISIBLE
        fragmentBinder?.etField1Register?.visibility = View.GONE
        fragmentBinder?.etField2Login?.visibility = View.VISIBLE
        fragmentBinder?.etField2Register?.visibility = View.GONE

    }

    companion object {

        /**
         * These two are public so callers can pass them to newInstance. SCREEN_FORGOT_PASS is
         * private, so the fragment can only be opened on login or register.
         */
        const val SCREEN_LOGIN = 0
        const val SCREEN_REGISTER = 1
        private const val SCREEN_FORGOT_PASS = 2

        /**
         * Stores only START_SCREEN, so onViewCreated finds no prefill and keeps the login layout
         * unless startScreen is SCREEN_REGISTER.
         */
        @JvmStatic
        fun newInstance(startScreen: Int = SCREEN_LOGIN) =
            LoginFragment2().apply {
                arguments = Bundle().apply {
                    putInt("START_SCREEN", startScreen)
                }
            }

        /**
         * Always opens on register with four fields prefilled, while startScreen still controls
         * back behaviour. Passing SCREEN_LOGIN here means back from register returns to login.
         */
        @JvmStatic
        fun newInstance(startScreen: Int, firstName: String, lastName: String, email: String, username: String) =
            LoginFragment2().apply {
                arguments = Bundle().apply {
                    putInt("START_SCREEN", startScreen)
                    putInt("TEMP_START_SCREEN", SCREEN_REGISTER)
                    putString("firstName", firstName)
                    putString("lastName", lastName)
                    putString("email", email)
                    putString("username", username)
                }
            }
    }
}
