package com.dorrerex.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;

/**
 * Helpers shared by the ad views and activities.
 */
public class SalemAdUtils {

    private SalemAdUtils() {
    }

    /**
     * Checks if there's internet connection available.
     *
     * @return true if there's an internet connection.
     */
    public static boolean isNetworkAvailable(Context context) {
        // Any exception while querying connectivity is treated as no connection.
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Turns an ad load or show error code into a readable label for analytics. Codes other than
     * the four listed map to "Unknown error".
     */
    public static String getErrorReason(int errorCode) {
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "Internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Network Error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "No fill";
            default:
                return "Unknown error";
        }
    }
}
