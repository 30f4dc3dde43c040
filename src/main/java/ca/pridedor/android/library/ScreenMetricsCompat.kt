/*
 * Returns the screen size in pixels through a strategy picked once by API level. From API 30 it
 * uses the current window bounds. Below API 30 it uses the display's real metrics, and falls back
 * to system resource metrics when no window manager or display is available.
 */
package ca.pridedor.android.library

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager
import androidx.core.content.ContextCompat

object ScreenMetricsCompat {
    private open class Api {
        open fun getScreenSize(context: Context): Size {
            // Before API 30 this returns the max size of the current screen.

            val windowManager = ContextCompat.getSystemService(context, WindowManager::class.java)
                ?: return screenSizeFromResources()
            val display = windowManager.defaultDisplay ?: return screenSizeFromResources()
            return DisplayMetrics().run {
                display.getRealMetrics(this)
                Size(widthPixels, heightPixels)
            }
        }

        private fun screenSizeFromResources(): Size = Resources.getSystem().displayMetrics.run {
            Size(widthPixels, heightPixels)
        }
    }

    @TargetApi(Build.VERSION_CODES.R)
    private class ApiLevel30 : Api() {
        override fun getScreenSize(context: Context): Size {
            // The window bounds include the areas under the system bars, so this is the full
            // window and not just the app's usable area.
            val metrics = context.getSystemService(WindowManager::class.java).currentWindowMetrics
            return Size(metrics.bounds.width(), metrics.bounds.height())
        }
    }

    /**
     * Chosen once when the object initialises; every later call uses the same implementation.
     */
    private val api = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ApiLevel30() else Api()

    fun getScreenSize(context: Context) = api.getScreenSize(context)
}
