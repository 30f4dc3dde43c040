package ca.pridedor.android.library.fragments

import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import apistub.StubState
import ca.pridedor.android.library.R
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.TestSupport.alert
import ca.pridedor.android.library.TestSupport.answerAlert
import ca.pridedor.android.library.TestSupport.context
import ca.pridedor.android.library.TestSupport.dashboard
import ca.pridedor.android.library.TestSupport.newMember
import ca.pridedor.android.library.TestSupport.state
import ca.pridedor.android.library.TestSupport.waitForAlert
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.adapters.PrintPdfAdapter
import ca.pridedor.android.library.fragments.DocumentAndFormSteps.PDF_POST
import ca.pridedor.android.library.fragments.DocumentAndFormSteps.PNG_POST
import ca.pridedor.android.library.fragments.DocumentAndFormSteps.TAB_DOCS
import ca.pridedor.android.library.fragments.DocumentAndFormSteps.close
import ca.pridedor.android.library.fragments.DocumentAndFormSteps.open
import ca.pridedor.android.library.fragments.DocumentAndFormSteps.screen
import ca.pridedor.android.library.models.Feed
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.barteksc.pdfviewer.PDFView
import com.google.gson.Gson
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Documents (PdfViewerFragment and ApprovalFragment in ArticleViewerActivity), reached from the Docs tab. */
@RunWith(RobolectricTestRunner::class)
class PdfViewerFragmentTest {
    /**
     * Looked up in the stub state by login each time the property is read, so each test gets the
     * stub's current record for that user.
     */
    private val member: StubState.User get() = state { userByLogin("member") }

    /**
     * Reads a stored file by id; !! makes the test fail at once if another test removed the file
     * and did not put it back.
     */
    private fun serverFile(id: String): StubState.StoredFile = state { files[id]!! }
    private val pdfFile = "d0c00001-0000-4000-8000-000000000000"
    private val pngFile = "d0c00002-0000-4000-8000-000000000000"

    private fun pdfView(viewer: FragmentActivity) = viewer.findViewById<PDFView>(R.id.pdfView)!!
    private fun approvalRow(viewer: FragmentActivity) = viewer.findViewById<View>(R.id.ll_approval)!!
    /**
     * Counts every fragment whose dialog title is the session-expired message, since more than one
     * such alert can be stacked at the same time.
     */
    private fun expiredAlerts(viewer: FragmentActivity) = viewer.supportFragmentManager.fragments
        .count { it.view?.findViewById<TextView>(R.id.dialog_title)?.text == viewer.getString(R.string.alert_message_session_expired) }

    /** Two page objects: enough for the renderer to count two pages. */
    private val twoPages = "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n2 0 obj << /Type /Page >> endobj\n%%EOF\n".toByteArray()

    @Test
    fun memberOpensAPdfWhichIsCachedForTheNextOpening() {
        val dashboard = dashboard(member)
        val first = open(dashboard, TAB_DOCS, PDF_POST)
        // A page count of 1 means the downloaded PDF has been rendered, which happens only after
        // the download has finished.
        TestSupport.waitFor { pdfView(first.screen).pageCount == 1 }
        // The cache file is named by the file id, directly under the viewer's cache directory.
        val cached = File(first.screen.cacheDir, pdfFile)
        assertArrayEquals(serverFile(pdfFile).bytes, cached.readBytes())
        assertTrue(approvalRow(first.screen).isShown)
        assertFalse(first.screen.findViewById<View>(R.id.ll_disclaimer).isShown)
        first.close()

        // The next opening shows the cached copy: the server has no file left to send.
        val file = serverFile(pdfFile)
        // Removing the server copy makes any second download fail, so a clean opening proves the
        // cached file was used.
        state { files.remove(pdfFile) }
        try {
            val again = open(dashboard, TAB_DOCS, PDF_POST).screen
            TestSupport.waitFor { approvalRow(again).isShown }
            // No alert shows, so no download error was reported.
            assertNull(alert(again))
        } finally {
            // Puts the file back even if an assertion fails, so later tests still find it in the
            // stub state.
            state { files[pdfFile] = file }
        }
    }

    @Test
    fun guestSeesAnImageDocumentAndNoApprovalRow() {
        val dashboard = dashboard(null)
        val image = open(dashboard, TAB_DOCS, PNG_POST)
        val imageView = image.screen.findViewById<SubsamplingScaleImageView>(R.id.imageView)
        // The image's source size comes from the stored PNG, so matching it proves the image was
        // decoded and not merely laid out.
        TestSupport.waitFor { imageView.sWidth == 480 && imageView.sHeight == 320 }
        image.close()

        val pdf = open(dashboard, TAB_DOCS, PDF_POST).screen
        TestSupport.waitFor { pdfView(pdf).pageCount == 1 }
        // A guest gets the PDF rendered but no approval row.
        assertFalse(approvalRow(pdf).isShown)
    }

    @Test
    fun citationRequiredShowsTheDisclaimer() {
        val post = state { posts[PNG_POST]!! }
        // Sets the post's flag in the stub state; the finally block sets it back to false
        // afterwards.
        state { post.addProperty("citationRequired", true) }
        try {
            val viewer = open(dashboard(member), TAB_DOCS, PNG_POST).screen
            assertTrue(viewer.findViewById<View>(R.id.ll_disclaimer).isShown)
        } finally {
            state { post.addProperty("citationRequired", false) }
        }
    }

    @Test
    fun aFileOfAnotherTypeOrAFailedDownloadClosesTheDocument() {
        val dashboard = dashboard(member)
        val png = serverFile(pngFile)
        val bytes = png.bytes
        try {
            // Replaces the stored bytes with content that matches no known file type; the viewer
            // then shows a toast and finishes.
            state { png.bytes = "PK\u0003\u0004 not a document".toByteArray() }
            val unknown = open(dashboard, TAB_DOCS, PNG_POST)
            TestSupport.waitFor { unknown.screen.isFinishing }
            assertEquals(context.getString(R.string.toast_unknown_file_type), ShadowToast.getTextOfLatestToast())
            unknown.close()

            // With the file gone the download call fails; the viewer reports it in an alert and
            // finishes once the alert is answered.
            state { files.remove(pngFile) }
            val missing = open(dashboard, TAB_DOCS, PNG_POST).screen
            assertEquals(missing.getString(R.string.alert_message_call_unsuccessful), waitForAlert(missing))
            answerAlert(missing)
            assertTrue(missing.isFinishing)
        } finally {
            state { png.bytes = bytes; files[pngFile] = png }
        }
    }

    @Test
    fun aSessionThatCannotBeRenewedIsReportedByTheDownloadToo() {
        // The block runs after the dashboard has loaded but before the tap, so only the viewer's
        // own requests use the expired tokens.
        val viewer = open(dashboard(member), TAB_DOCS, PDF_POST) {
            UserPrefs.saveTokens(context, "expired", "expired")
        }.screen
        // The viewer's analytics call meets the same 401: both it and the download report it.
        TestSupport.waitFor { expiredAlerts(viewer) == 2 }
        // Nothing is rendered when the download is refused.
        assertEquals(0, pdfView(viewer).pageCount)
    }

    @Test
    @Config(shadows = [CapturedPrintJobs::class])
    fun printSendsThePdfBytesOrTheImageToThePrintService() {
        // The captured jobs live in a companion object shared by all tests, so they are cleared
        // before this test counts them.
        CapturedPrintJobs.jobs.clear()
        val dashboard = dashboard(member)
        val pdf = open(dashboard, TAB_DOCS, PDF_POST)
        TestSupport.waitFor { pdfView(pdf.screen).pageCount == 1 }
        pdf.screen.findViewById<View>(R.id.toolbar_btn_end).performClick()
        // Tapping print sends one job, named after the post's title, to the shadowed PrintManager
        // instead of a real print service.
        val (name, adapter) = CapturedPrintJobs.jobs.single()
        assertEquals("Member handbook 2027", name)
        val layout = Layout()
        // The layout result reports the page count the viewer passed to the adapter, here one
        // page.
        adapter.onLayout(PrintAttributes.Builder().build(), PrintAttributes.Builder().build(), CancellationSignal(), layout, Bundle())
        assertEquals(1, layout.info!!.pageCount)
        val out = File(pdf.screen.cacheDir, "printed.pdf")
        val write = Write()
        // Writing is polled until the callback reports a result; afterwards the output file must
        // hold exactly the downloaded PDF bytes.
        adapter.onWrite(arrayOf(PageRange.ALL_PAGES), open(out), CancellationSignal(), write)
        TestSupport.waitFor { write.result != null }
        assertEquals("finished", write.result)
        assertArrayEquals(arrayOf(PageRange.ALL_PAGES), write.pages)
        assertArrayEquals(serverFile(pdfFile).bytes, out.readBytes())
        pdf.close()

        val image = open(dashboard, TAB_DOCS, PNG_POST).screen
        val imageView = image.findViewById<SubsamplingScaleImageView>(R.id.imageView)
        TestSupport.waitFor { imageView.sWidth > 0 }
        image.findViewById<View>(R.id.toolbar_btn_end).performClick()
        assertEquals("Volunteer schedule", CapturedPrintJobs.jobs.last().first)
        // An image is printed with another adapter, not PrintPdfAdapter.
        assertFalse(CapturedPrintJobs.jobs.last().second is PrintPdfAdapter)
    }

    @Test
    fun memberApprovesOrRejectsWithAComment() {
        val user = newMember()
        val viewer = open(dashboard(user), TAB_DOCS, PDF_POST).screen
        TestSupport.waitFor { approvalRow(viewer).isShown }
        // Opens the approval form, a fragment tagged "approval", and returns its view once that
        // view exists.
        fun approval(): View {
            TestSupport.settle(650) // buttons ignore a second tap within 600 ms
            viewer.findViewById<View>(R.id.btn_approval).performClick()
            TestSupport.waitFor { viewer.supportFragmentManager.findFragmentByTag("approval")?.view != null }
            return viewer.supportFragmentManager.findFragmentByTag("approval")!!.requireView()
        }
        // Each submit must raise the expected alert, which is then answered so the next step
        // starts with no alert showing.
        fun submit(form: View, expected: Int) {
            TestSupport.settle(650)
            form.findViewById<View>(R.id.btn_submit).performClick()
            assertEquals(viewer.getString(expected), waitForAlert(viewer))
            answerAlert(viewer)
        }
        // single() also checks that the user has only one approval record, so the second answer
        // must replace the first.
        fun recorded() = state { approvals.single { it["userId"].asString == user.id }.deepCopy() }

        val first = approval()
        // The first submit has no choice and is refused; after Yes it is refused again until a
        // comment is written.
        submit(first, R.string.alert_message_must_approve_document)
        first.findViewById<View>(R.id.btn_approve_yes).performClick()
        submit(first, R.string.alert_message_must_leave_comment)
        first.findViewById<EditText>(R.id.et_comments).setText("Read and agreed.")
        submit(first, R.string.alert_message_response_received)
        assertEquals(listOf(PDF_POST, "APPROVED", "Read and agreed."),
            recorded().let { r -> listOf("feedId", "status", "comments").map { r[it].asString } })
        // Once the response is accepted the form is removed, while the viewer and its rendered PDF
        // stay open.
        TestSupport.waitFor { viewer.supportFragmentManager.findFragmentByTag("approval") == null }
        assertFalse(viewer.isFinishing)
        assertEquals(1, pdfView(viewer).pageCount)

        val second = approval()
        second.findViewById<View>(R.id.btn_approve_no).performClick()
        second.findViewById<EditText>(R.id.et_comments).setText("Section 3 is unclear.")
        submit(second, R.string.alert_message_response_received)
        assertEquals(listOf("REJECTED", "Section 3 is unclear."), recorded().let { r -> listOf(r["status"].asString, r["comments"].asString) })
    }

    @Test
    fun fileTypeComesFromTheFirstBytes() {
        // determineMimeType is private, so it is called through reflection on a fresh fragment.
        val detect = PdfViewerFragment::class.java.getDeclaredMethod("determineMimeType", File::class.java)
            .apply { isAccessible = true }
        // Writes the given bytes to a temporary file and returns the type detected from them.
        fun type(vararg bytes: Int) = File.createTempFile("doc", null).let { file ->
            file.writeBytes(ByteArray(bytes.size) { bytes[it].toByte() })
            detect.invoke(PdfViewerFragment(), file)
        }
        assertEquals("image/jpeg", type(0xff, 0xd8, 0xff, 0xe0))
        assertEquals("image/png", type(0x89, 'P'.code, 'N'.code, 'G'.code, 0x0d))
        assertEquals("image/gif", type('G'.code, 'I'.code, 'F'.code, '8'.code))
        assertEquals("image/bmp", type('B'.code, 'M'.code, 0, 0))
        assertEquals("application/pdf", type('%'.code, 'P'.code, 'D'.code, 'F'.code, '-'.code))
        // Bytes that match no known signature give no type.
        assertEquals("", type('P'.code, 'K'.code, 3, 4))
        // Two bytes are too few to match the PDF signature, even though they start the same way.
        assertEquals("", type('%'.code, 'P'.code))
    }

    @Test
    fun theCacheFileStaysInsideTheCacheDirectory() {
        val fragment = PdfViewerFragment()
        // cacheFileFor and feed are private; the test sets the attachment through a Feed built
        // from JSON and asks for its cache file.
        val cacheFileFor = PdfViewerFragment::class.java.getDeclaredMethod("cacheFileFor", File::class.java)
            .apply { isAccessible = true }
        val feedField = PdfViewerFragment::class.java.getDeclaredField("feed").apply { isAccessible = true }
        val cacheDir = context.cacheDir
        fun fileFor(attachment: String): Any? {
            feedField.set(fragment, Gson().fromJson("""{"feedItem":{"attachment":"$attachment"}}""", Feed::class.java))
            return cacheFileFor.invoke(fragment, cacheDir)
        }
        // A plain attachment id resolves to a file of that name under the canonical cache
        // directory.
        assertEquals(File(cacheDir.canonicalFile, "d0c00001"), fileFor("d0c00001"))
        // Attachments that would resolve to a path outside the cache directory, or to the
        // directory itself, give null.
        assertNull(fileFor("../shared_prefs/settings.xml"))
        assertNull(fileFor("."))
    }

    @Test
    fun printPdfAdapterStopsWhenCancelledClosedOrTheFileCannotBeRead() {
        // A bare activity is enough here, because PrintPdfAdapter only needs a context and the
        // file's Uri.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val source = File(controller.get().cacheDir, "doc.pdf").apply { writeBytes(twoPages) }
        // The page count is given to the adapter directly; layout reports it as given, along with
        // the name and the document content type.
        val adapter = PrintPdfAdapter(controller.get(), Uri.fromFile(source), "Doc", 2)
        val layout = Layout()
        adapter.onLayout(PrintAttributes.Builder().build(), PrintAttributes.Builder().build(), CancellationSignal(), layout, Bundle())
        assertEquals(listOf("Doc", 2, PrintDocumentInfo.CONTENT_TYPE_DOCUMENT),
            layout.info!!.let { listOf(it.name, it.pageCount, it.contentType) })
        // A signal that is already cancelled makes onLayout report cancellation at once, and
        // onWrite too.
        val cancelled = CancellationSignal().apply { cancel() }
        adapter.onLayout(PrintAttributes.Builder().build(), PrintAttributes.Builder().build(), cancelled, layout, Bundle())
        assertEquals("cancelled", layout.result)

        val write = Write()
        adapter.onWrite(arrayOf(PageRange.ALL_PAGES), open(File(source.parent, "out")), cancelled, write)
        TestSupport.waitFor { write.result != null }
        assertEquals("cancelled", write.result)

        val unreadable = Write()
        // A source file that does not exist makes the write fail instead of producing an empty
        // output.
        PrintPdfAdapter(controller.get(), Uri.fromFile(File(source.parent, "gone.pdf")), "Doc", 2)
            .onWrite(arrayOf(PageRange.ALL_PAGES), open(File(source.parent, "out")), CancellationSignal(), unreadable)
        TestSupport.waitFor { unreadable.result != null }
        assertEquals("failed", unreadable.result)

        // After the activity is finishing, a write fails at once: the result is asserted without
        // waiting.
        controller.get().finish()
        val failed = Write()
        adapter.onWrite(arrayOf(PageRange.ALL_PAGES), open(File(source.parent, "out")), CancellationSignal(), failed)
        assertEquals("failed", failed.result)
    }

    /**
     * Opens the output file write-only, creating it when it is absent, as print writes expect.
     */
    private fun open(file: File) =
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_CREATE)

    /**
     * Records the last layout outcome: the document info on success, or "cancelled".
     */
    private class Layout : PrintDocumentAdapter.LayoutResultCallback() {
        var info: PrintDocumentInfo? = null
        var result: String? = null
        override fun onLayoutFinished(info: PrintDocumentInfo, changed: Boolean) { this.info = info; result = "finished" }
        override fun onLayoutCancelled() { result = "cancelled" }
    }

    private class Write : PrintDocumentAdapter.WriteResultCallback() {
        @Volatile var result: String? = null
        var pages: Array<out PageRange>? = null
        override fun onWriteFinished(pages: Array<out PageRange>) { this.pages = pages; result = "finished" }
        override fun onWriteCancelled() { result = "cancelled" }
        override fun onWriteFailed(error: CharSequence?) { result = "failed" }
    }
}

/** Stands in for the system print service: keeps each job the app sends instead of printing it. */
@Implements(PrintManager::class)
class CapturedPrintJobs {
    /**
     * Shared by every shadowed PrintManager and kept across tests until the print test clears it.
     */
    companion object {
        val jobs = mutableListOf<Pair<String, PrintDocumentAdapter>>()
    }

    /**
     * Keeps the job's name and adapter and returns no PrintJob, so nothing is printed.
     */
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        jobs.add(printJobName to documentAdapter)
        return null
    }
}
