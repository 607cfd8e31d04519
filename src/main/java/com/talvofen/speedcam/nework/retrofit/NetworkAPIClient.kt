package com.talvofen.speedcam.nework.retrofit

import android.content.Context
import android.net.ConnectivityManager
import com.talvofen.speedcam.nework.BaseConnection
import com.talvofen.speedcam.util.AuthUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Retrofit for the app's server, at the address of the speedcam.server.url setting. Each request
 * carries the app token, the signed-in user's id and sign-in token, and the id signed with the app
 * token, as AuthConnection signs it.
 */
object NetworkAPIClient {

    const val HEADER_USER_ID = "X-User-Id"
    const val HEADER_USER_TOKEN = "X-User-Token"

    /** No network is up, so the request was not sent. */
    class NoConnectivityException : IOException("No connectivity")

    fun retrofit(context: Context): Retrofit {
        val appContext = context.applicationContext
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(ConnectivityInterceptor(appContext))
            .addInterceptor(SecureHeadersInterceptor(appContext))
            .build()
        var baseUrl = BaseConnection.getServerUrl()
        if (!baseUrl.endsWith("/")) baseUrl += "/"
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private class ConnectivityInterceptor(private val context: Context) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = cm?.activeNetworkInfo
            if (info == null || !info.isConnected) throw NoConnectivityException()
            return chain.proceed(chain.request())
        }
    }

    private class SecureHeadersInterceptor(private val context: Context) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()
            val appToken = BaseConnection.getSecureToken(context)
            val user = AuthUtils.getLoggedUser(context)
            if (appToken != null) {
                builder.header(BaseConnection.HEADER_TOKEN, appToken)
                if (user?.firebaseId != null) {
                    builder.header(HEADER_USER_ID, user.firebaseId)
                    builder.header(BaseConnection.HEADER_SIGNATURE, BaseConnection.sign(user.firebaseId, appToken))
                    user.token?.let { builder.header(HEADER_USER_TOKEN, it) }
                }
            }
            return chain.proceed(builder.build())
        }
    }
}
