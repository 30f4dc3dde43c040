/*
 * Checks that clearGuestData ends the guest part of a session and keeps the saved refresh token.
 * session() reads the access token, refresh token, guest id, signed-in flag and user type in that
 * fixed order, so each stage can be compared as a single list.
 */
package ca.pridedor.android.library

import ca.pridedor.android.library.TestSupport.context
import ca.pridedor.android.library.UserPrefs.UserType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What is left of a guest session when the guest signs in as a member. */
@RunWith(RobolectricTestRunner::class)
class UserPrefsTest {

    private fun session() = listOf(UserPrefs.getToken(context), UserPrefs.getRefreshToken(context),
        UserPrefs.getGuestId(context), UserPrefs.isLoggedIn(context), UserPrefs.getUserType(context))

    @Test
    fun clearGuestDataEndsOnlyTheGuestSession() {
        UserPrefs.saveTokens(context, "member-access", "refresh")
        UserPrefs.saveGuestTokens(context, "guest-access", "guest-1")
        UserPrefs.setLoggedIn(context, UserType.GUEST)
        // saveGuestTokens replaced the member's access token, so the first slot holds the guest's
        // token while the refresh token from saveTokens is unchanged.
        assertEquals(listOf("guest-access", "refresh", "guest-1", true, UserType.GUEST), session())

        UserPrefs.clearGuestData(context)
        // Cleared values read back as the empty string, false and NONE, never as null.
        assertEquals(listOf("", "refresh", "", false, UserType.NONE), session())
    }
}
