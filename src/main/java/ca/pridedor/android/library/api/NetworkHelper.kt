/*
 * Wraps Retrofit calls in NetCall objects registered per owning class and id, so a screen can
 * cancel all its requests at once, and turns each HTTP response into a ResponseCode plus a JSON
 * payload for the listener. A NetCall holds one of three call kinds. start() dispatches to the
 * matching enqueue path, which maps the status code and hands the result to onResponse or
 * onRawResponse, or to onFailure on a transport error that was not a cancellation. A 401 (and a
 * 403 for JsonObject calls) routes into a token-refresh flow whose isRefreshing flag, listener
 * queue and lastTokenRefresh time are shared by every call, and setRefreshing(false, outcome)
 * flushes the listeners queued during a refresh. initialize() must run with a Context first, since
 * the refresh, session-expiry and maintenance-message paths read it through a weak reference and
 * fall back to onFailure or the raw error body when it is gone.
 */
package ca.pridedor.android.library.api

import android.content.Context
import android.util.Log

import ca.pridedor.android.library.Constants
import ca.pridedor.android.library.R
import ca.pridedor.android.library.UserPrefs
import ca.pridedor.android.library.getErrorBodyAsJson
import ca.pridedor.android.library.getErrorBodyAsJsonObject
import ca.pridedor.android.library.getStringOrNull

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.ref.WeakReference

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NetworkHelper {
    /**
     * Held weakly so the helper does not keep the Context alive; until initialize() runs, or after
     * the Context is collected, getWeakContext() returns null.
     */
    private var weakReference: WeakReference<Context>? = null
    /**
     * Two-level registry: owning class, then call id to NetCall. Entries leave only through
     * cancelAllForClass, cancelAll, or the pruning of finished calls inside builder.
     */
    private val classCalls = HashMap<Class<*>, ClassCallStorageObject>()
    
    fun getWeakContext(): Context? = weakReference?.get()
    /**
     * Epoch milliseconds of the last refresh start; it is 0 until the first one, so the first 401
     * after launch always qualifies for a refresh in shouldRefreshToken.
     */
    private var lastTokenRefresh: Long = 0
    /**
     * Shared by every NetCall: while true, new starts and further 401s are queued instead of being
     * sent or starting another refresh.
     */
    private var isRefreshing = false

    /**
     * onResponse listeners waiting on the running refresh; an entry is null when the waiting call
     * had no listener, and setRefreshing skips it through the ?. call.
     */
    private val refreshListenerCallback = arrayListOf<OnResponse?>()

    /**
     * Synchronized so the flag change and the flush of queued listeners happen together. Setting
     * it to false notifies every queued listener once with the refresh's outcome (TOKEN_REFRESHED,
     * EXPIRED_SESSION or UNKNOWN) and then clears the queue, so no listener is notified twice.
     */
    @Synchronized
    internal fun setRefreshing(value: Boolean, outcome: ResponseCode = ResponseCode.TOKEN_REFRESHED) {
        isRefreshing = value
        if (!value) {
            refreshListenerCallback.forEach {
                it?.onResponse(outcome, JsonObject())
            }
            refreshListenerCallback.clear()
        }
    }

    /**
     * The parameter is named for the application context; an Activity passed here would let the
     * weak reference clear once it is destroyed.
     */
    fun initialize(applicationContext: Context) {
        weakReference = WeakReference(applicationContext)
    }

    /**
     * Returns a new, unstarted NetCall; the caller still assigns a call and listeners and then
     * calls start().
     */
    fun builder(classId: Class<*>, id: String): NetCall {
        val call = NetCall()

        // Only one call is kept per class and id; a call already registered under the same id is
        // cancelled and replaced. Finished calls are dropped, but not while a token refresh runs,
        // which one of them may have started and cancelAllForClass still has to reach.
        val classCall = classCalls[classId]
        classCall?.calls?.values?.removeAll { it.hasFinished && !isRefreshing }
        if (classCall == null) {
            val classStorageObject = ClassCallStorageObject()
            classStorageObject.calls[id] = call
            classCalls[classId] = classStorageObject
        } else {
            // Cancelling the replaced call also cancels any refresh request it started; a
            // cancelled request's failure callback skips onFailure.
            classCall.calls[id]?.cancel()
            classCall.calls[id] = call
        }

        return call
    }

    /**
     * Registers under a random id that is never returned, so this call can later be reached only
     * through cancelAllForClass or cancelAll, not get() or replacement by id.
     */
    fun builder(classId: Class<*>): NetCall {
        val call = NetCall()
        var classCall = classCalls[classId]
        if (classCall == null)
            classCall = ClassCallStorageObject()
        classCall.calls.values.removeAll { it.hasFinished && !isRefreshing }

        // 62 symbols, 10 characters per id; the loop draws again only when the id collides with
        // one already in this class's bucket.
        val charset = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        var id: String
        do {
            id = (1..10).map { charset.random() }.joinToString("")
        } while (classCall.calls[id] != null)

        classCall.calls[id] = call
        // The bucket is stored only now because a freshly created one is not yet in classCalls.
        if (classCalls[classId] == null)
            classCalls[classId] = classCall

        return call
    }

    /**
     * Returns null both when the class has no bucket and when the id is absent or was pruned after
     * finishing.
     */
    fun get(classId: Class<*>, id: String): NetCall? {
        val classCall = classCalls[classId] ?: return null
        return classCall.calls[id]
    }

    /**
     * The class's bucket stays in classCalls, empty, so later builder calls reuse it.
     */
    fun cancelAllForClass(classId: Class<*>) {
        val classCall = classCalls[classId]
        if (classCall != null) {
            // Calls are cancelled and then dropped from the map.
            for ((_, call) in classCall.calls)
                call.cancel()
            classCall.calls.clear()
        }
    }

    /**
     * Cancels the calls of every class, then empties the whole registry, so get() returns null
     * until builder registers new calls.
     */
    fun cancelAll() {
        for (classCall in classCalls.values)
            for ((_, call) in classCall.calls)
                call.cancel()
        classCalls.clear()
    }

    /**
     * Logs in chunks of at most 2000 characters. For a 4500-character message repeatTimes is 2, so
     * i runs 0..2 and logs characters 0-2000, 2000-4000 and 4000-4500.
     */
    internal fun log(message: String) {
        if (message.length < 2000) {
            Log.d(Constants.TAG, message)
            return
        }
        var repeatTimes = message.length / 2000
        for (i in 0..repeatTimes) {
            if (2000 * (i + 1) >= message.length) {
                Log.d(Constants.TAG, message.substring(2000 * i))
            } else {
                Log.d(Constants.TAG, message.substring(2000 * i, 2000 * (i + 1)))
            }
        }
    }

    /**
     * Lazy singleton: the first getInstance() creates the one instance that holds the registry and
     * the shared refresh state.
     */
    companion object {
        private var instance: NetworkHelper? = null
        fun getInstance(): NetworkHelper {
            if (instance == null)
                instance = NetworkHelper()
            return instance!!
        }
    }

    /**
     * Per-class bucket of calls keyed by id.
     */
    private class ClassCallStorageObject {
        val calls = HashMap<String, NetCall>()
    }

    /**
     * Receives the mapped status and a JSON object; for a missing or non-object body the object is
     * empty, not null.
     */
    fun interface OnResponse {
        fun onResponse(responseCode: ResponseCode, data: JsonObject)
    }

    /**
     * Called on transport failures that were not cancellations, and when the refresh or session
     * paths have no Context.
     */
    fun interface OnFailure {
        fun onFailure()
    }

    /**
     * Raw calls only; on every outcome other than SUCCESS the body is an empty ResponseBody, never
     * the server's error body.
     */
    fun interface OnRawResponse {
        fun onRawResponse(responseCode: ResponseCode, rawData: ResponseBody)
    }

    /**
     * Inner class so each call reaches the singleton's registry, refresh flag, listener queue and
     * lastTokenRefresh.
     */
    inner class NetCall {
        /**
         * -1 until a call property is assigned; each setter overwrites it, so with several set
         * start() runs only the last one assigned, while cancel() cancels all of them.
         */
        private var callType = -1
        var jsonCall: Call<JsonObject>? = null
            /*
            * Set a JsonObject call
            * */
            set(value) {
                field = value
                callType = 0
            }

        /* Set a JsonElement call */
        var jsonElement: Call<JsonElement>? = null
            set(value) {
                field = value
                callType = 1
            }

        /*
        * Set a raw response call
        * */
        var rawCall: Call<ResponseBody>? = null
            set(value) {
                field = value
                callType = 2
            }

        /**
         * Also receives refresh and session outcomes; for raw calls start() fills it in when it
         * was left null.
         */
        var onResponse: OnResponse? = null
        var onFailure: OnFailure? = null
        var onRawResponse: OnRawResponse? = null

        /**
         * Each setter returns this NetCall so a call can be configured and started in one chain.
         */
        fun setJsonCall(call: Call<JsonObject>) = apply { jsonCall = call }
        fun setJsonElement(call: Call<JsonElement>) = apply { jsonElement = call }
        fun setRawCall(call: Call<ResponseBody>) = apply { rawCall = call }
        fun setOnResponse(listener: OnResponse) = apply { onResponse = listener }
        fun setOnFailure(listener: OnFailure) = apply { onFailure = listener }
        fun setOnRawResponse(listener: OnRawResponse) = apply { onRawResponse = listener }

        /**
         * Set at the top of each enqueue callback, before any listener runs; builder reads it to
         * prune.
         */
        private var _hasFinished = false
        val hasFinished: Boolean
            get() = _hasFinished

        /**
         * True when more than 120000 ms have passed since the last refresh started. A 401 inside
         * that window ends the session instead of refreshing again: a refresh at t and a 401 at t
         * + 90000 ms gives false.
         */
        internal fun shouldRefreshToken(): Boolean {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastTokenRefresh > 2 * 60 * 1000) {
                return true
            }
            return false
        }

        /**
         * True when the request carried a token that a refresh has replaced since it was sent. With
         * no token saved (the session has ended) there is nothing to send it again with.
         */
        private fun sentWithReplacedToken(call: Call<*>): Boolean {
            val context = getWeakContext() ?: return false
            val sent = call.request().header("Authorization") ?: return false
            val token = UserPrefs.getToken(context).takeIf { it.isNotEmpty() } ?: return false
            // Compares the sent header with the saved token formatted through the same string
            // resource, so any difference, not only a missing header, counts as replaced.
            return sent != context.getString(R.string.api_bearer_token, token)
        }

        /*
        * Start a JsonCall Network
        * */
        private fun startNormal() {
            // Each callback sets _hasFinished first, so builder can prune this call even when a
            // listener throws.
            jsonCall?.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    _hasFinished = true
                    // A call stopped by cancel() through builder, cancelAllForClass or cancelAll
                    // ends here with isCanceled true, and the caller is not told.
                    if (!call.isCanceled) {
                        onFailure?.onFailure()
                    }
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    _hasFinished = true

                    // Both the local log and the Crashlytics breadcrumb carry URL, status and
                    // message; only the local log gets the body.
                    this@NetworkHelper.log(">>> ${call.request().url} -> ${response.code()} - ${response.message()}")
                    Firebase.crashlytics.log(">>> ${call.request().url} -> ${response.code()} - ${response.message()}")
                    response.body()?.let {
                        this@NetworkHelper.log("| $it")
                    }

                    val responseCode = response.code()
                    // A successful status with no body, such as a 204, reports UNKNOWN with an
                    // empty object.
                    if (responseCode in 200..299) {
                        response.body()?.also { data ->
                            onResponse?.onResponse(ResponseCode.SUCCESS, data)
                        } ?: run {
                            onResponse?.onResponse(ResponseCode.UNKNOWN, JsonObject())
                        }
                    } else if (responseCode in 500..599) {
                        // A 503 becomes a local maintenance text under "message" when the Context
                        // is available; other 5xx codes, or a 503 without a Context, pass the
                        // parsed error body.
                        val data = if (response.code() == 503) {
                            getWeakContext()?.let { context ->
                                JsonObject().apply {
                                    addProperty(
                                        "message",
                                        context.getString(R.string.alert_message_server_maintenance)
                                    )
                                }
                            } ?: response.getErrorBodyAsJson()
                        } else {
                            response.getErrorBodyAsJson()
                        }
                        Log.d(Constants.TAG, data.toString())
                        onResponse?.onResponse(ResponseCode.SERVER_ERROR, data)
                    } else if (responseCode == 400) {
                        val data = response.getErrorBodyAsJson()
                        Log.d(Constants.TAG, data.toString())

                        onResponse?.onResponse(ResponseCode.BAD_REQUEST, data)
                    } else if (responseCode == 401 || responseCode == 403) {
                        val data = response.getErrorBodyAsJson()

                        // A 401 or 403 never passes the error body to onResponse. The caller gets
                        // TOKEN_REFRESHED, EXPIRED_SESSION or UNKNOWN from the refresh path, is
                        // queued behind a refresh already running, or is told TOKEN_REFRESHED when
                        // its token was already replaced by a refresh.
                        if (isRefreshing) {
                            // The queued listener later gets the refresh outcome from
                            // setRefreshing(false, outcome); this request is not retried here.
                            refreshListenerCallback.add(onResponse)
                        } else if (sentWithReplacedToken(call)) {
                            onResponse?.onResponse(ResponseCode.TOKEN_REFRESHED, JsonObject())
                        } else {
                            // Outside the 2-minute window a refresh starts and this call's
                            // onResponse hears its outcome; inside it, the saved session is
                            // cleared and EXPIRED_SESSION is reported.
                            if (shouldRefreshToken()) refreshToken() else expiredSession()
                        }
                        Log.d(Constants.TAG, data.toString())
                    } else if (responseCode == 404) {
                        val data = response.getErrorBodyAsJson()
                        onResponse?.onResponse(ResponseCode.NOT_FOUND, data)
                    } else if (responseCode == 409) {
                        val data = response.getErrorBodyAsJson()
                        onResponse?.onResponse(ResponseCode.CONFLICT, data)
                    } else if (responseCode == 422) {
                        val data = response.getErrorBodyAsJson()
                        Log.d(Constants.TAG, data.toString())

                        onResponse?.onResponse(ResponseCode.INVALID_DATA, data)
                    } else {
                        // Any status not matched above, such as 402 or 410, reports UNKNOWN with
                        // the parsed error body.
                        val data = response.getErrorBodyAsJson()
                        Log.d(Constants.TAG, data.toString())

                        onResponse?.onResponse(ResponseCode.UNKNOWN, data)
                    }
                }
            })
        }

        /*
        * Start a JsonElement Network call
        * */
        private fun startJsonElement() {
            // Unlike startNormal, only 401 enters the refresh path, 403, 404 and 409 fall through
            // to UNKNOWN, and error bodies are read with getErrorBodyAsJsonObject.
            jsonElement?.enqueue(object : Callback<JsonElement> {
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    _hasFinished = true
                    if (!call.isCanceled) {
                        onFailure?.onFailure()
                    }
                }

                override fun onResponse(
                    call: Call<JsonElement>,
                    response: Response<JsonElement>
                ) {
                    _hasFinished = true

                    this@NetworkHelper.log(">>> ${call.request().url} -> ${response.code()} - ${response.message()}")
                    Firebase.crashlytics.log(">>> ${call.request().url} -> ${response.code()} - ${response.message()}")
                    response.body()?.also {
                        this@NetworkHelper.log("| $it")
                    }

                    val responseCode = response.code()
                    if (responseCode in 200..299) {
                        if (response.body() == null) {
                            onResponse?.onResponse(ResponseCode.UNKNOWN, JsonObject())
                        } else {
                            // A body that is not an object (an array or a primitive) is reported
                            // as an empty JsonObject.
                            onResponse?.onResponse(ResponseCode.SUCCESS, response.body() as? JsonObject ?: JsonObject())
                        }
                    } else if (responseCode in 500..599) {
                        val data = if (response.code() == 503) {
                            getWeakContext()?.let { context ->
                                JsonObject().apply {
                                    addProperty(
                                        "message",
                                        context.getString(R.string.alert_message_server_maintenance)
                                    )
                                }
                            } ?: response.getErrorBodyAsJsonObject()
                        } else {
                            response.getErrorBodyAsJsonObject()
                        }
                        Log.d(Constants.TAG, data.toString())
                        onResponse?.onResponse(ResponseCode.SERVER_ERROR, data)
                    } else if (responseCode == 400) {
                        val data = response.getErrorBodyAsJsonObject()
                        Log.d(Constants.TAG, data.toString())
                        onResponse?.onResponse(ResponseCode.BAD_REQUEST, data)
                    } else if (responseCode == 401) {
                        val data = response.getErrorBodyAsJsonObject()
                        if (isRefreshing) {
                            refreshListenerCallback.add(onResponse)
                        } else if (sentWithReplacedToken(call)) {
                            onResponse?.onResponse(ResponseCode.TOKEN_REFRESHED, JsonObject())
                        } else {
                            if (shouldRefreshToken()) refreshToken() else expiredSession()
                        }
                        Log.d(Constants.TAG, data.toString())
                    } else if (responseCode == 422) {
                        val data = response.getErrorBodyAsJsonObject()
                        Log.d(Constants.TAG, data.toString())
                        onResponse?.onResponse(ResponseCode.INVALID_DATA, data)
                    } else {
                        val data = response.getErrorBodyAsJsonObject()
                        Log.d(Constants.TAG, data.toString())
                        onResponse?.onResponse(ResponseCode.UNKNOWN, data)
                    }
                }
            })
        }

        /*
        * Start a Raw Network Call
        * */
        private fun startRaw() {
            // Listeners get status categories only: no error body is read or logged locally, and
            // every non-success branch passes an empty body.
            rawCall?.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    _hasFinished = true
                    if (!call.isCanceled) {
                        onFailure?.onFailure()
                    }
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    _hasFinished = true
                    Firebase.crashlytics.log(">>> ${call.request().url} -> ${response.code()} - ${response.message()}")

                    // Built for each response so every listener gets its own empty body.
                    val empty = ResponseBody.create(null, "")

                    val responseCode = response.code()
                    if (responseCode in 200..299) {
                        response.body()?.also { data ->
                            onRawResponse?.onRawResponse(ResponseCode.SUCCESS, data)
                        } ?: onRawResponse?.onRawResponse(ResponseCode.UNKNOWN, empty)
                    } else if (responseCode in 500..599) {
                        onRawResponse?.onRawResponse(ResponseCode.SERVER_ERROR, empty)
                    } else if (responseCode == 400) {
                        onRawResponse?.onRawResponse(ResponseCode.BAD_REQUEST, empty)
                    } else if (responseCode == 401) {
                        // The 401 outcomes go through onResponse, which start() wires to
                        // onRawResponse when the caller set none.
                        if (isRefreshing) {
                            refreshListenerCallback.add(onResponse)
                        } else if (sentWithReplacedToken(call)) {
                            onResponse?.onResponse(ResponseCode.TOKEN_REFRESHED, JsonObject())
                        } else if (shouldRefreshToken()) {
                            refreshToken()
                        } else {
                            expiredSession()
                        }
                    } else if (responseCode == 422) {
                        // 422 shares UNKNOWN with every unmatched status here, unlike the
                        // INVALID_DATA that the JSON paths report.
                        onRawResponse?.onRawResponse(ResponseCode.UNKNOWN, empty)
                    } else {
                        onRawResponse?.onRawResponse(ResponseCode.UNKNOWN, empty)
                    }
                }
            })
        }

        /*
        * Start our network call
        * */
        fun start() {
            // The refresh and expired-session outcomes of a 401 are reported through onResponse,
            // so a raw call without one hears them through onRawResponse.
            if (callType == 2 && onResponse == null) {
                onResponse = OnResponse { code, _ -> onRawResponse?.onRawResponse(code, ResponseBody.create(null, "")) }
            }
            // While a refresh runs, this start() never enqueues the request: only the listener is
            // queued and later gets the refresh outcome, so getting the data takes another start.
            if (isRefreshing) {
                refreshListenerCallback.add(onResponse)
                return
            }

            // Throws when no call property was ever assigned.
            when (callType) {
                0 -> startNormal()
                1 -> startJsonElement()
                2 -> startRaw()
                else -> throw RuntimeException("network call not set")
            }
        }

        /**
         * Cancels all three call slots and any refresh request this call started; null slots are
         * skipped.
         */
        fun cancel() {
            jsonCall?.cancel()
            jsonElement?.cancel()
            rawCall?.cancel()
            refreshCall?.cancel()
        }

        /**
         * Kept so cancel() can abort a refresh request in flight.
         */
        internal var refreshCall: Call<JsonObject>? = null

        internal fun refreshToken() {
            // Set before any early return; every outcome, onFailure included, sets it back to false.
            setRefreshing(true)
            // Recorded at the start, so the 2-minute window in shouldRefreshToken counts from when
            // a refresh began, whether it succeeded or not.
            lastTokenRefresh = System.currentTimeMillis()

            getWeakContext()?.also { context ->
                if (UserPrefs.getUserType(context) == UserPrefs.UserType.GUEST) {
                    refreshGuest()
                    return@also
                }

                val refreshToken = UserPrefs.getRefreshToken(context)
                val postData = JsonObject().apply {
                    addProperty(context.getString(R.string.api_refresh_token), refreshToken)
                }

                refreshCall = ApiClient.getClient().create(ApiService::class.java).refreshToken(postData)
                refreshCall?.enqueue(object : Callback<JsonObject> {
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        Firebase.crashlytics.log("refreshToken: onFailure")
                        Firebase.crashlytics.log(t.stackTraceToString())
                        Firebase.crashlytics.recordException(t)

                        if (!call.isCanceled) {
                            onFailure?.onFailure()
                        }
                        // Queued listeners hear UNKNOWN only after this call's own onFailure.
                        setRefreshing(false, ResponseCode.UNKNOWN)
                    }

                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        // Read again because the weak reference may have cleared while the request
                        // was in flight; without a Context nothing is saved and the queue hears
                        // UNKNOWN.
                        val ctx = getWeakContext() ?: run {
                            Firebase.crashlytics.recordException(Exception("Cannot refresh token. Context null (2)"))
                            onFailure?.onFailure()
                            setRefreshing(false, ResponseCode.UNKNOWN)
                            return
                        }

                        val data = response.body()
                        // Only logs the failure; the branches below choose the outcome.
                        if (!response.isSuccessful || data == null) {
                            Firebase.crashlytics.log("REFRESH RESPONSE: (code ${response.code()}) $data")
                            Firebase.crashlytics.recordException(Exception("Token refresh failed"))
                        }

                        // Stays EXPIRED_SESSION for a success missing either token and for a 404;
                        // both clear the session through expiredSession.
                        var outcome = ResponseCode.EXPIRED_SESSION
                        if (response.isSuccessful && data != null) {
                            val accessToken =
                                data.getStringOrNull(ctx.getString(R.string.api_access_token))
                            val refreshToken =
                                data.getStringOrNull(ctx.getString(R.string.api_refresh_token))

                            if (accessToken == null || refreshToken == null) {
                                Firebase.crashlytics.recordException(Exception("Cannot refresh token. Data null"))
                                expiredSession()
                            } else {
                                // Both tokens are saved before any listener runs, so a request
                                // sent after TOKEN_REFRESHED carries the new token and
                                // sentWithReplacedToken treats the old header as replaced.
                                UserPrefs.saveTokens(context, accessToken, refreshToken)
                                outcome = ResponseCode.TOKEN_REFRESHED
                                onResponse?.onResponse(ResponseCode.TOKEN_REFRESHED, JsonObject())
                            }
                        } else if (response.code() == 404) {
                            expiredSession()
                        } else { // token could not be refreshed
                            outcome = ResponseCode.UNKNOWN
                            onResponse?.onResponse(ResponseCode.UNKNOWN, JsonObject())
                        }
                        // Runs after the outcome has been reported to this call's own onResponse,
                        // so queued listeners hear the same outcome only after this call's result.
                        setRefreshing(false, outcome)
                    }
                })
            } ?: run {
                Firebase.crashlytics.recordException(Exception("Cannot refresh token. Context null (1)"))
                onFailure?.onFailure()
                setRefreshing(false, ResponseCode.UNKNOWN)
                return
            }
        }

        /**
         * Clears all saved user data and reports EXPIRED_SESSION to this call only; queued
         * listeners hear it later through setRefreshing in refreshToken. Reached straight from a
         * 401, it leaves isRefreshing untouched. With no Context, onFailure runs and nothing is
         * cleared.
         */
        internal fun expiredSession() {
            getWeakContext()?.also { context ->
                UserPrefs.clear(context)
                onResponse?.onResponse(ResponseCode.EXPIRED_SESSION, JsonObject())
            } ?: onFailure?.onFailure()
        }

        /**
         * Posts the device token, platform and community id to guest login; success needs both an
         * access token and a guest id, otherwise onFailure runs and the queue hears UNKNOWN.
         */
        private fun refreshGuest() {
            getWeakContext()?.also { context ->
                val postData = JsonObject().apply {
                    addProperty("deviceToken", UserPrefs.getDeviceToken(context))
                    addProperty("platform", "ANDROID")
                    addProperty(context.getString(R.string.api_community_id), context.getString(R.string.community_id))
                }

                // Not stored in refreshCall, so cancel() does not reach this request.
                ApiClient.getClient().create(ApiService::class.java).guestLogin(postData)
                    .enqueue(object : Callback<JsonObject> {
                        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                            onFailure?.onFailure()
                            setRefreshing(false, ResponseCode.UNKNOWN)
                        }

                        override fun onResponse(
                            call: Call<JsonObject>,
                            response: Response<JsonObject>
                        ) {
                            val data = response.body()
                            if (response.isSuccessful && data != null) {
                                val accessToken =
                                    data.getStringOrNull(context.getString(R.string.api_access_token))
                                val guestId =
                                    data.getStringOrNull(context.getString(R.string.api_guest_id))

                                if (accessToken == null || guestId == null) {
                                    onFailure?.onFailure()
                                    setRefreshing(false, ResponseCode.UNKNOWN)
                                } else {
                                    UserPrefs.saveGuestTokens(context, accessToken, guestId)
                                    onResponse?.onResponse(ResponseCode.TOKEN_REFRESHED, JsonObject())
                                    // The default outcome, TOKEN_REFRESHED, reaches queued
                                    // listeners after this call's own listener.
                                    setRefreshing(false)
                                }
                            } else {
                                onFailure?.onFailure()
                                setRefreshing(false, ResponseCode.UNKNOWN)
                            }
                        }
                    })
            } ?: run {
                onFailure?.onFailure()
                setRefreshing(false, ResponseCode.UNKNOWN)
                return
            }
        }
    }

    /**
     * SERVER_ERROR covers any 5xx, BAD_REQUEST is 400, NOT_FOUND and CONFLICT come only from
     * JsonObject calls, INVALID_DATA is 422 on the JSON paths, EXPIRED_SESSION and TOKEN_REFRESHED
     * come from the token flow, and UNKNOWN covers the rest.
     */
    enum class ResponseCode {
        SUCCESS,
        SERVER_ERROR,
        INVALID_DATA,
        NOT_FOUND,
        CONFLICT,
        BAD_REQUEST,
        EXPIRED_SESSION,
        TOKEN_REFRESHED,
        UNKNOWN
    }
}
