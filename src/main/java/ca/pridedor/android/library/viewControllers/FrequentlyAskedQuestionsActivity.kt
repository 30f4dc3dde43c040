/*
 * Shows the frequently asked questions list through an adapter set on the layout's list and adds a
 * toolbar back button. Both the toolbar back action and the system Back close the screen with a
 * fade instead of the default transition.
 */
package ca.pridedor.android.library.viewControllers

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import ca.pridedor.android.library.R
import ca.pridedor.android.library.adapters.FrequentlyAskedQuestionsAdapter
import ca.pridedor.android.library.databinding.ActivityFrequentlyAskedQuestionsBinding

class FrequentlyAskedQuestionsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFrequentlyAskedQuestionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFrequentlyAskedQuestionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorArticleBackground)

        val faqAdapter = FrequentlyAskedQuestionsAdapter(this)
        binding.faqList.setAdapter(faqAdapter)

        binding.toolbarFaq.showBackButton = true
        binding.toolbarFaq.setOnBack {
            finish()
            // This is called right after finish so the fade pair applies to this screen closing.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onBackPressed() {
        // The default Back handling finishes the activity, and then the same fade as the toolbar
        // path is applied.
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
