/*
 * Loads one remote image into a fullscreen layout with Glide and closes itself from either of two
 * triggers. Callers must put the URL under EXTRA_IMAGE_URL when they start it.
 */
package ca.pridedor.android.library.viewControllers

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ca.pridedor.android.library.R
import ca.pridedor.android.library.databinding.ActivityImagePreviewBinding
import com.bumptech.glide.Glide

// Fullscreen image viewer. The image URL is passed in the "image_url" intent extra;
// the activity closes on swipe-dismiss or on the toolbar's navigation button.
class ImagePreviewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityImagePreviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImagePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.navigationBarColor = Color.BLACK

        // With no URL, the activity finishes before Glide or any listener is set up. The return
        // exits onCreate because run is inline.
        val imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL) ?: run {
            finish()
            return
        }

        // Glide ties the request to this activity's lifecycle. It shows the loading drawable until
        // the image arrives and a flat gray fill if loading fails.
        Glide.with(this)
            .load(imageUrl)
            .placeholder(R.drawable.loading_animation)
            .error(ColorDrawable(Color.GRAY))
            .into(binding.imagePreview.rootImageView)

        binding.imagePreview.setSwipeDismissListener {
            finish()
        }

        binding.toolbar.setNavigationOnClickListener {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    companion object {
        const val EXTRA_IMAGE_URL = "image_url"
    }
}
