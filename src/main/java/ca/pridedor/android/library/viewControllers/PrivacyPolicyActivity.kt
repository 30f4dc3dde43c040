/*
 * Shows the privacy-policy URL from a string resource in a JavaScript-enabled WebView and hides a
 * progress bar once the page finishes loading. Leaving through either the toolbar back action or
 * the system back button uses the same fade animation.
 */
package ca.pridedor.android.library.viewControllers

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import ca.pridedor.android.library.R
import ca.pridedor.android.library.databinding.ActivityPrivacyPolicyBinding

// Standalone full-screen activity that renders the privacy policy URL in a WebView
// with JavaScript enabled.
class PrivacyPolicyActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPrivacyPolicyBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The navigation bar takes the article background color.
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorArticleBackground)

        binding.wvPrivacyPolicy.settings.javaScriptEnabled = true
        binding.wvPrivacyPolicy.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.wvPrivacyPolicy.settings.domStorageEnabled = true
        // Nothing here shows the progress bar again after it is hidden, so later in-page
        // navigations display no progress.
        binding.wvPrivacyPolicy.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progressBar.visibility = View.GONE
            }
        }
        binding.wvPrivacyPolicy.loadUrl(getString(R.string.url_privacy_policy))

        binding.toolbarPrivacyPolicy.setOnBack {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * super finishes the activity, and the fade is applied afterward so the system back button
     * matches the toolbar's exit.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
