@file:JvmName("RemoteApiKt")

package com.fenvorio.android.networking

/**
 * Retrofit requires the trailing slash; the relative endpoint paths resolve under api/. A setting: the
 * system property allpass.base.url, read each time a Retrofit builder is made; by default the account
 * service stand-in on this machine.
 */
val BASE_URL: String get() = System.getProperty("allpass.base.url", "http://127.0.0.1:8181/api/")
