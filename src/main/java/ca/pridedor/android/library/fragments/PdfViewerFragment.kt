/*
 * Shows a feed item's attachment as a PDF or an image and lets the host print it. onViewCreated
 * first looks for a file named after the attachment inside the app cache directory. If that file
 * exists, its leading bytes choose the viewer; if not, downloadDocument requests it from the API
 * and downloadAndOpenFile streams the response into that same cache path on a background thread.
 * Both paths end on the UI thread by setting fileType and mFile, which print later reads to choose
 * between the PDF print adapter and the bitmap helper. Approval clicks go to the host activity
 * through Callbacks when the host implements it.
 */
package ca.pridedor.android.library.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.print.PrintHelper
import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.adapters.PrintPdfAdapter
import ca.pridedor.android.library.api.ApiClient
import ca.pridedor.android.library.api.ApiService
import ca.pridedor.android.library.api.NetworkHelper
import ca.pridedor.android.library.databinding.FragmentPdfViewerBinding
import ca.pridedor.android.library.dialogs.SimpleAlertDialog
import ca.pridedor.android.library.models.Feed
import ca.pridedor.android.library.restartIntoLogin
import ca.pridedor.android.library.setOnSingleClickListener
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import java.io.File
import java.io.OutputStream
import java.util.Arrays
import kotlin.collections.take
import kotlin.concurrent.thread
import okhttp3.ResponseBody

class PdfViewerFragment : Fragment() {

    /**
     * Requests are built under this class as a key, which lets onDetach cancel them all together.
     */
    private val networkHelper by lazy { NetworkHelper.getInstance() }

    private var fragmentBinder: FragmentPdfViewerBinding? = null

    private lateinit var feed: Feed

    /**
     * Set by showPdf or showImage on the UI thread, so print does nothing until a document has
     * actually been shown.
     */
    private var mFile: File? = null
    private var fileType: FileType? = null

    /**
     * Assigned only when the attached context implements Callbacks; otherwise the approval button
     * click does nothing.
     */
    private var listener: Callbacks? = null

    companion object {
        /**
         * The feed is stored as a parcelable under the key "feed", which onCreateView reads back;
         * a fragment created without it finishes its activity.
         */
        @JvmStatic
        fun newInstance(feed: Feed): PdfViewerFragment {
            return PdfViewerFragment().apply {
                this.arguments = bundleOf(
                    "feed" to feed
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Returning a null view means onViewCreated is not called, so no download starts for a
        // fragment without a feed.
        this.feed = this.arguments?.getParcelable("feed")
            ?: run {
                activity?.finish()
                return null
            }

        fragmentBinder = FragmentPdfViewerBinding.inflate(inflater, container, false).also { binding ->
            if (feed.citationRequired) {
                binding.llDisclaimer.visibility = View.VISIBLE
            } else {
                binding.llDisclaimer.visibility = View.GONE
            }

            binding.btnApproval.setOnSingleClickListener {
                listener?.onShowApproval()
            }
        }

        return fragmentBinder?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no context the cache lookup is skipped and the document is downloaded instead.
        context?.cacheDir?.let { cacheDir ->
            val cacheFile = cacheFileFor(cacheDir)
            // A directory at the cache path is not treated as a cached document.
            if (cacheFile != null && cacheFile.exists() && !cacheFile.isDirectory) {
                openCachedFile(cacheFile)
                return
            }
        }
        downloadDocument()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callbacks) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        // Cancels pending requests started under this class, because their callbacks use
        // requireActivity and the fragment's views.
        networkHelper.cancelAllForClass(this::class.java)
    }

    private fun downloadDocument() {
        val ctx = context ?: return
        val apiService: ApiService = ApiClient.getClient().create(ApiService::class.java)
        val userType = UserPrefs.getUserType(ctx)
        // Guests fetch through getOpenDocument and every other user type, including NONE, through
        // getDocument; both send the stored token formatted into the bearer string resource.
        val rawCall = when (userType)   {
            UserPrefs.UserType.GUEST      ->    apiService.getOpenDocument(
                getString(R.string.api_bearer_token, UserPrefs.getToken(requireContext())),
                feed.feedItem.attachment
            )
            else                            ->  apiService.getDocument(
                getString(R.string.api_bearer_token, UserPrefs.getToken(requireContext())),
                feed.feedItem.attachment,
            )
        }
        networkHelper.builder(this::class.java).also { nb ->
            nb.setRawCall(rawCall)
            // A failed call shows a non-cancelable dialog whose action finishes the activity.
            nb.setOnFailure(object : NetworkHelper.OnFailure {
                override fun onFailure() {
                    SimpleAlertDialog().showApiCallUnsuccessful {
                        activity?.finish()
                    }?.apply {
                        isCancelable = false
                    }?.show(requireActivity().supportFragmentManager, null)
                }

            })
            nb.setOnRawResponse(object : NetworkHelper.OnRawResponse {
                override fun onRawResponse(responseCode: NetworkHelper.ResponseCode, rawData: ResponseBody) {
                    when (responseCode) {
                        // A refreshed token restarts the whole request, so the new call reads the
                        // updated token from UserPrefs.
                        NetworkHelper.ResponseCode.TOKEN_REFRESHED -> downloadDocument()
                        NetworkHelper.ResponseCode.EXPIRED_SESSION ->
                            SimpleAlertDialog().showExpiredSessionError {
                                (requireActivity() as AppCompatActivity).restartIntoLogin()
                            }.show(requireActivity().supportFragmentManager, null)
                        // Only a successful response body is written to the cache and opened.
                        NetworkHelper.ResponseCode.SUCCESS -> downloadAndOpenFile(rawData)
                        else -> {
                            SimpleAlertDialog().showApiCallUnsuccessful {
                                activity?.finish()
                            }.apply {
                                isCancelable = false
                            }.show(requireActivity().supportFragmentManager, null)
                        }
                    }
                }

            })
            nb.start()
        }
    }

    private fun downloadAndOpenFile(body: ResponseBody) {
        // Streaming the body and reading the file happen off the main thread; every UI change goes
        // through runOnUiThread, and nothing is shown if the activity is already gone.
        thread {
            var errorDownloadingFile = false
            // The fragment may have been detached while the response was arriving, leaving no
            // context.
            val ctx = context
            if (ctx == null) {
                activity?.runOnUiThread {
                    activity?.supportFragmentManager?.let { fm ->
                        SimpleAlertDialog().showApiCallUnsuccessful {
                            activity?.finish()
                        }.apply {
                            isCancelable = false
                        }.show(fm, null)
                    }
                }
                return@thread
            }
            val cacheFile = cacheFileFor(ctx.cacheDir)
            // Null means the attachment name resolved outside the cache directory, so nothing is
            // written.
            if (cacheFile == null) {
                activity?.runOnUiThread {
                    activity?.supportFragmentManager?.let { fm ->
                        SimpleAlertDialog().showApiCallUnsuccessful {
                            activity?.finish()
                        }.apply {
                            isCancelable = false
                        }.show(fm, null)
                    }
                }
                return@thread
            }
            val uri = Uri.fromFile(cacheFile)
            var out: OutputStream? = ctx.contentResolver.openOutputStream(uri)
            var inputStream = body.byteStream()
            // Both use blocks close their streams after copying, whether or not an exception
            // occurs.
            inputStream.use { input ->
                out?.use { output ->
                    try {
                        // The body is copied in 4096-byte chunks until read returns -1; a
                        // 10000-byte body is written as 4096, 4096 and 1808 bytes.
                        val buffer = ByteArray(4096)
                        var bytesRead: Int
                        do {
                            bytesRead = input.read(buffer)
                            if (bytesRead < 0) break
                            output.write(buffer, 0, bytesRead)
                        } while (true)
                    } catch (ex: Exception) {
                        // Only exceptions thrown during the copy loop set this flag.
                        errorDownloadingFile = true
                    }
                }
            }
            // A partly written file would pass the signature check when the document is opened again
            if (errorDownloadingFile) cacheFile.delete()

            // On error the type is left empty, but the error branch below is checked first anyway.
            val mimeType = if (!errorDownloadingFile) determineMimeType(cacheFile) else ""

            activity?.runOnUiThread {
                if (errorDownloadingFile) {
                    activity?.supportFragmentManager?.let { fm ->
                        SimpleAlertDialog().showApiCallUnsuccessful {
                            activity?.finish()
                        }.apply {
                            isCancelable = false
                        }.show(fm, null)
                    }
                } else if (mimeType.startsWith("image/")) {
                    fileType = FileType.IMAGE
                    showImage(cacheFile)
                } else if (mimeType.startsWith("application/pdf")) {
                    fileType = FileType.PDF
                    showPdf(cacheFile)
                } else {
                    // An unrecognised file stays in the cache; openCachedFile will find it next
                    // time and download it again.
                    Toast.makeText(ctx, R.string.toast_unknown_file_type, Toast.LENGTH_SHORT).show()
                    activity?.finish()
                }
            }
        }
    }

    private fun openCachedFile(cacheFile: File) {
        thread {
            // The signature is read on a background thread because it touches the file system.
            val mimeType = determineMimeType(cacheFile)

            activity?.runOnUiThread {
                if (mimeType.startsWith("image/")) {
                    fileType = FileType.IMAGE
                    showImage(cacheFile)
                } else if (mimeType.startsWith("application/pdf")) {
                    fileType = FileType.PDF
                    showPdf(cacheFile)
                } else {
                    // A cached file with an unrecognised signature is fetched again and
                    // overwritten at the same path.
                    downloadDocument()
                }
            }
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments, so an attachment such as "../x" ends up
     * outside base and yields null. The added separator also rejects a sibling folder whose name
     * begins with the cache folder's name.
     */
    private fun cacheFileFor(cacheDir: File): File? {
        val base = File(cacheDir.path).canonicalFile
        val file = File(base, feed.feedItem.attachment).canonicalFile
        return if (file.path.startsWith(base.path + File.separator)) file else null
    }

    // Detects the file type from its leading signature bytes
    private fun determineMimeType(file: File): String {
        // Reads at most four bytes; a shorter file leaves the remaining bytes zero.
        val bytes = ByteArray(4)
        file.inputStream().use {
            it.read(bytes)
        }
        // Branches are tested in order and the first match wins. JPEG, GIF and BMP are matched on
        // their first two bytes, PNG and PDF on all four, and anything else gives an empty string.
        return  when (true) {
            Arrays.equals(bytes.take(2).toByteArray(), byteArrayOf(0xff.toByte(), 0xd8.toByte())) -> "image/jpeg"
            Arrays.equals(bytes, byteArrayOf(0x89.toByte(), 0x50.toByte(), 0x4e.toByte(), 0x47.toByte())) -> "image/png"
            Arrays.equals(bytes.take(2).toByteArray(), byteArrayOf(0x47.toByte(), 0x49.toByte())) -> "image/gif"
            Arrays.equals(bytes.take(2).toByteArray(), byteArrayOf(0x42.toByte(), 0x4d.toByte())) -> "image/bmp"
            Arrays.equals(bytes, byteArrayOf(0x25.toByte(), 0x50.toByte(), 0x44.toByte(), 0x46.toByte())) -> "application/pdf"
            else -> ""
        }
    }

    private fun showPdf(file: File) {
        mFile = file
        // Each page is fitted to the view; the page count loaded here is what print later passes
        // to the print adapter.
        fragmentBinder?.pdfView?.fromFile(file)?.fitEachPage(true)?.load()
        fragmentBinder?.pdfView?.isNestedScrollingEnabled = true
        fragmentBinder?.progressBar?.visibility = View.GONE
        fragmentBinder?.imageView?.visibility = View.GONE
        val userType = context?.let {
            UserPrefs.getUserType(it)
        } ?: UserPrefs.UserType.NONE
        // The approval bar is shown only to registered users on items that need approval, and
        // nothing here hides it again.
        if (feed.feedItem.withApproval && userType == UserPrefs.UserType.REGISTERED) {
            fragmentBinder?.llApproval?.visibility = View.VISIBLE
        }
    }

    private fun showImage(file: File) {
        mFile = file
        fragmentBinder?.imageView?.setOnImageEventListener(object : SubsamplingScaleImageView.OnImageEventListener {
            override fun onReady() {}

            override fun onImageLoaded() {
                // For images the progress bar stays visible until decoding finishes, unlike the
                // PDF path, which hides it right away.
                fragmentBinder?.progressBar?.visibility = View.GONE
            }

            override fun onPreviewLoadError(e: Exception?) {}

            override fun onImageLoadError(e: Exception?) {
                // An image that fails to decode ends the screen through the same non-cancelable
                // error dialog.
                activity?.supportFragmentManager?.let { fm ->
                    SimpleAlertDialog().showApiCallUnsuccessful {
                        activity?.finish()
                    }.apply {
                        isCancelable = false
                    }.show(fm, null)
                }
            }

            override fun onTileLoadError(e: Exception?) {}
            override fun onPreviewReleased() {}
        })
        fragmentBinder?.imageView?.setImage(ImageSource.uri(Uri.fromFile(file)))
        val userType = context?.let {
            UserPrefs.getUserType(it)
        } ?: UserPrefs.UserType.NONE
        if (feed.feedItem.withApproval && userType == UserPrefs.UserType.REGISTERED) {
            fragmentBinder?.llApproval?.visibility = View.VISIBLE
        }
    }

    /**
     * Called by the host; returns silently when detached or before any document has been shown.
     */
    fun print() {
        val context = context ?: return
        val file = mFile ?: return
        when (fileType) {
            FileType.PDF -> {
                // The PDF adapter needs an AppCompatActivity; if the PDF view is gone, the page
                // count passed is 0.
                val activity = activity as? AppCompatActivity ?: return
                val printManager = ContextCompat.getSystemService(
                    context,
                    PrintManager::class.java
                ) as PrintManager
                val jobName: String = feed.headline
                printManager.print(
                    jobName,
                    PrintPdfAdapter(activity, Uri.fromFile(file), feed.headline, fragmentBinder?.pdfView?.pageCount ?: 0),
                    null
                )
            }
            FileType.IMAGE -> {
                val printHelper = PrintHelper(context)
                // Fit mode scales the whole image to the page without cropping.
                printHelper.scaleMode = PrintHelper.SCALE_MODE_FIT
                printHelper.printBitmap(feed.headline, Uri.fromFile(file))
            }
            else -> {}
        }
    }

    private enum class FileType {
        IMAGE, PDF
    }

    /**
     * Implemented by the host activity to react to the approval button.
     */
    interface Callbacks {
        fun onShowApproval()
    }
}
