package ca.pridedor.android.library.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.databinding.FragmentDashboardProfileBinding
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.openScreen
import ca.pridedor.android.library.shareApp
import ca.pridedor.android.library.restartIntoLogin
import ca.pridedor.android.library.setOnSingleClickListener
import ca.pridedor.android.library.viewControllers.AboutUsActivity
import ca.pridedor.android.library.viewControllers.ContactSupportActivity
import ca.pridedor.android.library.viewControllers.FrequentlyAskedQuestionsActivity
import ca.pridedor.android.library.viewControllers.PrivacyPolicyActivity
import ca.pridedor.android.library.viewControllers.ProfileEditActivity
import ca.pridedor.android.library.viewControllers.ThemeSettingsActivity

/**
 * Profile tab for registered members: the member's name at the top (tap to edit the profile),
 * then settings, support, information screens, sharing the app and logging out.
 */
class DashboardProfileFragment : Fragment() {

    // DashboardProfileBinding
    private var fragmentBinding: FragmentDashboardProfileBinding? = null

    companion object {
        fun newInstance() = DashboardProfileFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The listeners go on each new binding. onDestroyView drops the old one, so coming back to
        // this tab inflates the layout and runs this again.
        fragmentBinding = FragmentDashboardProfileBinding.inflate(inflater, container, false).apply {
            profileEdit.setOnSingleClickListener { openScreen(Intent(requireContext(), ProfileEditActivity::class.java)) }
            appAppearance.setOnSingleClickListener { openScreen(Intent(requireContext(), ThemeSettingsActivity::class.java)) }
            contact.setOnSingleClickListener { openScreen(Intent(requireContext(), ContactSupportActivity::class.java)) }
            faq2.setOnSingleClickListener { openScreen(Intent(requireContext(), FrequentlyAskedQuestionsActivity::class.java)) }
            aboutUs.setOnSingleClickListener { openScreen(Intent(requireContext(), AboutUsActivity::class.java)) }
            privacyPolicy.setOnSingleClickListener { openScreen(Intent(requireContext(), PrivacyPolicyActivity::class.java)) }
            shareApp.setOnSingleClickListener { shareApp() }
            logout.setOnSingleClickListener { confirmLogout() }
        }

        // Not null here, because it was assigned just above.
        return fragmentBinding!!.root
    }

    /**
     * The name is read again on every resume, so a change saved in ProfileEditActivity shows as
     * soon as the user comes back.
     */
    override fun onResume() {
        super.onResume()
        showMember()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old views go while the fragment lives on. showMember and
        // other late callers must then find null.
        fragmentBinding = null
    }

    /**
     * Shows the stored member name, which sign-in and the home tab's getMe call keep up to date.
     * An empty first and last name falls back to the username; with neither, the layout's text
     * stays in place.
     */
    private fun showMember() {
        // When the view is already gone, nothing is shown.
        val binding = fragmentBinding ?: return
        val me = UserPrefs.getMe(requireContext())

        // A first name with an empty last name gives just that name, since trim removes the space
        // between them. With both empty this gives "", so the username is tried next.
        val fullName = "${me[UserPrefs.ME_FIRST_NAME]} ${me[UserPrefs.ME_LAST_NAME]}".trim()
        val name = fullName.ifEmpty { me[UserPrefs.ME_USERNAME] }
        if (name.isNotEmpty()) {
            binding.profileName.text = name
        }
    }

    private fun confirmLogout() {
        SimpleAlertDialog().apply {
            setMessage(R.string.alert_message_logout_confirmation)
            showErrorIcon(true)
            setNegativeButton(R.string.alert_button_cancel)
            setPositiveButton(R.string.alert_button_yes) {
                // The qualifier sends the call to this fragment's logout, not to anything
                // reachable in the dialog's scope inside apply.
                this@DashboardProfileFragment.logout()
            }
        }.show(requireActivity().supportFragmentManager, null)
    }

    /**
     * Signing out is local, as on an expired session: the stored tokens and member details are
     * cleared and the app restarts at the login screen with a fresh task.
     */
    private fun logout() {
        // When the fragment is no longer attached, activity is null and the sign-out is skipped.
        val activity = activity ?: return
        // Cleared before the restart, so the login screen it opens finds no stored session.
        UserPrefs.clear(activity)
        activity.restartIntoLogin()
    }
}
