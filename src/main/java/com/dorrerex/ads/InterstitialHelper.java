package com.dorrerex.ads;

/**
 * Process-wide flag shared by Interstitial and AdsActivity: it is set while an interstitial is
 * being loaded or shown, so a second AdsActivity finishes at once instead of stacking another ad.
 */
public class InterstitialHelper {
    private static InterstitialHelper sInstance;
    private boolean mAdInstanceRunning = false;

    private InterstitialHelper() {
    }

    public static InterstitialHelper getInstance() {
        if (sInstance == null) {
            sInstance = new InterstitialHelper();
        }
        return sInstance;
    }

    public boolean isAdInstanceRunning() {
        return mAdInstanceRunning;
    }

    public void setAdInstanceRunning(boolean adInstanceRunning) {
        mAdInstanceRunning = adInstanceRunning;
    }
}
