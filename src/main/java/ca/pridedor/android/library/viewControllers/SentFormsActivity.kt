package ca.pridedor.android.library.viewControllers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.Room
import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.Utils
import ca.pridedor.android.library.adapters.SentFormsAdapter
import ca.pridedor.android.library.databinding.ActivitySentFormsBinding
import ca.pridedor.android.library.models.Feed
import ca.pridedor.android.library.models.database.FormDatabase
import ca.pridedor.android.library.models.database.FormSubmitted
import ca.pridedor.android.library.recyclerViewDecorations.DashboardOffsetDecorations
import kotlin.concurrent.thread

class SentFormsActivity : AppCompatActivity() {

    companion object {
        /**
         * intent extra for a [Feed]
         *
         *    non-null (required)
         *    >if null, activity will finish
         */
        const val EXTRA_FEED = "extra_feed"

        /**
         * intent extra for a form id
         *
         *    non-null (required)
         *    >if null, activity will finish
         */
        const val EXTRA_FORM_ID = "extra_form_id"

        private const val REQ_CODE_ARTICLE_VIEWER = 1
    }

    //region Properties
    private lateinit var binding: ActivitySentFormsBinding
    private lateinit var feedId: String
    private lateinit var feed: Feed
    //endregion

    //region Overrides
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySentFormsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorArticleBackground)

        // gather intent extras
        val formId = intent.getStringExtra(EXTRA_FORM_ID)
        val extraFeed = intent.getParcelableExtra<Feed?>(EXTRA_FEED)
        // Both extras are required; leaving early skips setting the lateinit fields, which would
        // throw if anything read them later.
        if (formId == null || extraFeed == null) {
            finish()
            return
        }

        // set properties
        feedId = formId
        feed = extraFeed

        // hook up views
        binding.sentFormsToolbar.setOnBack {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        // show submitted forms
        showSubmittedForms()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // if result is coming from form result then we can finish this activity
        if (requestCode == REQ_CODE_ARTICLE_VIEWER) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
    //endregion

    //region Helpers
    /**
     * gathers the previously submitted forms for this [Feed] and shows it in the UI
     */
    private fun showSubmittedForms() {
        binding.srlSentForms.isRefreshing = true
        // A new database handle is built every time this runs; the worker closes it when done.
        val db = Room.databaseBuilder(
            this,
            FormDatabase::class.java, "form-db"
        ).build()
        // No row is stored without a user email, so with none the list shows as empty.
        val userEmail = UserPrefs.getUserEmail(this) ?: ""

        // Room rejects queries on the main thread, so the lookup and any deletes run on a
        // background thread and the UI is updated afterwards with runOnUiThread.
        thread {
            val formDao = db.formSubmittedDao()

            // fetch submitted forms that are for this [Feed] and for this user,
            // dropping those made for a different publish date
            val formsSubmitted = ArrayList<FormSubmitted>()
            // Rows whose published date no longer matches the feed are deleted from the database,
            // not just hidden, so they are gone on the next visit too.
            for (formSubmitted in formDao.getSubmittedForms(userEmail, feedId)) {
                if (formSubmitted.publishedDate == feed.publishedOn) {
                    formsSubmitted.add(formSubmitted)
                } else {
                    // Only this stale row is removed; the current ones stay stored.
                    db.formSubmittedDao().deleteSubmittedForms(formSubmitted)
                }
            }
            db.close()

            runOnUiThread {
                // show form in the recycler view
                val rvSentForms = binding.rvSentForms
                val adapter = SentFormsAdapter(this).apply {
                    addItems(formsSubmitted)
                    listener = object : SentFormsAdapter.OnItemClicked {
                        override fun onItemClicked(item: FormSubmitted) {
                            val intent = Intent(this@SentFormsActivity, ArticleViewerActivity::class.java)
                            intent.putExtra("extra_article", feed)
                            intent.putExtra("extra_form_result", item.filled)
                            startActivityForResult(intent, REQ_CODE_ARTICLE_VIEWER)
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        }
                    }
                }
                rvSentForms.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                rvSentForms.adapter = adapter
                rvSentForms.addItemDecoration(
                    DashboardOffsetDecorations(
                        Utils.dpToPx(12, resources),
                        Utils.dpToPx(2, resources),
                        Utils.dpToPx(60, resources)
                    )
                )

                // finish ui work
                binding.srlSentForms.isRefreshing = false
                // The swipe layout serves only as a loading indicator, so pull-to-refresh is
                // turned off once the list is shown.
                binding.srlSentForms.isEnabled = false
            }
        }
    }
    //endregion
}
