// Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer). This is a plain
// stand-in written for this project, not the real library: the real view renders pages with the
// native pdfium library, which cannot load on the JVM. It has only the members the app calls
// (fromFile, fitEachPage, load, pageCount). It reads the file, counts the pages and draws a
// short summary on a white page in place of the pages.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import java.io.File
import java.io.IOException

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Number of pages of the last loaded document; 0 before a load, or when the file could not be
     * read or is not a PDF.
     */
    var pageCount: Int = 0
        private set

    // Text drawn in onDraw; null until a document has been loaded.
    private var summary: String? = null

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    }

    // A white page inset by a margin, as a rendered PDF page shows, so the text reads on any background.
    private val pagePaint = Paint().apply { color = Color.WHITE }
    private val pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)

    fun fromFile(file: File): Configurator {
        return Configurator(file)
    }

    /**
     * Collects the options for one load. Nothing happens until load() is called.
     */
    inner class Configurator internal constructor(private val file: File) {

        /**
         * Stored but never read, since no pages are drawn; in the library this setting decides how
         * each page is scaled to the view.
         */
        private var fitEachPage = false

        fun fitEachPage(fitEachPage: Boolean): Configurator {
            this.fitEachPage = fitEachPage
            return this
        }

        /**
         * Reads the whole file at once, on the calling thread. A file that cannot be read, or does
         * not start with "%PDF", is logged as an error and leaves the page count at 0.
         */
        fun load() {
            // The library decodes the document on a background thread; this stub reads the file on
            // the caller's thread.
            val bytes = try {
                file.readBytes()
            } catch (e: IOException) {
                Log.e(TAG, "Cannot read ${file.path}", e)
                showResult(0, "The document could not be opened.")
                return
            }
            if (!isPdf(bytes)) {
                Log.e(TAG, "Not a PDF document: ${file.path}")
                showResult(0, "The document could not be opened.")
                return
            }
            val pages = countPages(bytes)
            showResult(pages, if (pages == 1) "PDF document, 1 page" else "PDF document, $pages pages")
        }
    }

    private fun showResult(pages: Int, text: String) {
        pageCount = pages
        summary = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = summary ?: return
        canvas.drawRect(pageMargin, pageMargin, width - pageMargin, height - pageMargin, pagePaint)
        canvas.drawText(text, width / 2f, height / 2f, textPaint)
    }

    private companion object {
        const val TAG = "PDFView"

        // A page object is "/Type /Page" (the space is optional) not followed by more name
        // characters, so "/Type /Pages" (the page tree) does not count.
        val PAGE_OBJECT = Regex("/Type\\s*/Page(?![A-Za-z0-9])")
        val PAGE_TREE_COUNT = Regex("/Count\\s+(\\d+)")

        fun isPdf(bytes: ByteArray): Boolean {
            return bytes.size >= 4 &&
                bytes[0] == '%'.code.toByte() && bytes[1] == 'P'.code.toByte() &&
                bytes[2] == 'D'.code.toByte() && bytes[3] == 'F'.code.toByte()
        }

        /**
         * Counts page objects in the file text. Files that keep their page objects inside
         * compressed object streams show none; for those the largest page tree /Count is used.
         */
        fun countPages(bytes: ByteArray): Int {
            // ISO-8859-1 maps every byte to one char, so binary data cannot break the decoding.
            val text = String(bytes, Charsets.ISO_8859_1)
            val pages = PAGE_OBJECT.findAll(text).count()
            if (pages > 0) return pages
            return PAGE_TREE_COUNT.findAll(text)
                .mapNotNull { it.groupValues[1].toIntOrNull() }
                .maxOrNull() ?: 0
        }
    }
}
