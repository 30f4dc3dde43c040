/*
 * Drives NetworkHelper against the test server through the app's Retrofit client. Each test signs
 * a new member in, saves the tokens in UserPrefs, starts calls through the helper's builder and
 * collects every answer its listener is given. Answers reach the listener on the main looper, so
 * the helpers wait for OkHttp to finish and then for the collected list to fill. The tests cover
 * the mapping of HTTP statuses to ResponseCode, cancelling by class, and how a 401 sets off a
 * token refresh that every affected caller learns about once. freshNetworkHelper runs before and
 * after each test, so no helper state carries from one test to the next.
 */
package ca.pridedor.android.library.api

import android.os.Looper
import ca.pridedor.android.library.AccountSteps
import ca.pridedor.android.library.TestSupport.context
import ca.pridedor.android.library.TestSupport
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.api.NetworkHelper.ResponseCode
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import retrofit2.Call

@RunWith(RobolectricTestRunner::class)
class NetworkHelperTest {
    private lateinit var api: ApiService
    private lateinit var credentials: JsonObject
    /**
     * Read again on every use, so after a refresh the header carries the newest access token saved
     * in UserPrefs.
     */
    private val bearer get() = "Bearer ${UserPrefs.getToken(context)}"

    /** A member signed in on this device, as LoginActivity leaves it. */
    @Before
    fun signedIn() {
        AccountSteps.freshNetworkHelper()
        // The helper is initialized with the context right after freshNetworkHelper, before any
        // call is built.
        NetworkHelper.getInstance().initialize(context)
        // The value is unused; only the access matters, and it comes before ApiClient is asked for
        // a client.
        TestSupport.server
        api = ApiClient.getClient().create(ApiService::class.java)
        credentials = JsonObject().apply {
            addProperty("credential", TestSupport.newMember().username)
            addProperty("password", TestSupport.PASSWORD)
            addProperty("communityId", "1")
        }
        // The sign-in is executed synchronously, outside NetworkHelper, so the session exists
        // before the test body runs. The !! fails the setup if the body is empty.
        val tokens = api.login(credentials).execute().body()!!
        UserPrefs.saveTokens(context, tokens["accessToken"].asString, tokens["refreshToken"].asString)
        UserPrefs.setLoggedIn(context, UserPrefs.UserType.REGISTERED)
    }

    @After
    fun freshProcess() = AccountSteps.freshNetworkHelper()

    /** Starts the call through NetworkHelper and collects every answer its listener gets. */
    private fun start(call: Call<JsonObject>): MutableList<Pair<ResponseCode, JsonObject>> {
        val answers = mutableListOf<Pair<ResponseCode, JsonObject>>()
        // The call is registered under this test class, which is the class that cancelAllForClass
        // later matches.
        NetworkHelper.getInstance().builder(javaClass).setJsonCall(call)
            .setOnResponse { code, data -> answers.add(code to data) }.start()
        // The list is returned while still empty and fills only when the main looper delivers the
        // answer.
        return answers
    }

    private fun startElement(call: Call<JsonElement>): MutableList<Pair<ResponseCode, JsonObject>> {
        val answers = mutableListOf<Pair<ResponseCode, JsonObject>>()
        // The name "element" is the key that get(javaClass, "element") looks up after a cancel.
        NetworkHelper.getInstance().builder(javaClass, "element").setJsonElement(call)
            .setOnResponse { code, data -> answers.add(code to data) }.start()
        return answers
    }

    /** Waits until OkHttp has let go of every call; their answers then wait on the main looper. */
    private fun offTheWire() {
        val http = ApiClient.getClient().callFactory() as OkHttpClient
        val end = System.currentTimeMillis() + 10_000
        // Polls every 10 ms. check throws IllegalStateException if calls are still running 10
        // seconds after the start.
        while (http.dispatcher.runningCallsCount() > 0) check(System.currentTimeMillis() < end).also { Thread.sleep(10) }
    }

    private fun answer(call: Call<JsonObject>): Pair<ResponseCode, JsonObject> {
        val answers = start(call)
        TestSupport.waitFor { answers.isNotEmpty() }
        // single() fails if the listener has been called more than once by the time the first
        // answer is seen.
        return answers.single()
    }

    @Test
    fun statusCodesMapToResponseCodesWithTheServerMessage() {
        assertEquals(ResponseCode.SUCCESS, answer(api.getMe(bearer)).first)
        val notFound = answer(api.getFeedItem(bearer, "no-such-post"))
        // The server's message from the error body reaches the listener unchanged, alongside the
        // mapped code.
        assertEquals(ResponseCode.NOT_FOUND to "Feed item not found.", notFound.first to notFound.second["message"].asString)
        val invalid = answer(api.getFeed(bearer, -1, null, null))
        // A page of -1 is rejected with the server's validation message and maps to INVALID_DATA.
        assertEquals(ResponseCode.INVALID_DATA to "page must be a whole number from 0 up.", invalid.first to invalid.second["message"].asString)
        val names = JsonObject().apply { addProperty("firstName", "Ada"); addProperty("lastName", "Byron") }
        // updateProfile returns a JsonElement, so it goes through setJsonElement, yet the listener
        // still receives a JsonObject.
        val updated = startElement(api.updateProfile(bearer, names))
        TestSupport.waitFor { updated.isNotEmpty() }
        assertEquals(ResponseCode.SUCCESS to "Ada", updated.single().first to updated.single().second["user"].asJsonObject["firstName"].asString)
    }

    @Test
    fun aCancelledCallIsNotAnsweredAndIsDropped() {
        val names = JsonObject().apply { addProperty("firstName", "Ada"); addProperty("lastName", "Byron") }
        val answers = TestSupport.state {
            // The cancel runs inside state, so it lands before the server can answer the call.
            startElement(api.updateProfile(bearer, names)).also { NetworkHelper.getInstance().cancelAllForClass(NetworkHelperTest::class.java) }
        }
        AccountSteps.callsAnswered()
        // After every call is answered, 100 ms more gives any late delivery time to reach the list
        // before it is checked for being empty.
        TestSupport.settle(100)
        assertEquals(emptyList<Any>(), answers)
        // The cancelled call is also removed from the helper's registry under its name.
        assertNull(NetworkHelper.getInstance().get(javaClass, "element"))
    }

    @Test
    fun aCallSentWithTheTokenARefreshReplacedIsToldToRetryUntilTheSessionEnds() {
        // Keeps the header from before the refresh, so it can be sent again after the refresh has
        // replaced it.
        val old = bearer
        AccountSteps.expireSession()
        // The 401 starts a refresh, and the caller is told TOKEN_REFRESHED instead of getting the
        // failure. bearer now reads the new token, as the SUCCESS two lines down shows.
        assertEquals(ResponseCode.TOKEN_REFRESHED, answer(api.getMe(bearer)).first)
        // A call that still carries the replaced token is also told to retry, because a newer
        // token exists to send it with.
        assertEquals(ResponseCode.TOKEN_REFRESHED, answer(api.getMe(old)).first)
        assertEquals(ResponseCode.SUCCESS, answer(api.getMe(bearer)).first)

        // A second 401 within the refresh window ends the session; a late one on the token before
        // it has no newer token to be sent again with.
        val last = bearer
        AccountSteps.expireSession()
        assertEquals(ResponseCode.EXPIRED_SESSION, answer(api.getMe(bearer)).first)
        assertEquals(ResponseCode.EXPIRED_SESSION, answer(api.getMe(last)).first)
    }

    @Test
    fun aRefreshCancelledWithItsScreenLetsLaterCallsGoOut() {
        AccountSteps.expireSession()
        start(api.getMe(bearer))
        // Waiting until OkHttp is done means the 401 has arrived, so idling the looper delivers it
        // and starts the refresh.
        offTheWire()
        TestSupport.state {
            // The 401 starts the refresh, which the stand-in holds while its state is locked here.
            shadowOf(Looper.getMainLooper()).idle()
            // The refresh is cancelled together with this class's calls while the server is still
            // holding it.
            NetworkHelper.getInstance().cancelAllForClass(NetworkHelperTest::class.java)
        }
        AccountSteps.callsAnswered()
        // login needs no token, so SUCCESS shows that later calls are sent instead of being held
        // behind the cancelled refresh.
        assertEquals(ResponseCode.SUCCESS, answer(api.login(credentials)).first)
    }

    @Test
    fun callsMetDuringARefreshWaitForItAndAreToldOnceToRetry() {
        val oldRefresh = UserPrefs.getRefreshToken(context)
        AccountSteps.expireSession()
        val first = start(api.getMe(bearer))
        offTheWire()
        val second = TestSupport.state {
            // The stand-in holds the refresh request while its state is locked here.
            shadowOf(Looper.getMainLooper()).idle()
            // This call is started while the refresh is held, so it meets the refresh in progress
            // instead of starting one.
            start(api.getMe(bearer))
        }

        TestSupport.waitFor { first.isNotEmpty() && second.isNotEmpty() }
        TestSupport.settle(100)
        // Exactly one TOKEN_REFRESHED in each list shows that both callers are told once. The 100
        // ms settle gives any duplicate answer time to appear.
        assertEquals(listOf(ResponseCode.TOKEN_REFRESHED), first.map { it.first })
        assertEquals(listOf(ResponseCode.TOKEN_REFRESHED), second.map { it.first })
        // The refresh saved a new refresh token in place of the one in use before.
        assertNotEquals(oldRefresh, UserPrefs.getRefreshToken(context))
        assertEquals(ResponseCode.SUCCESS, answer(api.getMe(bearer)).first)
    }
}
