/*
 * Sends a PDF from a content uri to the Android print framework. onLayout describes the document
 * using the caller's file name and page count. onWrite copies the raw bytes into the printer's
 * file descriptor on a worker thread. The activity is held only weakly, and writing starts only
 * while it is still present and not finishing.
 */
package ca.pridedor.android.library.adapters

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo

import androidx.appcompat.app.AppCompatActivity

import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

import kotlin.concurrent.thread

/**
 * A PrintDocumentAdapter that copies the PDF at the given uri to the printer.
 */
class PrintPdfAdapter(
    activityContext: AppCompatActivity,
    private val uri: Uri,
    private val fileName: String,
    private val pageCount: Int
) : PrintDocumentAdapter() {

    // Create a weak reference to the activity
    private val weakReference = WeakReference(activityContext)

    // Safely get the context from the weak reference
    private fun getContext(): Context? {
        val activity = weakReference.get()
        // A finishing activity is treated as gone, so onWrite then fails instead of opening the
        // uri.
        return if (activity != null && !activity.isFinishing) {
            activity
        } else {
            null
        }
    }

    override fun onLayout(
        oldAttributes: PrintAttributes,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle
    ) {
        // Cancellation is checked once, before the document is described.
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }

        // Define how many pages are in this document
        val info = PrintDocumentInfo.Builder(fileName)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(pageCount)
            .build()

        // Passing true reports the layout as changed on every call, so the framework treats the
        // content as needing a fresh write.
        callback.onLayoutFinished(info, true)
    }

    override fun onWrite(
        pages: Array<PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {
        // If the activity is gone, the elvis branch at the end reports failure with no message.
        getContext()?.let { context ->
            thread {
                try {
                    val input = context.contentResolver.openInputStream(uri)
                    if (input != null) {
                        input.use { ins ->
                            FileOutputStream(destination.fileDescriptor).use { out ->
                                val buf = ByteArray(1024)
                                while (true) {
                                    val len = ins.read(buf)
                                    // Cancellation is checked after each read and before writing.
                                    // A cancelled job reports onWriteCancelled, and use closes
                                    // both streams on the way out.
                                    if (cancellationSignal.isCanceled) {
                                        callback.onWriteCancelled()
                                        return@thread
                                    }
                                    if (len < 0) break
                                    out.write(buf, 0, len)
                                }
                                // The whole file is copied no matter which pages were asked for,
                                // so all pages are reported as written.
                                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
                            }
                        }
                    } else {
                        // The resolver gave no stream, so failure is reported without a message.
                        callback.onWriteFailed(null)
                    }
                } catch (e: IOException) {
                    // The uri cannot be opened, or a read or write failed.
                    callback.onWriteFailed(e.message)
                }
            }
        } ?: callback.onWriteFailed(null)
    }
}
