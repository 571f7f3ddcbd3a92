@file:JvmName("RemoteApiKt")

package com.fenvorio.android.networking

/**
 * Retrofit requires the trailing slash; the relative endpoint paths resolve under api/.
 */
const val BASE_URL = "https://api.ticketing.example/api/"
