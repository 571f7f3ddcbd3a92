package com.fenvorio.android.util

import android.content.Context
import android.net.ConnectivityManager
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections

/**
 * Any failure fetching or casting the connectivity service is reported as no network instead of
 * being thrown.
 */
fun isNetworkAvailable(mContext: Context): Boolean = try {
    (mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo != null
} catch (e: Exception) {
    false
}

/**
 * Returns the device's non-loopback IPv4 address on the active network (WiFi or Cellular).
 * Uses the LinkProperties API, falling back to scanning all network interfaces.
 * Returns null if no such address is found.
 */
fun getDeviceIpAddress(context: Context): String? {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Primary: LinkProperties of the active network
    cm.activeNetwork?.let { network ->
        cm.getLinkProperties(network)?.linkAddresses
            ?.mapNotNull { it.address as? Inet4Address }
            ?.firstOrNull { !it.isLoopbackAddress }
            ?.hostAddress
            ?.let { return it }
    }

    // Fallback: scan every network interface
    return try {
        // Interface order decides which address wins. Any exception from enumerating interfaces
        // yields null.
        Collections.list(NetworkInterface.getNetworkInterfaces())
            .flatMap { Collections.list(it.inetAddresses) }
            .filterIsInstance<Inet4Address>()
            .firstOrNull { !it.isLoopbackAddress }
            ?.hostAddress
    } catch (_: Exception) {
        null
    }
}
