package com.dorrerex.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.dorrerex.ads.extensions.Preferences;
import com.dorrerex.analytics.FirebaseSalemAnalytics;
import com.dorrerex.tools.appresources.AppResources;

/**
 * Interstitial Ads with google ad manager library
 * <p>
 *     You can set a listener to know the lifecycle of interstitial
 *     You can set which class is the listener of interstitial in any moment in your activity flow execution
 * </p>
 */
public class Interstitial {

    public interface InterstitialListener {
        void onAdFailedToShowFullScreenContent(AdError adError);

        void onAdShowedFullScreenContent();

        void onAdDismissedFullScreenContent();

        void onAdLoaded(AdManagerInterstitialAd interstitialAd);

        void onAdFailedToLoad(LoadAdError adError);
    }

    private final String TAG = "INTERSTITIAL_AD";

    /**
     * Preference keys. Renaming any of them drops the stored value. INTERSTITIAL_DISPLAY_TIME and
     * INTERSTITIAL_INSTALLATION_TIME hold seconds, while LAST_DISPLAY_TIME holds milliseconds.
     */
    private static final String INTERSTITIAL_DISPLAY_TIME = "ads_module_Interstitial_display_time",
            INTERSTITIAL_INSTALLATION_TIME = "ads_module_Interstitial_installation_time",
            LAST_DISPLAY_TIME = "ads_module_Interstitial_last_display_time",
            INTERSTITIAL_ACTIVITY_COUNT = "ads_module_Interstitial_activity_count1";

    private final String mUnitId;
    private InterstitialListener mListener;
    private AdManagerInterstitialAd mInterstitial;
    private String mContentUrl;
    private final Context mContext;

    public static final int INTERSTITIAL_DISPLAY_EVERY_TWELVE_HOURS = 12,
        INTERSTITIAL_DISPLAY_EVERY_TWENTY_FOUR_HOURS = 24;

    private boolean mEnableCustomTracking = false;

    private InterstitialHelper interstitialHelper;

    /**
     * Marks the helper as running while this instance exists. Only a failed load, a failed show or
     * a dismissal clear the flag again.
     */
    public Interstitial(Context context, String unitId) {
        mUnitId = unitId;
        mContext = context;
        interstitialHelper = InterstitialHelper.getInstance();
        interstitialHelper.setAdInstanceRunning(true);
    }

    /**
     * Set the listener of interstitial
     * @param listener the class will be listen the interstitial
     */
    public void setListener(InterstitialListener listener) {
        // A null listener is ignored, so the previous listener stays registered.
        if (listener != null) {
            mListener = listener;
        }
    }

    /**
     * Set content url to be used in the interstitial request
     * @param contentUrl content url
     */
    public void setContentUrl(String contentUrl) {
        mContentUrl = contentUrl;
    }

    /**
     * Load and display the interstitial, using the app's default content url when none is set
     */
    public void displayInterstitial() {
        logInterstitialDisplayTmeInterval();
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        String contentUrl;
        // A null or empty content url falls back to the app's "ad_content_mapping" resource.
        if (mContentUrl == null || mContentUrl.isEmpty())
            contentUrl = AppResources.getInstance(mContext).getValueFromAndroid("ad_content_mapping");
        else
            contentUrl = mContentUrl;
        // An empty url is left off the request rather than sent.
        if (!contentUrl.isEmpty()) {
            builder.setContentUrl(contentUrl);
        }
        AdManagerAdRequest request = builder.build();
        //load ad
        AdManagerInterstitialAd.load(mContext, mUnitId, request,
                new AdManagerInterstitialAdLoadCallback() {
                    // The ad is shown as soon as it loads. mContext must be an Activity, or the
                    // cast throws ClassCastException.
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        FirebaseSalemAnalytics.getInstance(mContext).logEvent("Ad_Interstitial_Loaded", new Bundle());
                        mInterstitial = interstitialAd;
                        //display and set full screen callback
                        mInterstitial.show((Activity) mContext);
                        if (mListener != null)
                            mListener.onAdLoaded(interstitialAd);
                        mInterstitial.setFullScreenContentCallback(mFullScreenContentCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        interstitialHelper.setAdInstanceRunning(false);
                        Bundle bundle = new Bundle();
                        bundle.putString("Error", getErrorReason(loadAdError.getCode()));
                        FirebaseSalemAnalytics.getInstance(mContext).logEvent("Ad_Interstitial_Load_Error", bundle);
                        if (mListener != null) mListener.onAdFailedToLoad(loadAdError);
                    }
                });
    }

    /**
     * When a app is already shown an interstitial and request a new interstitial this method
     * print an log to know the time between one interstitial to other
     */
    private void logInterstitialDisplayTmeInterval() {
        // Only logs; nothing here decides whether the ad is requested. The delay resource is in
        // milliseconds, so 60000 is logged as 60 seconds.
        Preferences preferences = new Preferences(mContext);
        long lastTime = preferences.getLongJvm(LAST_DISPLAY_TIME, 0);
        int configTime = mContext.getResources().getInteger(R.integer.ads_interstitial_delay) / 1000;
        Log.d("ADS_TIME_DIFF", "Ads interval: " + configTime + " seconds");
        if (lastTime == 0) {
            Log.d("ADS_TIME_DIFF", "Launch first interstitial");
        } else {
            long timeDiff = System.currentTimeMillis() - lastTime;
            timeDiff = timeDiff / 1000;
            Log.d("ADS_TIME_DIFF", "Launch interstitial request after: " + timeDiff + " seconds");
        }
    }

    /**
     * Display interstitial if enough time has passed, otherwise finish the activity
     * @param activity activity to finish
     */
    public void displayInterstitial(Activity activity) {
        // When the interval has not passed, no ad is requested and the given activity is finished.
        boolean canShow = canShow();
        if (canShow) {
            displayInterstitial();
        } else {
            activity.finish();
        }
    }

    /**
     * Display interstitial if enough time has passed, otherwise finish the activity if requested
     * @param activity activity to finish
     * @param finish finish the activity
     */
    public void displayInterstitial(Activity activity, Boolean finish) {
        // finish is unboxed, so passing null throws NullPointerException when the interval has not
        // passed.
        boolean canShow = canShow();
        if (canShow) {
            displayInterstitial();
        } else {
            if (finish) activity.finish();
        }
    }

    /**
     * Determine if the interstitial if possible to show by time interval between last display
     * @return true if it is possible.
     */
    private boolean canShow() {
        // Reads LAST_DISPLAY_TIME, which this class only writes through setDisplayTime. Callers
        // must record displays there for the interval to apply.
        Preferences preferences = new Preferences(mContext);
        long currentTime = System.currentTimeMillis();
        int configTime = mContext.getResources().getInteger(R.integer.ads_interstitial_delay) / 1000;
        long lastDisplayedTime = preferences.getLongJvm(LAST_DISPLAY_TIME, 0);
        // A stored 0 means nothing was recorded yet, so showing is allowed.
        if (lastDisplayedTime == 0) {
            return true;
        }
        // Elapsed time is truncated to whole seconds and compared with >=. With a 30000 ms delay,
        // 29999 ms elapsed gives 29 s and returns false. A stored time at or after now also
        // returns false.
        if (lastDisplayedTime < currentTime) {
            long difference = currentTime - lastDisplayedTime;
            difference = difference / 1000;
            return difference >= configTime;
        }
        return false;
    }

    /**
     * Determine if an interstitial is available to display by analyzing the installation date and last time displayed
     *
     * @return true if it is possible to display the interstitial, false otherwise
     */
    public boolean isAvailableToDisplay() {
        return isAvailableToDisplay(INTERSTITIAL_DISPLAY_EVERY_TWELVE_HOURS);
    }

    /**
     * hours must not be 0, or the division throws ArithmeticException. A true result stores now,
     * so the next call waits another full period. Nothing is allowed until
     * isInterstitialEnable(10) passes.
     */
    public boolean isAvailableToDisplay(int hours) {

        boolean wasDisplayed = false;
        // Works in seconds, unlike canShow and canDisplay, which use milliseconds.
        Time now = new Time();
        now.setToNow();
        long nowSeconds = now.toMillis(false) / 1000;

        //check if interstitial is enable
        if (isInterstitialEnable(10)) {

            //check if interstitial can be repeat
            Preferences preferences = new Preferences(mContext);
            long lastDisplayTime = preferences.getLongJvm(INTERSTITIAL_DISPLAY_TIME, 0);

            //check if interstitial can be shown in this moment
            if (lastDisplayTime == 0) wasDisplayed = true;
            else {
                // Whole hours are divided by the period. With 25 hours elapsed and hours 12,
                // totalHours is 2, which is true. At 11 h 59 min the result is 0, which is false.
                // A stored time in the future never passes.
                if (lastDisplayTime < nowSeconds) {
                    long timeDiff = nowSeconds - lastDisplayTime;
                    long minutes = timeDiff / 60;
                    long hour = minutes / 60;
                    long totalHours = hour / hours;
                    if (totalHours >= 1) {
                        wasDisplayed = true;
                    }
                }
            }

            //set current time to save in preferences
            if (wasDisplayed) {
                preferences.putLong(INTERSTITIAL_DISPLAY_TIME, nowSeconds);
            }
        }

        return wasDisplayed;
    }


    /**
     * Determine if and interstitial it is possible to display by analyze the app installation date
     * @param daysToDisplay days from installation to start display interstitials.
     * @return true if and interstitial it is possible to display
     */
    public boolean isInterstitialEnable(int daysToDisplay) {
        // The first call only stores the current time as the installation time and returns false.
        // Later calls count whole days from it. With daysToDisplay 10, 9 days 23 hours gives 9 and
        // returns false. Even with daysToDisplay 0, the stored time must lie at least one second
        // in the past.
        Time now = new Time();
        now.setToNow();
        long nowSeconds = now.toMillis(false) / 1000;
        boolean isEnable = false;
        Preferences preferences = new Preferences(mContext);
        long installationTime = preferences.getLongJvm(INTERSTITIAL_INSTALLATION_TIME, 0);
        if (installationTime == 0) {
            preferences.putLong(INTERSTITIAL_INSTALLATION_TIME, nowSeconds);
        } else {
            if (installationTime < nowSeconds) {
                long timeDiff = nowSeconds - installationTime;
                long minutes = timeDiff / 60;
                long hour = minutes / 60;
                long days = hour / 24;
                if (days >= daysToDisplay) {
                    isEnable = true;
                }
            }
        }
        return isEnable;
    }

    /**
     * Increments a counter in SharedPreferences to track an event.
     *
     * @param context use to reach SharedPreferences.
     * @return the latest count value.
     */
    public static int activityCount(Context context) {
        // Read, increment and store. The first call after a reset returns 1.
        Preferences preferences = new Preferences(context);
        int count = preferences.getIntJvm(INTERSTITIAL_ACTIVITY_COUNT, 0) + 1;
        preferences.putInt(INTERSTITIAL_ACTIVITY_COUNT, count);
        return count;
    }

    /**
     * Resets to 0 a counter in SharedPreferences that has been used to track an event.
     *
     * @param context used to reach SharedPreferences.
     */
    public static void resetActivityCount(Context context) {
        Preferences preferences = new Preferences(context);
        preferences.putInt(INTERSTITIAL_ACTIVITY_COUNT, 0);
    }

    /**
     * Sets the current time in SharedPreferences for future reference.
     *
     * @param context used to reach SharedPreferences.
     */
    public static void setDisplayTime(Context context) {
        Preferences preferences = new Preferences(context);
        // Stored in milliseconds, the unit that canShow and canDisplay expect.
        preferences.putLong(LAST_DISPLAY_TIME, System.currentTimeMillis());
    }

    /**
     * Sets a time in SharedPreferences for future reference.
     *
     * @param context used to reach SharedPreferences.
     * @param time the time to be stored in SharedPreferences.
     */
    public static void setDisplayTime(Context context, long time) {
        Preferences preferences = new Preferences(context);
        preferences.putLong(LAST_DISPLAY_TIME, time);
    }

    /**
     * Gets the last display time stored in SharedPreferences.
     *
     * @param context used to reach SharedPreferences.
     */
    public static Long getDisplayTime(Context context) {
        // Returns 0 when no display time was ever stored.
        Preferences preferences = new Preferences(context);
        long timeInMillies = preferences.getLongJvm(LAST_DISPLAY_TIME, 0);
        return timeInMillies;
    }

    /**
     * Checks if enough time elapsed since the last time the interstitial Ad was displayed.
     *
     * @param context  used to retrieve the date when last time the interstitial was displayed from SharedPreferences.
     * @return true if it has passed enough time since the last interstitial was displayed.
     */
    public static boolean canDisplay(Context context) {
        // The limit stays in milliseconds and the comparison is strict. With a 60000 ms delay,
        // exactly 60000 ms elapsed returns false here, while canShow returns true. With nothing
        // stored, now - 0 exceeds the limit, so this returns true.
        long limit = context.getResources().getInteger(R.integer.ads_interstitial_delay);
        long now = System.currentTimeMillis();
        return now - getDisplayTime(context) > limit;
    }

    public boolean isEnableCustomTracking() {
        return mEnableCustomTracking;
    }

    public void setEnableCustomTracking(boolean enable) {
        mEnableCustomTracking = enable;
    }

    /**
     * Custom tracking suppresses only the failed, showed and dismissed analytics events.
     * Impression and click are always logged, and the listener is always called.
     */
    private FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            interstitialHelper.setAdInstanceRunning(false);
            if (!mEnableCustomTracking) {
                Bundle bundle = new Bundle();
                bundle.putString("Error", getErrorReason(adError.getCode()));
                FirebaseSalemAnalytics.getInstance(mContext).logEvent("Ad_Interstitial_Error_Fs", bundle);
            }
            if (mListener != null) mListener.onAdFailedToShowFullScreenContent(adError);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            // The loaded ad is dropped once shown. Another display needs a new load.
            mInterstitial = null;
            if (!mEnableCustomTracking) {
                FirebaseSalemAnalytics.getInstance(mContext).logEvent("Ad_Interstitial_Showed_Fs", new Bundle());
            }
            if (mListener != null) mListener.onAdShowedFullScreenContent();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            interstitialHelper.setAdInstanceRunning(false);
            if (!mEnableCustomTracking) {
                FirebaseSalemAnalytics.getInstance(mContext).logEvent("Ad_Interstitial_Dismissed_Fs", new Bundle());
            }
            if (mListener != null) mListener.onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            FirebaseSalemAnalytics.getInstance(mContext).logEvent("Ad_Interstitial_Impression", new Bundle());
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            FirebaseSalemAnalytics.getInstance(mContext).logEvent("Ad_Interstitial_Clicked", new Bundle());
        }
    };

    /**
     * Codes other than the four listed map to "Unknown error".
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdManagerAdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdManagerAdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdManagerAdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdManagerAdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
            default:
                errorReason = "Unknown error";
                break;
        }
        return errorReason;
    }

}
