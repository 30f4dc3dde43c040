/*
 * Displays one job posting from the Feed passed in the fragment arguments. onCreateView reads the
 * Feed back, inflates the binding, fills each field, and hides any section whose source value is
 * empty. The binding is kept in fragmentBinder so that tapping the cover image can start
 * ImagePreviewActivity with a shared-element transition from backgroundVp. The calendar button
 * does no work itself and only calls the listener, which the host must set.
 */
package ca.pridedor.android.library.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import ca.pridedor.android.library.R
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.databinding.FragmentJobsViewerBinding
import ca.pridedor.android.library.models.Feed
import ca.pridedor.android.library.models.FeedItem
import ca.pridedor.android.library.setOnSingleClickListener
import ca.pridedor.android.library.viewControllers.ImagePreviewActivity

/**
 * A simple [Fragment] subclass.
 * Use the [JobsViewerFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class JobsViewerFragment : Fragment() {

    /**
     * Callback for the calendar button, implemented by the host; this fragment only displays the
     * closing date and never schedules anything.
     */
    interface JobEndDateAddListener {
        fun onAddJobEndDateToCalendar()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment JobsViewerFragment.
         */
        fun newInstance(feed: Feed) =
            JobsViewerFragment().apply {
                // The Feed is stored under "feed", the same key onCreateView reads, so a fragment
                // built any other way finishes its activity instead of showing.
                arguments = Bundle().apply {
                    putParcelable("feed", feed)
                }
            }
    }

    /**
     * Null until onCreateView inflates the layout; showCoverImage reads backgroundVp through it.
     */
    private var fragmentBinder: FragmentJobsViewerBinding? = null
    /**
     * Assigned only in onCreateView; showCoverImage can read it safely only because the click
     * listener that calls it is registered after this assignment.
     */
    private lateinit var feed: Feed
    /**
     * When the host leaves this null, taps on the calendar button are silently ignored.
     */
    var listener: JobEndDateAddListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // A missing or absent Feed ends the whole host activity and returns no view, so the
        // fragment never displays partial content.
        val bundleFeed: Feed? = arguments?.getParcelable("feed")
        if (bundleFeed == null) {
            activity?.finish()
            return null
        } else {
            feed = bundleFeed
        }

        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = FragmentJobsViewerBinding.inflate(
            inflater,
            container,
            false
        )
        fragmentBinder = binding

        // Cover image
        if (feed.coverImage.isEmpty()) {
            binding.jobCoverImageTop.visibility = View.GONE

            // The cast assumes bottomContainer sits in a CoordinatorLayout, and throws
            // ClassCastException otherwise; zeroing all four margins removes any offset the layout
            // gives it, so the content starts at the top once the image is hidden.
            val bottomContainerParams =
                binding.bottomContainer.layoutParams as CoordinatorLayout.LayoutParams
            bottomContainerParams.setMargins(0, 0, 0, 0)
            binding.bottomContainer.layoutParams = bottomContainerParams
        } else {
            // Glide loads asynchronously, showing loading_animation meanwhile and a plain gray
            // drawable if the load fails.
            Glide.with(this)
                .load(feed.coverImage)
                .placeholder(R.drawable.loading_animation)
                .error(ColorDrawable(Color.GRAY))
                .into(binding.backgroundVp)

            // The preview click is wired only in this branch, so ImagePreviewActivity never
            // receives an empty image_url.
            binding.ablJobsCoverImage.setOnSingleClickListener {
                showCoverImage()
            }
        }

        // Job text
        binding.jobBody.text = feed.feedItem.body

        // Salary
        val salary = feed.feedItem.salary
        // For salary, location and employer only the single text view is hidden; from position
        // onward, whole section containers are hidden instead.
        if (salary.isEmpty()) {
            binding.jobSalary.visibility = View.GONE
        } else {
            binding.jobSalary.text = salary
        }

        // Location
        val location = feed.feedItem.location
        if (location.isEmpty()) {
            binding.jobLocation.visibility = View.GONE
        } else {
            binding.jobLocation.text = location
        }

        // Employer
        val employer = feed.feedItem.employer
        if (employer.isEmpty()) {
            binding.jobEmployer.visibility = View.GONE
        } else {
            binding.jobEmployer.text = employer
        }

        // Position
        val position = feed.feedItem.position
        if (position.isEmpty()) {
            binding.sectionJobPosition.visibility = View.GONE
        } else {
            binding.jobPosition.text = position
        }

        // Type
        val type = feed.feedItem.type
        // Any value not listed here leaves jobPositionType with whatever text the layout already
        // gives it.
        when (type) {
            FeedItem.Type.FULL_TIME -> {
                binding.jobPositionType.text = getString(R.string.label_job_position_full_time)
            }
            FeedItem.Type.PART_TIME -> {
                binding.jobPositionType.text = getString(R.string.label_job_position_part_time)
            }
            FeedItem.Type.CONTRACT -> {
                binding.jobPositionType.text = getString(R.string.label_job_position_contract)
            }
            FeedItem.Type.SEASONAL -> {
                binding.jobPositionType.text = getString(R.string.label_job_position_seasonal)
            }
            FeedItem.Type.TEMPORARY -> {
                binding.jobPositionType.text = getString(R.string.label_job_position_temporary)
            }
            FeedItem.Type.CASUAL -> {
                binding.jobPositionType.text = getString(R.string.label_job_position_casual)
            }
            FeedItem.Type.INTERNSHIP -> {
                binding.jobPositionType.text = getString(R.string.label_job_position_internship)
            }
            FeedItem.Type.APPRENTICESHIP -> {
                binding.jobPositionType.text = getString(R.string.label_job_position_apprenticeship)
            }
            FeedItem.Type.OTHER -> {
                binding.jobPositionType.text = getString(R.string.label_job_position_other)
            }
            else -> {}
        }

        // Closing date
        val closingDate = feed.feedItem.closingDate
        if (closingDate.isEmpty()) {
            binding.sectionJobClosingDate.visibility = View.GONE
        } else {
            // The raw closingDate string goes through Utils.dateToPretty; its input format is
            // whatever that helper accepts.
            binding.jobClosingDate.text = Utils.dateToPretty(closingDate)
        }

        // External link
        val externalUrl = feed.feedItem.externalUrl
        if (externalUrl.isEmpty()) {
            binding.sectionJobUrl.visibility = View.GONE
        } else {
            // The URL is shown as text only; no click handler is attached here.
            binding.jobLink.text = externalUrl
        }

        // Qualifications
        val qualifications = feed.feedItem.qualifications
        if (qualifications.isEmpty()) {
            binding.sectionJobQualifications.visibility = View.GONE
        } else {
            // Each item gets a bullet, with newlines only between items; for example, ["A", "B"]
            // becomes "• A\n• B" with no trailing newline.
            val sbFeedItemQualifications = StringBuilder()
            for ((i, item) in qualifications.withIndex()) {
                sbFeedItemQualifications.append("\u2022 ${item}")
                if (i < qualifications.size - 1) {
                    sbFeedItemQualifications.append("\n")
                }
            }
            binding.jobQualifications.text = sbFeedItemQualifications.toString()
        }

        // Responsibilities
        val responsibilities = feed.feedItem.responsibilities
        if (responsibilities.isEmpty()) {
            binding.sectionJobResponsibilities.visibility = View.GONE
        } else {
            // Built the same way as the qualifications list, so both sections render identically.
            val sbFeedItemResponsibilities = StringBuilder()

            for ((i, item) in responsibilities.withIndex()) {
                sbFeedItemResponsibilities.append("\u2022 ${item}")
                if (i < responsibilities.size - 1) {
                    sbFeedItemResponsibilities.append("\n")
                }
            }
            binding.jobResponsibilities.text = sbFeedItemResponsibilities.toString()
        }

        // Contact
        val contact = feed.feedItem.contact
        if (contact.isEmpty()) {
            binding.sectionJobContact.visibility = View.GONE
        } else {
            binding.jobContact.text = contact
        }

        // Calendar button
        binding.btnCalendarAdd.setOnSingleClickListener {
            listener?.onAddJobEndDateToCalendar()
        }

        return binding.root
    }

    /**
     * Does nothing when the fragment is detached, the binding is absent, or backgroundVp has no
     * transitionName; in each of those cases the tap simply has no effect.
     */
    private fun showCoverImage() {
        activity?.let { activity ->
            val sharedImageView: View? = fragmentBinder?.backgroundVp
            var sharedTransitionName: String? = fragmentBinder?.backgroundVp?.transitionName
            if (sharedImageView != null && sharedTransitionName != null) {
                // Activity transition
                val options: ActivityOptionsCompat = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(
                        activity,
                        sharedImageView,
                        sharedTransitionName,
                    )

                // The transitionName passed above must match one on the preview activity's view
                // for the shared-element animation to connect the two images.
                val intent = Intent(activity, ImagePreviewActivity::class.java)
                intent.putExtra("image_url", feed.coverImage)
                startActivity(intent, options.toBundle())
            }
        }
    }
}
