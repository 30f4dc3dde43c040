/*
 * Builds a read-only detail screen for one event-style Feed taken from the fragment arguments.
 * onCreateView reads the Feed, inflates the binding, and shows or hides the cover image,
 * disclaimer, body, date lines and location depending on which fields are filled. Tapping the
 * cover opens ImagePreviewActivity with a shared-element transition. The calendar button calls
 * whatever EventAddListener the host placed in listener. Create instances through newInstance,
 * because onCreateView finishes the host activity when the "feed" argument is missing.
 */
package ca.pridedor.android.library.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import ca.pridedor.android.library.R
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.databinding.FragmentEventsViewerBinding
import ca.pridedor.android.library.models.Feed
import ca.pridedor.android.library.setOnSingleClickListener
import ca.pridedor.android.library.viewControllers.ImagePreviewActivity
import com.bumptech.glide.Glide

class EventsViewerFragment : Fragment() {

    /**
     * Set in onCreateView and never cleared in this class; showCoverImage reads it with safe
     * calls, so a null binding just cancels the preview.
     */
    private var fragmentBinder: FragmentEventsViewerBinding? = null
    private lateinit var feed: Feed

    interface EventAddListener {
        fun onAddEventToCalendar()
    }

    /**
     * Assigned by the host; while it is null, tapping the calendar button does nothing.
     */
    var listener: EventAddListener? = null

    companion object {
        fun newInstance(feed: Feed) = EventsViewerFragment().apply {
            arguments = Bundle().apply {
                putParcelable("feed", feed)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a Feed argument the host activity is finished and no view is returned.
        val myFeed = arguments?.getParcelable<Feed>("feed")
        if (myFeed == null) {
            activity?.finish()
            return null
        }
        feed = myFeed

        fragmentBinder = FragmentEventsViewerBinding.inflate(inflater, container, false)

        // With no cover image, the top image is hidden and the bottom container's margins are
        // zeroed so the content sits at the top. Otherwise Glide loads the image with a loading
        // placeholder, shows gray on error, and the cover becomes tappable.
        if (feed.coverImage.isEmpty()) {
            fragmentBinder!!.eventCoverImageTop.visibility = View.GONE
            fragmentBinder!!.bottomContainer.updateLayoutParams<CoordinatorLayout.LayoutParams> {
                setMargins(0, 0, 0, 0)
            }
        } else {
            Glide.with(this)
                .load(feed.coverImage)
                .placeholder(R.drawable.loading_animation)
                .error(ColorDrawable(Color.GRAY))
                .into(fragmentBinder!!.backgroundVp)

            fragmentBinder!!.ablEventsCoverImage.setOnSingleClickListener {
                showCoverImage()
            }
        }

        // Comparing with true treats a null citationRequired the same as false, so the disclaimer
        // stays hidden.
        if (feed.citationRequired == true) {
            fragmentBinder!!.llDisclaimer.visibility = View.VISIBLE
        } else {
            fragmentBinder!!.llDisclaimer.visibility = View.GONE
        }

        fragmentBinder!!.eventBody.text = feed.feedItem.body

        val dateTimes = feed.feedItem.dateTimes
        // With no date entries there is nothing to add to a calendar, so the button is hidden.
        if (dateTimes.isEmpty()) {
            fragmentBinder!!.btnCalendarAdd.visibility = View.GONE
        } else {
            dateTimes.forEach { dateData ->
                val prettyDate = if (dateData.date.isEmpty()) null else Utils.dateToPretty(dateData.date)
                val startTime = if (dateData.startTime.isEmpty()) null else Utils.timeToPretty(dateData.startTime)
                val endTime = if (dateData.endTime.isEmpty()) null else Utils.timeToPretty(dateData.endTime)

                // An entry whose three fields are all empty adds nothing. Otherwise one line is
                // built from whichever times exist, with the pretty date and " - " in front when
                // there is a date. For example, a date and a start time but no end time give the
                // date, then " - ", then the starting-at string.
                if (startTime != null || endTime != null || prettyDate != null) {
                    // Inflated with no parent; addView supplies the parent below.
                    val textView = inflater.inflate(R.layout.layout_events_viewer_date, null) as TextView
                    if (startTime != null && endTime != null) {
                        prettyDate?.let {
                            textView.text = it + " - " + getString(R.string.label_event_date_range, startTime, endTime)
                        } ?: run {
                            textView.text = getString(R.string.label_event_date_range, startTime, endTime)
                        }
                    } else if (startTime != null) {
                        prettyDate?.let {
                            textView.text = prettyDate + " - " + getString(R.string.label_event_date_starting_at, startTime)
                        } ?: run {
                            textView.text = getString(R.string.label_event_date_starting_at, startTime)
                        }
                    } else if (endTime != null) {
                        prettyDate?.let {
                            textView.text = prettyDate + " - " + getString(R.string.label_event_date_until, endTime)
                        } ?: run {
                            textView.text = getString(R.string.label_event_date_until, endTime)
                        }
                    } else {
                        textView.text = prettyDate
                    }

                    // Dates go in before the section's last two children
                    fragmentBinder!!.eventInfoSection.addView(textView, fragmentBinder!!.eventInfoSection.childCount -2)
                }
            }
        }

        // A blank location hides its view instead of showing empty text.
        if (!feed.feedItem.location .isBlank()) {
            fragmentBinder!!.eventLocation.text = feed.feedItem.location
        } else {
            fragmentBinder!!.eventLocation.visibility = View.GONE
        }

        // Only when both are absent are the whole info section and its divider hidden. A list
        // whose entries are all empty still leaves the section showing.
        if (dateTimes.isEmpty() && feed.feedItem.location.isBlank()) {
            fragmentBinder!!.eventInfoSection.visibility = View.GONE
            fragmentBinder!!.eventBodyDivider.visibility = View.GONE
        }

        fragmentBinder!!.btnCalendarAdd.setOnSingleClickListener {
            listener?.onAddEventToCalendar()
        }

        return fragmentBinder!!.root
    }

    private fun showCoverImage() {
        // Returns silently if the fragment is detached, the binding is gone, or the image view has
        // no transition name.
        val activity = activity ?: return
        val imageView = fragmentBinder?.backgroundVp
        val transitionName = fragmentBinder?.backgroundVp?.transitionName

        if (imageView == null || transitionName == null) {
            return
        }

        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, transitionName)
        val intent = Intent(activity, ImagePreviewActivity::class.java)
        // Only the URL is passed, so the preview screen loads the image again itself.
        intent.putExtra("image_url", feed.coverImage)
        startActivity(intent, options.toBundle())
    }
}
