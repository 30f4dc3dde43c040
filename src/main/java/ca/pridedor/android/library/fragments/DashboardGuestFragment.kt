package ca.pridedor.android.library.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import ca.pridedor.android.library.databinding.FragmentDashboardGuestBinding
import ca.pridedor.android.library.openScreen
import ca.pridedor.android.library.shareApp
import ca.pridedor.android.library.setOnSingleClickListener
import ca.pridedor.android.library.viewControllers.AboutUsActivity
import ca.pridedor.android.library.viewControllers.FrequentlyAskedQuestionsActivity
import ca.pridedor.android.library.viewControllers.LoginActivity
import ca.pridedor.android.library.viewControllers.PrivacyPolicyActivity
import ca.pridedor.android.library.viewControllers.ThemeSettingsActivity

/**
 * Profile tab for guests: a way to register or sign in, then settings, information screens and
 * sharing the app. Member-only screens (profile, support) are not offered here.
 */
class DashboardGuestFragment : Fragment() {

    // DashboardGuestBinding
    private var fragmentBinding: FragmentDashboardGuestBinding? = null

    companion object {
        /**
         * Takes no arguments, so there is no state to pass in a Bundle.
         */
        fun newInstance() = DashboardGuestFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned view to container
        // itself.
        fragmentBinding = FragmentDashboardGuestBinding.inflate(inflater, container, false).apply {
            buttonRegister.setOnSingleClickListener { goToLogin(true) }
            login.setOnSingleClickListener { goToLogin(false) }
            appAppearance.setOnSingleClickListener { openScreen(Intent(requireContext(), ThemeSettingsActivity::class.java)) }
            faq2.setOnSingleClickListener { openScreen(Intent(requireContext(), FrequentlyAskedQuestionsActivity::class.java)) }
            aboutUs.setOnSingleClickListener { openScreen(Intent(requireContext(), AboutUsActivity::class.java)) }
            privacyPolicy.setOnSingleClickListener { openScreen(Intent(requireContext(), PrivacyPolicyActivity::class.java)) }
            shareApp.setOnSingleClickListener { shareApp() }
        }

        // The binding was assigned just above, so !! cannot fail here.
        return fragmentBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view; dropping the binding releases the old view hierarchy,
        // and a later onCreateView builds a new one.
        fragmentBinding = null
    }

    /**
     * Opens the login screen on its register form (register = true) or on its sign-in form, as
     * the register dialog does. The dashboard is finished, because a successful sign-in starts a
     * new one; the guest session stays stored until then, so backing out of login and reopening
     * the app still lands in the guest dashboard.
     */
    private fun goToLogin(register: Boolean) {
        // A click that arrives after the fragment was detached finds no activity and does nothing.
        val activity = activity ?: return
        val intent = Intent(activity, LoginActivity::class.java)
        if (register) {
            intent.putExtra(LoginActivity.GO_TO_REGISTER, true)
        }
        startActivity(intent)
        // Called right after startActivity so the fade replaces the default transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        activity.finish()
    }
}
