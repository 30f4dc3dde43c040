/*
 * Builds a contact screen at runtime from three parallel string arrays, adding one row per
 * non-empty body and wiring phone or email rows to dial or compose intents. The arrays are read by
 * the header's position, so bodies and actions must be at least as long as headers. Toolbar back
 * and system back both close the screen with a fade. Five quick taps on the bottom logo show the
 * app version in a toast.
 */
package ca.pridedor.android.library.viewControllers

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import ca.pridedor.android.library.R
import ca.pridedor.android.library.databinding.ActivityContactUsBinding
import ca.pridedor.android.library.databinding.ItemContactBinding
import ca.pridedor.android.library.setOnSingleClickListener
import java.util.Locale

class AboutUsActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before anything reads it, since lateinit throws if accessed earlier.
     */
    private lateinit var binding: ActivityContactUsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactUsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorArticleBackground)

        binding.toolbarContact.setOnBack {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        val headers = resources.getStringArray(R.array.contact_us_headers)
        val bodies = resources.getStringArray(R.array.contact_us_body)
        val actions = resources.getStringArray(R.array.contact_us_action)

        val inflater = LayoutInflater.from(this)

        // A bodies or actions array shorter than headers throws an index exception here.
        headers.forEachIndexed { index, header ->
            val body = bodies[index]
            // Rows with an empty body are skipped, so visible rows need not match array positions.
            if (body.isNotEmpty()) {
                val itemBinding = ItemContactBinding.inflate(inflater)
                itemBinding.header.text = header
                itemBinding.body.text = body
                // Matching ignores case; any other action leaves the row with no click handler.
                when (actions[index].uppercase(Locale.getDefault())) {
                    "PHONE" ->
                        itemBinding.contactCell.setOnClickListener {
                            // If no app can dial, the exception is swallowed and the tap does
                            // nothing.
                            try {
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:$body")
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                            }
                        }

                    "EMAIL" ->
                        itemBinding.contactCell.setOnSingleClickListener {
                            // The mailto data limits SENDTO to email apps, and this row uses the
                            // single-click guard, unlike the phone row.
                            try {
                                val intent = Intent(Intent.ACTION_SENDTO)
                                intent.data = Uri.parse("mailto:$body")
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                            }
                        }
                }
                binding.llContactUs.addView(itemBinding.root)
            }
        }

        binding.bottomLogo.detectMultiTap {
            val versionName = getAppVersion()

            android.widget.Toast.makeText(this, "version ${versionName}", android.widget.Toast.LENGTH_LONG)
                .show()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * The counter and timestamp live in this closure, so each call tracks its own taps, and the
     * call replaces any existing click listener.
     */
    private fun View.detectMultiTap(onMultiTapDetected: () -> Unit) {
        var tapCount = 0
        var lastTapTime = 0L
        setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // Taps at 0, 300, 600, 900 and 1200 ms reach five; a 600 ms gap resets the count, so
            // that tap counts as one.
            if (currentTime - lastTapTime > 500) {
                tapCount = 0 // Reset tap count after a 500ms delay
            }
            tapCount++
            lastTapTime = currentTime

            // A sixth quick tap makes the count six, so the action fires again only after a reset.
            if (tapCount == 5) {
                onMultiTapDetected() // Trigger action on 5th tap
            }
        }
    }

    /**
     * If the package lookup fails, the toast shows a dash instead.
     */
    private fun getAppVersion(): String = try {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        "-"
    }

}
