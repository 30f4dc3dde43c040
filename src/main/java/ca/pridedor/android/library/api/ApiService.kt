/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, which a Retrofit instance such as
 * the one ApiClient builds turns into a working client. Every method returns a plain Call rather
 * than an Rx type, so callers must execute or enqueue each request themselves. Authenticated
 * methods take the raw Authorization header value, so the caller supplies any scheme prefix. Many
 * member endpoints have an open twin under v2/open with the same parameters, used with guest
 * credentials. Data-bearing replies are typed JsonObject, replies whose body may be any JSON value
 * are JsonElement, and document downloads are a raw ResponseBody.
 */
package ca.pridedor.android.library.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    //  Used for anonymous users
    @Headers("Accept: application/json")
    @POST("v2/open/mobile/login")
    fun guestLogin(@Body payload: JsonObject): Call<JsonObject>

    /**
     * Member sign-in. The reply is handed back unparsed, and nothing here stores a token from it.
     */
    @Headers("Accept: application/json")
    @POST("v1/users/mobile/login")
    fun login(@Body payload: JsonObject): Call<JsonObject>

    /**
     * Sends both the Authorization header and a JSON body, and the header value is passed exactly
     * as given.
     */
    @Headers("Accept: application/json")
    @POST("v1/users/logout")
    fun logout(@Header("Authorization") authAccess: String, @Body payload: JsonObject): Call<JsonElement>

    /**
     * Sends no Authorization header, so any refresh credential has to travel inside the payload.
     */
    @Headers("Accept: application/json")
    @POST("v1/users/mobile/refresh")
    fun refreshToken(@Body payload: JsonObject): Call<JsonObject>

    @Headers("Accept: application/json")
    @POST("v1/users/mobile/reset-request")
    fun resetPassword(@Body payload: JsonObject): Call<JsonElement>

    //  Member
    @GET("v1/users/mobile/me")
    @Headers("Accept: application/json")
    fun getMe(@Header("Authorization") token: String): Call<JsonObject>

    @Headers("Accept: application/json")
    @POST("v1/users")
    fun createMember(@Body payload: JsonObject): Call<JsonElement>

    /**
     * Identifies the account only through the Authorization header, with no id or body in the
     * request.
     */
    @DELETE("v1/users/mobile/deletion")
    @Headers("Accept: application/json")
    fun deleteUser(@Header("Authorization") token: String): Call<JsonElement>

    @Headers("Accept: application/json")
    @POST("v1/member/deviceToken")
    fun createMemberDevice(@Header("Authorization") token: String, @Body payload: JsonObject): Call<JsonElement>

    @Headers("Accept: application/json")
    @PATCH("v1/users/me/profile")
    fun updateProfile(@Header("Authorization") token: String, @Body payload: JsonObject): Call<JsonElement>

    @Headers("Accept: application/json")
    @PATCH("v1/users/me/password")
    fun updatePassword(@Header("Authorization") token: String, @Body payload: JsonObject): Call<JsonElement>

    //  Analytics
    @Headers("Accept: application/json")
    @POST("v1/analytics/content/{id}")
    fun createContentActivity(@Header("Authorization") token: String, @Path("id") id: String): Call<JsonElement>

    /**
     * Like createContentActivity, the id is placed in the path and no body is sent.
     */
    @Headers("Accept: application/json")
    @POST("v1/analytics/conversion/{id}")
    fun createConversionActivity(@Header("Authorization") token: String, @Path("id") id: String): Call<JsonElement>

    //  Feed
    @GET("v2/feeds/mobile/feed")
    @Headers("Accept: application/json")
    fun getFeed(
        @Header("Authorization") token: String,
        @Query("page") page: Int?,
        @Query("type") type: String?,
        @Query(value = "needle[]", encoded = true) filtered: List<String>?
    ): Call<JsonObject>

    /**
     * Takes the same query as getFeed. A null page, type or list drops that parameter, and a list
     * repeats needle[] once for each entry. Because encoded is true, each filter string goes into
     * the URL as given and must already be percent-encoded.
     */
    @GET("v2/feeds/open")
    @Headers("Accept: application/json")
    fun getOpenFeed(
        @Header("Authorization") token: String,
        @Query("page") page: Int?,
        @Query("type") type: String?,
        @Query(value = "needle[]", encoded = true) filtered: List<String>?
    ): Call<JsonObject>

    @GET("v1/feed/feedItem/{id}")
    @Headers("Accept: application/json")
    fun getFeedItem(@Header("Authorization") token: String, @Path("id") id: String): Call<JsonObject>

    /**
     * The open twin of getFeedItem, with an identical signature and only the path differing.
     */
    @GET("v2/open/feedItem/{id}")
    @Headers("Accept: application/json")
    fun getOpenFeedItem(@Header("Authorization") token: String, @Path("id") id: String): Call<JsonObject>

    //  Forms
    @Headers("Accept: application/json")
    @POST("v1/base/forms/mobile/submission")
    fun submitForm(@Header("Authorization") token: String, @Body payload: JsonObject): Call<JsonElement>

    @Headers("Accept: application/json")
    @POST("v2/open/forms/submission")
    fun submitOpenForm(@Header("Authorization") token: String, @Body payload: JsonObject): Call<JsonElement>

    //  Guest Access
    @Headers("Accept: application/json")
    @POST("v2/open/access")
    fun guestAccess(@Header("Authorization") authAccess: String, @Body payload: JsonObject): Call<JsonElement>

    //  Likes
    @GET("v2/likes/mobile/me")
    @Headers("Accept: application/json")
    fun getUserLikedIds(@Header("Authorization") token: String): Call<JsonObject>

    /**
     * Like and dislike send no body, so the feed id in the path is the only input besides the
     * token.
     */
    @Headers("Accept: application/json")
    @POST("v2/likes/{feedId}/like")
    fun likePost(
        @Header("Authorization") token: String,
        @Path("feedId") feedId: String
    ): Call<JsonElement>

    @Headers("Accept: application/json")
    @POST("v2/likes/{feedId}/dislike")
    fun dislikePost(
        @Header("Authorization") token: String,
        @Path("feedId") feedId: String
    ): Call<JsonElement>

    /**
     * A null page leaves the page parameter out of the query.
     */
    @GET("v2/likes/mobile/feed")
    @Headers("Accept: application/json")
    fun getLikedPosts(@Header("Authorization") token: String, @Query("page") page: Int?): Call<JsonObject>

    //  Tags
    @GET("v1/tags/mobile/popular")
    @Headers("Accept: application/json")
    fun getPopularTags(@Header("Authorization") token: String): Call<JsonObject>

    @GET("v2/open/tags/popular")
    @Headers("Accept: application/json")
    fun getOpenPopularTags(@Header("Authorization") token: String): Call<JsonObject>

    /**
     * A null searchTerm omits needle. Unlike the feed calls, needle here is a single value that
     * Retrofit percent-encodes itself.
     */
    @GET("v1/tags/mobile/search")
    @Headers("Accept: application/json")
    fun searchTags(@Header("Authorization") token: String, @Query("needle") searchTerm: String?): Call<JsonObject>

    @GET("v2/open/tags/search")
    @Headers("Accept: application/json")
    fun searchOpenTags(@Header("Authorization") token: String, @Query("needle") searchTerm: String?): Call<JsonObject>

    //  Documents
    @GET("v1/download/feedItem/document/{document_id}")
    @Headers("Accept: application/json")
    fun getDocument(
        @Header("Authorization") token: String,
        @Path("document_id") docId: String
    ): Call<ResponseBody>

    /**
     * Returns the raw ResponseBody rather than parsed JSON. The caller reads the stream and must
     * close it.
     */
    @GET("v2/open/download/{document_id}")
    @Headers("Accept: application/json")
    fun getOpenDocument(
        @Header("Authorization") token: String,
        @Path("document_id") docId: String
    ): Call<ResponseBody>

    /**
     * The document id goes into the path and the approval details go in the JSON body.
     */
    @Headers("Accept: application/json")
    @POST("v1/base/documents/{document_id}/approval")
    fun submitApproval(
        @Header("Authorization") token: String,
        @Path("document_id") docId: String,
        @Body payload: JsonObject
    ): Call<JsonElement>

    //  Open analytics
    @Headers("Accept: application/json")
    @POST("v2/open/analytics/content/{id}")
    fun createOpenContentActivity(
        @Header("Authorization") token: String,
        @Path("id") id: String
    ): Call<JsonElement>

    @Headers("Accept: application/json")
    @POST("v2/open/analytics/conversion/{id}")
    fun createOpenConversionActivity(
        @Header("Authorization") token: String,
        @Path("id") id: String
    ): Call<JsonElement>

    //  Support
    @GET("v2/support/mobile/tickets")
    @Headers("Accept: application/json")
    fun getSupportTickets(@Header("Authorization") token: String, @Query("page") page: Int?): Call<JsonObject>

    @Headers("Accept: application/json")
    @POST("v2/support/ticket")
    fun sendSupportTicket(@Header("Authorization") token: String, @Body payload: JsonObject): Call<JsonElement>

    /**
     * ticketId is inserted into the path, and the reply is returned as an unparsed JsonObject.
     */
    @GET("v2/support/mobile/ticket/{id}")
    @Headers("Accept: application/json")
    fun getSupportTicket(@Header("Authorization") token: String, @Path("id") ticketId: String): Call<JsonObject>

    @Headers("Accept: application/json")
    @POST("v2/support/ticket/{id}/comment")
    fun sendSupportTicketComment(
        @Header("Authorization") token: String,
        @Path("id") ticketId: String,
        @Body payload: JsonObject
    ): Call<JsonElement>

    /**
     * Has the same shape as sendSupportTicketComment and differs only in the last path segment.
     */
    @Headers("Accept: application/json")
    @POST("v2/support/ticket/{id}/reply")
    fun sendSupportTicketReply(
        @Header("Authorization") token: String,
        @Path("id") ticketId: String,
        @Body payload: JsonObject
    ): Call<JsonElement>
}
