package ca.pridedor.android.library

import ca.pridedor.android.library.AccountSteps.context
import ca.pridedor.android.library.UserPrefs.UserType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The session state the sign-in, guest, sign-out and expiry paths leave behind. */
@RunWith(RobolectricTestRunner::class)
class UserPrefsTest {

    private fun session() = listOf(UserPrefs.getToken(context), UserPrefs.getRefreshToken(context),
        UserPrefs.getGuestId(context), UserPrefs.isLoggedIn(context), UserPrefs.getUserType(context))

    @Test
    fun clearEndsAMemberSessionButKeepsTheDevice() {
        assertEquals(UserType.NONE, UserPrefs.getUserType(context))
        UserPrefs.saveDeviceToken(context, "device")
        UserPrefs.saveTokens(context, "access", "refresh")
        UserPrefs.saveMe(context, "member", "member@example.org", "Alex", "Rivera")
        UserPrefs.setLoggedIn(context, UserType.REGISTERED)
        assertEquals(listOf("access", "refresh", "", true, UserType.REGISTERED), session())

        UserPrefs.clear(context)
        assertEquals(listOf("", "", "", false, UserType.NONE), session())
        assertEquals(listOf("", "", "", ""), UserPrefs.getMe(context))
        assertEquals("device", UserPrefs.getDeviceToken(context))
    }

    @Test
    fun clearGuestDataEndsOnlyTheGuestSession() {
        UserPrefs.saveTokens(context, "member-access", "refresh")
        UserPrefs.saveGuestTokens(context, "guest-access", "guest-1")
        UserPrefs.setLoggedIn(context, UserType.GUEST)
        assertEquals(listOf("guest-access", "refresh", "guest-1", true, UserType.GUEST), session())

        UserPrefs.clearGuestData(context)
        assertEquals(listOf("", "refresh", "", false, UserType.NONE), session())
    }
}
