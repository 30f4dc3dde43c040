/*
 * Keeps the signed-in session, the guest id, the profile fields, cached feed JSON and the
 * appearance choice in the app's default SharedPreferences, with every key read from a string
 * resource. Login state is written by setLoggedIn, which sets the logged-in flag and the user type
 * together, and is reset by clear or clearGuestData. Appearance is routed by the stored user type:
 * guests use one global int, and any other type uses a JSON map keyed by the stored email. Most
 * writes use apply, so they are queued in the background, but saveDeviceToken uses commit and
 * writes before returning.
 */
package ca.pridedor.android.library

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.JsonObject

object UserPrefs {

    /**
     * Appearance codes kept by setAppAppearance; the getters return -1 instead when nothing has
     * been stored.
     */
    const val APP_APPEARANCE_LIGHT = 0
    const val APP_APPEARANCE_DARK = 1
    const val APP_APPEARANCE_SYSTEM = 2

    /**
     * Indexes into the list from getMe, which adds username, email, first name and last name in
     * that order, so getMe(ctx)[ME_EMAIL] is the email.
     */
    const val ME_USERNAME = 0
    const val ME_EMAIL = 1
    const val ME_FIRST_NAME = 2
    const val ME_LAST_NAME = 3

    /**
     * Stored by its name through toString and read back with valueOf in getUserType, so renaming a
     * constant breaks values that are already saved.
     */
    enum class UserType { REGISTERED, GUEST, NONE }

    /**
     * Registered sessions store a refresh token, while saveGuestTokens stores a guest id; both
     * write the same token key, so the later call wins.
     */
    fun saveTokens(context: Context, token: String, refreshToken: String) {
        val editor = getPrefs(context).edit()
        editor.putString(context.getString(R.string.shared_preferences_token), token)
        editor.putString(context.getString(R.string.shared_preferences_refresh_token), refreshToken)
        editor.apply()
    }

    fun saveGuestTokens(context: Context, token: String, guestId: String) {
        val editor = getPrefs(context).edit()
        editor.putString(context.getString(R.string.shared_preferences_token), token)
        editor.putString(context.getString(R.string.shared_preferences_guest_id), guestId)
        editor.apply()
    }

    fun getGuestId(context: Context): String {
        val prefs = getPrefs(context)
        return prefs.getString(context.getString(R.string.shared_preferences_guest_id), "") ?: ""
    }

    /**
     * Unlike clear, this keeps the refresh token, the profile fields, the feed caches and the
     * global appearance, and resets only the login flag, the user type, the token and the guest
     * id.
     */
    fun clearGuestData(context: Context) {
        val editor = getPrefs(context).edit()
        editor.putBoolean(context.getString(R.string.shared_preferences_is_logged_in), false)
        editor.putString(context.getString(R.string.shared_preferences_user_type), UserType.NONE.toString())
        editor.remove(context.getString(R.string.shared_preferences_token))
        editor.remove(context.getString(R.string.shared_preferences_guest_id))
        editor.apply()
    }

    fun saveMe(context: Context, username: String, email: String, firstName: String, lastName: String) {
        val editor = getPrefs(context).edit()
        editor.putString(context.getString(R.string.shared_preferences_username), username)
        editor.putString(context.getString(R.string.shared_preferences_email), email)
        editor.putString(context.getString(R.string.shared_preferences_first_name), firstName)
        editor.putString(context.getString(R.string.shared_preferences_last_name), lastName)
        editor.apply()
    }

    /**
     * Writes the flag and the type in one edit, so the two are applied together.
     */
    fun setLoggedIn(context: Context, userType: UserType) {
        val editor = getPrefs(context).edit()
        editor.putBoolean(context.getString(R.string.shared_preferences_is_logged_in), true)
        editor.putString(context.getString(R.string.shared_preferences_user_type), userType.toString())
        editor.apply()
    }

    /**
     * Changes only the type and leaves the logged-in flag as it is.
     */
    fun setUserType(context: Context, userType: UserType) {
        val editor = getPrefs(context).edit()
        editor.putString(context.getString(R.string.shared_preferences_user_type), userType.toString())
        editor.apply()
    }

    fun isLoggedIn(context: Context): Boolean {
        val prefs = getPrefs(context)
        return prefs.getBoolean(context.getString(R.string.shared_preferences_is_logged_in), false)
    }

    /**
     * Returns NONE when no type has been saved; any other stored text must exactly match a
     * constant name, or valueOf throws IllegalArgumentException.
     */
    fun getUserType(context: Context): UserType {
        val prefs = getPrefs(context)
        val userType = prefs.getString(context.getString(R.string.shared_preferences_user_type), null)
        return if (userType == null) UserType.NONE
        else UserType.valueOf(userType)
    }

    fun updateUserName(context: Context, firstName: String, lastName: String) {
        val editor = getPrefs(context).edit()
        editor.putString(context.getString(R.string.shared_preferences_first_name), firstName)
        editor.putString(context.getString(R.string.shared_preferences_last_name), lastName)
        editor.apply()
    }

    /**
     * A missing field is returned as an empty string, so the list always holds four entries.
     */
    fun getMe(context: Context): ArrayList<String> {
        val prefs = getPrefs(context)
        val list = ArrayList<String>()
        list.add(prefs.getString(context.getString(R.string.shared_preferences_username), "") ?: "")
        list.add(prefs.getString(context.getString(R.string.shared_preferences_email), "") ?: "")
        list.add(prefs.getString(context.getString(R.string.shared_preferences_first_name), "") ?: "")
        list.add(prefs.getString(context.getString(R.string.shared_preferences_last_name), "") ?: "")
        return list
    }

    /**
     * An empty or missing email is reported as null, so callers test for null only.
     */
    fun getUserEmail(context: Context): String? {
        val prefs = getPrefs(context)
        val userEmail = prefs.getString(context.getString(R.string.shared_preferences_email), "")
        return if (userEmail.isNullOrEmpty()) null
        else userEmail
    }

    /**
     * Unlike the other writers, commit writes synchronously and blocks the calling thread until
     * the value is saved.
     */
    fun saveDeviceToken(context: Context, deviceToken: String) {
        val editor = getPrefs(context).edit()
        editor.putString(context.getString(R.string.shared_preferences_device_token), deviceToken)
        editor.commit()
    }

    fun getDeviceToken(context: Context): String {
        val prefs = getPrefs(context)
        return prefs.getString(context.getString(R.string.shared_preferences_device_token), "") ?: ""
    }

    /**
     * Accepts a null context and returns an empty string for it, as it does when no token has been
     * saved.
     */
    fun getToken(context: Context?): String {
        if (context == null) {
            return ""
        }
        val prefs = getPrefs(context)
        return prefs.getString(context.getString(R.string.shared_preferences_token), "") ?: ""
    }

    fun getRefreshToken(context: Context): String {
        val prefs = getPrefs(context)
        return prefs.getString(context.getString(R.string.shared_preferences_refresh_token), "") ?: ""
    }

    /**
     * Signs out fully and drops the caches and the global appearance. The device token and the
     * per-email appearance map are not removed, so a registered user's appearance is still there
     * after they log in again.
     */
    fun clear(context: Context) {
        val editor = getPrefs(context).edit()
        editor.putBoolean(context.getString(R.string.shared_preferences_is_logged_in), false)
        editor.putString(context.getString(R.string.shared_preferences_user_type), UserType.NONE.toString())
        editor.remove(context.getString(R.string.shared_preferences_token))
        editor.remove(context.getString(R.string.shared_preferences_refresh_token))
        editor.remove(context.getString(R.string.shared_preferences_guest_id))
        editor.remove(context.getString(R.string.shared_preferences_feed_cache))
        editor.remove(context.getString(R.string.shared_preferences_feed_featured_cache))
        editor.remove(context.getString(R.string.shared_preferences_username))
        editor.remove(context.getString(R.string.shared_preferences_email))
        editor.remove(context.getString(R.string.shared_preferences_first_name))
        editor.remove(context.getString(R.string.shared_preferences_last_name))
        editor.remove(context.getString(R.string.shared_preferences_global_app_appearance))
        editor.apply()
    }

    /**
     * The string template stores the JsonObject's JSON text, which getCachedFeatured returns
     * unparsed.
     */
    fun saveFeatured(context: Context, json: JsonObject) {
        val editor = getPrefs(context).edit()
        editor.putString(context.getString(R.string.shared_preferences_feed_featured_cache), "$json")
        editor.apply()
    }

    fun saveFeed(context: Context, json: JsonObject) {
        val editor = getPrefs(context).edit()
        editor.putString(context.getString(R.string.shared_preferences_feed_cache), "$json")
        editor.apply()
    }

    /**
     * Falls back to "{}" when nothing is cached, so callers can always parse the result as a JSON
     * object.
     */
    fun getCachedFeed(context: Context): String {
        val prefs = getPrefs(context)
        return prefs.getString(context.getString(R.string.shared_preferences_feed_cache), "{}") ?: "{}"
    }

    fun getCachedFeatured(context: Context): String {
        val prefs = getPrefs(context)
        return prefs.getString(context.getString(R.string.shared_preferences_feed_featured_cache), "{}") ?: "{}"
    }

    /**
     * Guests share one global value, while every other user type, NONE included, writes under the
     * current email.
     */
    fun setAppAppearance(context: Context, appearance: Int) {
        if (getUserType(context) == UserType.GUEST) {
            setGlobalAppAppearance(context, appearance)
        } else {
            setUserAppAppearance(context, appearance)
        }
    }

    private fun setUserAppAppearance(context: Context, appearance: Int) {
        val prefs = getPrefs(context)
        val editor = prefs.edit()
        val key = context.getString(R.string.shared_preferences_app_appearance)
        val email = prefs.getString(context.getString(R.string.shared_preferences_email), null) ?: return

        val currentValues = prefs.getString(key, "{}") ?: "{}"
        val jsonObject = Gson().fromJson(currentValues, JsonObject::class.java)
        jsonObject.remove(email)
        jsonObject.addProperty(email, appearance)
        editor.putString(key, jsonObject.toString())
        editor.apply()
    }

    private fun setGlobalAppAppearance(context: Context, appearance: Int) {
        val editor = getPrefs(context).edit()
        val key = context.getString(R.string.shared_preferences_global_app_appearance)
        editor.putInt(key, appearance)
        editor.apply()
    }

    fun getAppAppearance(context: Context): Int {
        return if (getUserType(context) == UserType.GUEST) {
            getGlobalAppAppearance(context)
        } else {
            getUserAppAppearance(context)
        }
    }

    /**
     * Returns -1 when no email is stored, when the map is missing or exactly "{}", or when
     * getIntOrNull finds no value for this email.
     */
    private fun getUserAppAppearance(context: Context): Int {
        val prefs = getPrefs(context)
        val email = prefs.getString(context.getString(R.string.shared_preferences_email), "") ?: ""
        val key = context.getString(R.string.shared_preferences_app_appearance)
        if (email.isEmpty()) {
            return -1
        }
        val json = prefs.getString(key, "{}") ?: "{}"
        if (json == "{}") {
            return -1
        }
        val jsonObject = Gson().fromJson(json, JsonObject::class.java)
        return jsonObject.getIntOrNull(email) ?: -1
    }

    private fun getGlobalAppAppearance(context: Context): Int {
        val prefs = getPrefs(context)
        val key = context.getString(R.string.shared_preferences_global_app_appearance)
        return prefs.getInt(key, -1)
    }

    /**
     * Every reader and writer goes through this file, so all the keys above share one store.
     */
    private fun getPrefs(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }
}
