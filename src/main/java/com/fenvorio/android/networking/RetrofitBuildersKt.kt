/*
 * Builds the RemoteApiService. buildApiService stores the context first, and each build then makes
 * a fresh OkHttpClient and reads BASE_URL at that moment. The client logs nothing and adds an
 * Authorization header to every request.
 */
@file:JvmName("RetrofitBuildersKt")

package com.fenvorio.android.networking

import android.content.Context
import android.util.Base64
import com.fenvorio.android.R
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private const val HEADER_AUTHORIZATION = "Authorization"
fun buildClient(): OkHttpClient {
    return OkHttpClient.Builder()
        .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
        .addInterceptor(buildAuthorizationInterceptor())
        .build()
}

/**
 * Only buildApiService sets this, so a request sent through a client from buildRetrofit before
 * that call fails with UninitializedPropertyAccessException.
 */
private lateinit var appContext: Context

/**
 * Reads the key resource on every request, Base64-encodes its bytes with NO_WRAP so the header
 * stays on one line, and sends the result as Basic credentials.
 */
fun buildAuthorizationInterceptor() = Interceptor { chain ->
    val base64 = Base64.encodeToString(
        /* input = */ appContext.getString(R.string.all_pass_api_key).toByteArray(),
        /* flags = */ Base64.NO_WRAP
    )
    chain.proceed(
        request = chain.request().newBuilder()
            .addHeader(HEADER_AUTHORIZATION, "Basic $base64")
            .build()
    )
}

fun buildRetrofit(): Retrofit =
    Retrofit.Builder()
        .client(buildClient())
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

fun buildApiService(context: Context): RemoteApiService {
    appContext = context
    return buildRetrofit().create(RemoteApiService::class.java)
}
