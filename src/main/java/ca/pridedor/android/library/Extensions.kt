/*
 * Extension helpers for views, strings, activities, fragments and JSON. Click handling goes
 * through SingleClickListener. Both restartIntoLogin overloads replace the whole task with
 * LoginActivity. The JSON readers for Gson and Retrofit turn missing, null or mistyped values into
 * null, an empty string or an empty JsonObject instead of throwing, so callers never need their
 * own try blocks.
 */
package ca.pridedor.android.library

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import ca.pridedor.android.library.viewControllers.LoginActivity
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import retrofit2.Response

/**
 * Each call installs a new SingleClickListener, so calling this again on the same view starts a
 * fresh timer.
 */
fun View.setOnSingleClickListener(onSingleClick: (view: View) -> Unit) =
    setOnClickListener(
        SingleClickListener(
            onSingleClick = onSingleClick
        )
    )

fun String.toCapitalised(): String {
    // Lowercases first, so "hELLO wORLD" becomes "Hello world"; an empty string stays empty.
    return this.lowercase().replaceFirstChar {
        it.uppercase()
    }
}

/**
 * The block runs only when the receiver is null; otherwise the receiver is returned unchanged.
 */
inline fun <R> R?.orElse(block: () -> R) = if (this == null) block() else this

fun AppCompatActivity.restartIntoLogin() {
    val intent = Intent(this, LoginActivity::class.java)
    // CLEAR_TASK together with NEW_TASK empties the back stack, leaving LoginActivity as the only
    // screen.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    intent.putExtra("update_theme", true)
    startActivity(intent)
    finish()
}

/**
 * Same steps as the AppCompatActivity overload; the overload is chosen by the receiver's static
 * type.
 */
fun FragmentActivity.restartIntoLogin() {
    val intent = Intent(this, LoginActivity::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    intent.putExtra("update_theme", true)
    startActivity(intent)
    finish()
}

/**
 * Starts a screen from a dashboard tab with a fade.
 */
fun Fragment.openScreen(intent: Intent) {
    startActivity(intent)
    // The fade is applied only when the fragment still has a host activity.
    activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

/**
 * Opens the system share sheet with a short text and the app's store link.
 */
fun Fragment.shareApp() {
    val text = getString(R.string.share_app_text, getString(R.string.app_name), requireContext().packageName)
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    startActivity(Intent.createChooser(intent, getString(R.string.share_app_title)))
}

/**
 * Returns the adapter position, or null when the holder has no position.
 */
fun RecyclerView.ViewHolder.adapterPositionOrNull(): Int? {
    // NO_POSITION is -1, for example after the item was removed but before layout.
    val position = adapterPosition
    return if (position == RecyclerView.NO_POSITION) null else position
}

/**
 * A missing element, JSON null, an array or an object becomes null.
 */
fun JsonElement?.asStringOrNull(): String? {
    return try {
        // A missing element returns null without throwing; JSON null or an object throws, and the
        // catches below map that to null.
        this?.asString
    } catch (cast: ClassCastException) {
        null
    } catch (state: IllegalStateException) {
        null
    } catch (unsupported: UnsupportedOperationException) {
        null
    }
}

fun JsonElement?.asStringOrEmpty(): String {
    return try {
        // Uses the same catches as asStringOrNull, but both a missing value and an unreadable
        // value become "".
        this?.asString ?: ""
    } catch (cast: ClassCastException) {
        ""
    } catch (state: IllegalStateException) {
        ""
    } catch (unsupported: UnsupportedOperationException) {
        ""
    }
}

/**
 * An absent key makes get return null; a key present as JSON null throws on asString, and that is
 * caught.
 */
fun JsonObject.getStringOrNull(key: String): String? {
    return try {
        get(key)?.asString
    } catch (cast: ClassCastException) {
        null
    } catch (state: IllegalStateException) {
        null
    } catch (unsupported: UnsupportedOperationException) {
        null
    }
}

fun JsonObject.getIntOrNull(key: String): Int? {
    // A number 5 and a string "5" both give 5; a missing key (NullPointerException), "5.0" or
    // "abc" (NumberFormatException) all fall into the broad catch and give null.
    return try {
        get(key).asString.toInt()
    } catch (e: Exception) {
        null
    }
}

fun Response<JsonObject>.getErrorBodyAsJson(): JsonObject {
    // string() reads and consumes the error body stream; a response with no error body gives an
    // empty object.
    val bodyStr = errorBody()?.string() ?: return JsonObject()
    return try {
        // A body that is a JSON array, plain text or malformed JSON throws here and yields an
        // empty object.
        JsonParser().parse(bodyStr).asJsonObject ?: JsonObject()
    } catch (exception: Exception) {
        JsonObject()
    }

}

/**
 * Same steps as getErrorBodyAsJson, for responses typed as JsonElement.
 */
fun Response<JsonElement>.getErrorBodyAsJsonObject(): JsonObject {
    val bodyStr = errorBody()?.string() ?: return JsonObject()
    return try {
        JsonParser().parse(bodyStr).asJsonObject ?: JsonObject()
    } catch (e: Exception) {
        JsonObject()
    }

}
