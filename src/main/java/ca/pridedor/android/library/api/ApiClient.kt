/*
 * Lazily builds one shared Retrofit instance that parses JSON with lenient Gson and supports
 * RxJava2 call adapters, then returns that same instance on every later call.
 */
package ca.pridedor.android.library.api

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    private var retrofit: Retrofit? = null

    fun getClient(): Retrofit {
        if (retrofit == null) {
            val client = OkHttpClient().newBuilder().build()

            val gson = GsonBuilder()
                .setLenient()
                .create()

            // The base URL is read only once, on the first build, so changing the api.base.url
            // system property afterwards has no effect on the cached client.
            retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url") ?: "https://api.portal.example/api/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        // The cast cannot fail here, because the branch above assigns retrofit whenever it was
        // null.
        return retrofit as Retrofit
    }
}
