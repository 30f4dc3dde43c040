package ca.pridedor.android.library

import android.app.Activity
import android.graphics.Bitmap
import ca.pridedor.android.library.viewControllers.MainLibActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs the API stand-in on 127.0.0.1, launches MainLibActivity under
 * Robolectric, follows each activity it starts, saves a screenshot of each screen under
 * target/screens/ and prints the activity it ended on. With -Dstart.member=user:password the
 * member signs in on the login screen first. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        // A value without ':' is ignored, and no sign-in happens.
        val member = System.getProperty("start.member")?.takeIf { ':' in it }
        // Onboarding is marked done so the flow reaches the login screen.
        if (member != null) TestSupport.skipFirstRun(TestSupport.context)
        var activity: Activity = TestSupport.launch(MainLibActivity::class.java).get()
        var step = 0
        while (true) {
            // This gives calls in flight 1.5 s to answer before the screenshot.
            TestSupport.settle(1500)
            screenshot(activity, "${step++}-${activity.javaClass.simpleName}")
            // The activity is matched by simple name, so no class has to be imported.
            if (member != null && activity.javaClass.simpleName == "LoginActivity") {
                TestSupport.signIn(activity, member.substringBefore(':'), member.substringAfter(':'))
                TestSupport.settle(1500)
            }
            // The walk stops when nothing further was started, or after 9 screenshots, so a screen
            // loop cannot run forever.
            if (shadowOf(activity).peekNextStartedActivity()?.component == null || step > 8) break
            activity = TestSupport.next(activity).visible().get()
        }
        println("Ended on: ${activity.javaClass.name}")
    }

    private fun screenshot(activity: Activity, name: String) {
        val metrics = activity.resources.displayMetrics
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        TestSupport.layOut(activity.window.decorView, bitmap)
        // The path is relative to the working directory of the run.
        val file = File("target/screens/$name.png").apply { parentFile?.mkdirs() }
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.path}")
    }
}
