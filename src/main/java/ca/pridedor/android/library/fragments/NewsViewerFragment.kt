/*
 * Displays a news item from the Feed passed in the fragment arguments, following the same flow as
 * the job viewer. The Feed is read under "feed", the cover image is loaded with Glide or its area
 * collapsed, a disclaimer is toggled by citationRequired, and the body text is filled in. Tapping
 * the cover opens ImagePreviewActivity with a shared-element transition, and that tap handler
 * reaches the image through the stored binding.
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
import ca.pridedor.android.library.databinding.FragmentNewsViewerBinding
import ca.pridedor.android.library.models.Feed
import ca.pridedor.android.library.setOnSingleClickListener
import ca.pridedor.android.library.viewControllers.ImagePreviewActivity

/**
 * A simple [Fragment] subclass.
 * Use the [NewsViewerFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class NewsViewerFragment : Fragment() {

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment NewsViewerFragment.
         */
        @JvmStatic
        fun newInstance(feed: Feed) =
            NewsViewerFragment().apply {
                // The key must match the one onCreateView reads; @JvmStatic lets Java callers use
                // NewsViewerFragment.newInstance directly.
                arguments = Bundle().apply {
                    putParcelable("feed", feed)
                }
            }
    }

    private var fragmentBinder: FragmentNewsViewerBinding? = null
    private lateinit var feed: Feed

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Without a Feed the host activity is finished and no view is created.
        val bundleFeed: Feed? = arguments?.getParcelable("feed")
        if (bundleFeed == null) {
            activity?.finish()
            return null
        } else {
            feed = bundleFeed
        }

        val binding = FragmentNewsViewerBinding.inflate(
            inflater,
            container,
            false
        )
        fragmentBinder = binding

        // Cover image
        if (feed.coverImage.isEmpty()) {
            binding.newsCoverImageTop.visibility = View.GONE

            // Assumes a CoordinatorLayout parent; clearing the margins pulls the content up once
            // the cover area is gone.
            val bottomContainerParams =
                binding.bottomContainer.layoutParams as CoordinatorLayout.LayoutParams
            bottomContainerParams.setMargins(0, 0, 0, 0)
            binding.bottomContainer.layoutParams = bottomContainerParams
        } else {
            Glide.with(this)
                .load(feed.coverImage)
                .placeholder(R.drawable.loading_animation)
                .error(ColorDrawable(Color.GRAY))
                .into(binding.backgroundVp)

            // Registered only when a cover image exists, so the preview never opens with an empty
            // URL.
            binding.ablNewsCoverImage.setOnSingleClickListener {
                showCoverImage()
            }
        }

        // Disclaimer - if needed
        if (feed.citationRequired) {
            // Visibility is set in both branches, so the result never depends on the layout's
            // default.
            binding.llDisclaimer.visibility = View.VISIBLE
        } else {
            binding.llDisclaimer.visibility = View.GONE
        }

        // Body text
        binding.news.text = feed.feedItem.body

        return binding.root
    }

    /**
     * Silently skips navigation when the fragment is detached, the binding is missing, or
     * backgroundVp has no transitionName; the URL is handed over as the "image_url" extra.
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

                val intent = Intent(activity, ImagePreviewActivity::class.java)
                intent.putExtra("image_url", feed.coverImage)
                startActivity(intent, options.toBundle())
            }
        }
    }
}
