package ca.pridedor.android.library.fragments

import android.animation.Animator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ca.pridedor.android.library.R
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.databinding.FragmentRegisteringBinding
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.setOnSingleClickListener
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath

/**
 * A simple [Fragment] subclass.
 * Use the [RegisteringFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RegisteringFragment : Fragment() {

    private var fragmentBinder: FragmentRegisteringBinding? = null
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
        fragmentBinder = FragmentRegisteringBinding.inflate(inflater, container, false)
        val binding = fragmentBinder!!

        // Runs after the first layout pass, when the height is known, so the panel starts pushed
        // down by its own full height and sits off its resting place.
        binding.ll2Registering.post{
            binding.ll2Registering.translationY = binding.ll2Registering.height.toFloat()
        }

        // Sets the first status text without playing the in and out animations assigned below.
        binding.tv1.setCurrentText(getString(R.string.registering))

        // Set In and Out animations for the status text.
        val fadeIn: Animation = AnimationUtils.loadAnimation(context,  android.R.anim.fade_in)
        val fadeOut: Animation = AnimationUtils.loadAnimation(context,  android.R.anim.fade_out)
        // Fading in takes twice as long as fading out, 800 ms against 400 ms, so a new status line
        // settles after the old one has gone.
        fadeIn.duration = 800
        fadeOut.duration = 400
        binding.tv1.inAnimation = fadeIn
        binding.tv1.outAnimation = fadeOut

        fragmentBinder!!.buttonLoginRegistering.setOnSingleClickListener {
            listener?.onRegistrationComplete()
        }

        // Both animations are capped at frame 40 until a result arrives; the success and error
        // handlers lift the cap by setting full progress.
        binding.animationView.setMaxFrame(40)
        binding.animationErrorView.setMaxFrame(40)

        // Setup primary color for animation
        binding.animationView.addValueCallback(
            KeyPath("**"),
            LottieProperty.COLOR_FILTER
        ) {
            PorterDuffColorFilter(
                ContextCompat.getColor(inflater.context, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP
            )
        }

        return binding.root
    }


    /**
     * This method is called when the fragment is associated with an Activity.
     *
     * @param context The context is actually a reference to the Activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The listener is taken only when the host activity implements the callbacks; otherwise
        // button presses here do nothing.
        if(context is FragmentCallbacks){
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


    override fun onDestroyView() {
        super.onDestroyView()
        // The delayed reveal in runAnimationOnSuccess checks this to skip a destroyed view.
        fragmentBinder = null
    }


    // This method triggers the success animation.
    fun runAnimationOnSuccess(email: String){
        // The binding may be null before the view is created, in which case the text and animation
        // setup is skipped but the delayed reveal is still scheduled.
        val binding = fragmentBinder
        if(binding != null) {
            binding.animationView.setMaxProgress(1.0f)
            binding.animationView.repeatCount = 0
            // Hiding the error animation leaves only the success animation visible once it plays
            // to the end.
            binding.animationErrorView.visibility = View.INVISIBLE

            // Highlight the email address and use a different color for it
            val message = getString(R.string.confirmation_email_sent, email)
            // If the formatted message does not contain the email text, indexOf gives -1 and
            // setSpan will throw.
            val emailStart = message.indexOf(email)
            val tv4Span = SpannableString(message)
            val tv4ColorSpan = ForegroundColorSpan(ContextCompat.getColor(binding.root.context, R.color.colorPrimary))
            tv4Span.setSpan(tv4ColorSpan, emailStart, emailStart + email.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Make the text bold
            val boldStyle = StyleSpan(Typeface.BOLD)
            tv4Span.setSpan(boldStyle, emailStart, emailStart + email.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val tv4ssb = SpannableStringBuilder()
            tv4ssb.append(tv4Span)
            binding.tv4.text = tv4ssb
        }

        // The reveal waits 2500 ms so the status text changes and the details appear after the
        // success animation has had time to play.
        Handler(Looper.getMainLooper()).postDelayed({
            // The binding is read again inside the callback because the view may have been
            // destroyed during the delay.
            val binding = fragmentBinder
            if(binding != null) {
                binding.tv1.setText(getString(R.string.registration_complete))
                // Each view starts 100 dp lower and fully transparent, then slides up and fades in
                // together with the others.
                binding.tv2.translationY = Utils.dpToPx(100, resources).toFloat()
                binding.tv2.alpha = 0.0f
                binding.tv2.visibility = View.VISIBLE
                binding.tv2.animate().translationY(0.0f).alpha(1.0f).start()
                binding.tv3.translationY = Utils.dpToPx(100, resources).toFloat()
                binding.tv3.alpha = 0.0f
                binding.tv3.visibility = View.VISIBLE
                binding.tv3.animate().translationY(0.0f).alpha(1.0f).start()
                binding.tv4.translationY = Utils.dpToPx(100, resources).toFloat()
                binding.tv4.alpha = 0.0f
                binding.tv4.visibility = View.VISIBLE
                binding.tv4.animate().translationY(0.0f).alpha(1.0f).start()
                binding.buttonLoginRegistering.translationY = Utils.dpToPx(100, resources).toFloat()
                binding.buttonLoginRegistering.alpha = 0.0f
                binding.buttonLoginRegistering.visibility = View.VISIBLE
                binding.buttonLoginRegistering.animate().translationY(0.0f).alpha(1.0f).start()
            }
        }, 2500)
    }


    // This method triggers the error animation.
    fun runAnimationOnError(errorMessage: String?){
        val binding = fragmentBinder
        if(binding != null) {
            binding.animationErrorView.setMaxProgress(1.0f)
            binding.animationErrorView.repeatCount = 0
            // Hiding the success animation leaves only the error animation visible.
            binding.animationView.visibility = View.INVISIBLE
            // A new listener is added on every call, so calling this more than once shows one
            // dialog per call when the animation ends.
            binding.animationErrorView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // Not used.
                }

                override fun onAnimationEnd(animator: Animator) {
                    // Without an attached activity there is no fragment manager to show the
                    // dialog, so nothing is shown.
                    activity?.let {
                        // Show an alert dialog to notify the user of the error.
                        SimpleAlertDialog()
                            .apply {
                                // A null error message falls back to the generic unexpected-error
                                // text.
                                setMessage(errorMessage ?: it.getString(R.string.alert_message_unexpected_error))
                                setPositiveButtonListener {
                                    listener?.onRegistrationError()
                                }
                                // The dialog cannot be dismissed without pressing the button, so
                                // the error callback always runs before the user moves on.
                                isCancelable = false
                                // Display error icon.
                                showErrorIcon(true)
                            }.show(it.supportFragmentManager, null)
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                    // Not used.
                }

                override fun onAnimationRepeat(animator: Animator) {
                    // Not used.
                }
            })
        }
    }


    companion object {

        /**
         * Use this factory method to create a new instance of this fragment.
         *
         * @return A new instance of fragment RegisteringFragment.
         */
        @JvmStatic
        fun newInstance() = RegisteringFragment()
    }



    interface FragmentCallbacks{
        fun onRegistrationError()
        fun onRegistrationComplete()
    }
}
