/*
 * Loads and shows app open ads for the whole app through one shared instance. The constructor
 * registers it for activity callbacks, which keep currentActivity pointing at the last started or
 * resumed activity. It is also registered as a process lifecycle observer, so each move of the app
 * to the foreground calls showAdIfAvailable when shouldDisplay is set. A show needs no ad on
 * screen, an ad loaded under four hours ago, and more than fifteen seconds since the last show;
 * otherwise fetchAd loads one in the background. Load and show events go to the optional
 * UiListener and CustomAdOpenListener and are logged to analytics.
 */
package com.dorrerex.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.dorrerex.analytics.FirebaseSalemAnalytics;

import java.util.Date;

public class AppOpenManager implements
        DefaultLifecycleObserver,
        Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";
    private static final String Ad_LAST_SHOW = "ads_module_app_open_ads_last_show";
    /**
     * Static, so the on-screen state is kept at class level; it is set before a show and cleared
     * on dismissal, on show failure, or when no activity is available.
     */
    private static boolean isShowingAd = false;


    private String AD_UNIT_ID;

    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    /**
     * Milliseconds of the last successful load; isAdAvailable measures its four-hour window from
     * here.
     */
    private long loadTime = 0;
    /**
     * Starts at zero, so the first canShow check always passes.
     */
    private long lastShowedTime = 0;
    private boolean isFromLaunch = false;

    private static AppOpenManager sInstance;
    private UiListener mUiListener;
    private CustomAdOpenListener mCustomListener;

    private final Application myApplication;
    /**
     * The activity an ad is shown on; it is cleared when that activity is destroyed.
     */
    private Activity currentActivity;

    /**
     * When false, foreground events neither show nor fetch an ad.
     */
    private boolean shouldDisplay = true; //Show for every onStart Event

    public boolean isOnBackground = false;

    //Reference to the Application Context
    private Context mContext;

    /**
     * Constructor
     */
    private AppOpenManager(Application myApplication, String appOpenId) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.mContext = myApplication.getApplicationContext();
        // A null id falls back to the string resource; an empty id is kept and later makes fetchAd
        // return without loading.
        if (appOpenId != null) {
            AD_UNIT_ID = appOpenId;
        } else {
            AD_UNIT_ID = myApplication.getString(R.string.ads_app_open_ads_unit_id);
        }
    }

    public static AppOpenManager getInstance(Application myApplication) {
        // The first call fixes the ad unit; later calls return that instance and ignore their
        // arguments.
        if (sInstance == null) {
            sInstance = new AppOpenManager(myApplication,null);
        }
        return sInstance;
    }

    public static AppOpenManager getInstance(Application myApplication, String appOpenId) {
        // If an instance already exists, appOpenId is ignored; for example, a call with a new id
        // after getInstance(app) keeps the resource id.
        if (sInstance == null) {
            sInstance = new AppOpenManager(myApplication,appOpenId);
        }
        return sInstance;
    }


    /**
     * Arms a one-shot show. The next successful load shows the ad at once and clears the flag.
     */
    public void showFromLaunch(UiListener listener) {
        mUiListener = listener;
        // Only a completed load consumes this: if a fresh ad is already held, fetchAd returns
        // early and the flag stays set until a later load finishes.
        this.isFromLaunch = true;
    }


    /**
     * Despite its name, this attaches the event callback and then shows the held ad, so callers
     * must make sure appOpenAd is non-null first.
     */
    private void setFullScreenContentCallback() {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Log.d(LOG_TAG, "Ad error");
                // Set the reference to null so isAdAvailable() returns false.
                appOpenAd = null;
                // Clearing both lets fetchAd start a new load right away, since isAdAvailable is
                // now false.
                isShowingAd = false;
                fetchAd();

                if (mCustomListener != null) {
                    mCustomListener.onAdFailedToShow(adError);
                }

                if (mUiListener != null) {
                    mUiListener.onAdError(adError);
                }

                Bundle params = new Bundle();
                params.putString("Error", getErrorReason(adError.getCode()));
                FirebaseSalemAnalytics.getInstance(mContext)
                        .logEvent("Ad_AppOpenAd_Error_Fs", params);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Log.d(LOG_TAG, "Ad showed");
                // Feeds canShow, which blocks another show for fifteen seconds from this moment.
                lastShowedTime = (new Date()).getTime();

                if (mCustomListener != null) {
                    mCustomListener.onAdShowed();
                }

                if (mUiListener != null) {
                    // UiListener gets onAdReadyToShow both here and after a load, so it may hear
                    // it twice for one ad.
                    mUiListener.onAdReadyToShow();
                }

                FirebaseSalemAnalytics.getInstance(mContext)
                        .logEvent("Ad_AppOpenAd_Showed_Fs", new Bundle());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // No new fetch here; the next foreground event finds no ad, and showAdIfAvailable
                // fetches one.
                appOpenAd = null;
                isShowingAd = false;
                Log.d(LOG_TAG, "Ad dismissed");

                if (mCustomListener != null) {
                    mCustomListener.onAdDismissed();
                }

                if (mUiListener != null) {
                    mUiListener.onAdClosed();
                }

                FirebaseSalemAnalytics.getInstance(mContext)
                        .logEvent("Ad_AppOpenAd_Dismissed_Fs", new Bundle());
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                FirebaseSalemAnalytics.getInstance(mContext)
                        .logEvent("Ad_AppOpenAd_Impression", new Bundle());
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                FirebaseSalemAnalytics.getInstance(mContext)
                        .logEvent("Ad_AppOpenAd_Clicked", new Bundle());
            }
        };

        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // Set before show so a foreground event during the show does not start a second one.
        isShowingAd = true;
        if (currentActivity != null) {
            appOpenAd.show(currentActivity);
        } else {
            Log.w(LOG_TAG, "Cannot show ad: currentActivity is null");
            isShowingAd = false;
        }
    }

    /**
     * Whenever a show is skipped, a fetch is tried. For example, an ad loaded 5 hours ago fails
     * isAdAvailable, so fetchAd also sees no ad and loads a fresh one that replaces it.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // And don't show the ad if the user has seen it recently.
        if (!isShowingAd
                && isAdAvailable()
                && canShow(15)) {
            setFullScreenContentCallback();
        } else {
            fetchAd();
        }
    }

    /**
     * Request an ad.
     */
    public void fetchAd() {
        // An empty unit id means nothing is loaded and no listener is called.
        if (AD_UNIT_ID == null || AD_UNIT_ID.isEmpty()) {
            return;
        }

        // Have unused ad, no need to fetch another.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        // Cleared in both load callbacks; without that, no later fetch would start.
        isLoadingAd = true;
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        // Resets the four-hour freshness window.
                        loadTime = (new Date()).getTime();
                        isLoadingAd = false;

                        if (mCustomListener != null) {
                            mCustomListener.onAdLoaded(ad);
                        }

                            // A pending launch show is requested before UiListener hears of the
                            // load.
                            if (isFromLaunch) {
                                setFullScreenContentCallback();
                                isFromLaunch = false;
                            }

                            if (mUiListener != null) {
                                mUiListener.onAdReadyToShow();
                            }
                        FirebaseSalemAnalytics.getInstance(mContext)
                                .logEvent("Ad_AppOpenAd_Loaded", new Bundle());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        isLoadingAd = false;
                        Log.d(LOG_TAG, loadAdError.toString());

                        if (mCustomListener != null) {
                            mCustomListener.onAdLoadFailed(loadAdError);
                        }

                        if (mUiListener != null) {
                            mUiListener.onAdError(loadAdError);
                        }

                        Bundle params = new Bundle();
                        params.putString("Error", getErrorReason(loadAdError.getCode()));
                        FirebaseSalemAnalytics.getInstance(mContext)
                                .logEvent("Ad_AppOpenAd_Load_Error", params);
                    }
                };
        AdManagerAdRequest request = getAdRequest();

        AppOpenAd.load(
                myApplication, AD_UNIT_ID, request,loadCallback);
    }

    private AdManagerAdRequest getAdRequest() {
        return new AdManagerAdRequest.Builder().build();
    }

    /**
     * Check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: numHours 4 gives 14,400,000 ms; an ad loaded 3 hours ago passes, one loaded 4
        // hours ago or earlier does not.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    private boolean canShow(long numSeconds) {
        // Example: numSeconds 15 needs more than 15,000 ms since the last show; exactly 15 seconds
        // still fails.
        long dateDifference = (new Date()).getTime() - lastShowedTime;
        long numMilliSecondsPerSecond = 1000;
        return (dateDifference > (numMilliSecondsPerSecond * numSeconds));
    }

    public void setShouldDisplay(boolean shouldDisplay) {
        this.shouldDisplay = shouldDisplay;
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void setCustomListener(CustomAdOpenListener listener) {
        mCustomListener = listener;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // Runs when the app comes to the foreground, after all its activities had been stopped.
        isOnBackground = false;
        if (shouldDisplay) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        isOnBackground = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Updated on both start and resume so the ad shows on whichever activity is in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the tracked one, so a finishing background
        // activity does not drop the foreground reference.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    private String getErrorReason(int reason) {
        // Maps codes 0 to 3 to text for analytics; any other code is logged as Unknown error.
        switch (reason) {
            case 0:
                return "Internal error";
            case 1:
                return "Invalid request";
            case 2:
                return "Network Error";
            case 3:
                return "No fill";
        }
        return "Unknown error";
    }

    /**
     * Ready is signalled on load and on show, closed on dismissal, and errors on both load and
     * show failures.
     */
    public interface UiListener {
        void onAdReadyToShow();

        void onAdClosed();

        void onAdError(AdError adError);
    }

    /**
     * Each method is called before the matching UiListener call for the same event.
     */
    public interface CustomAdOpenListener {

        void onAdLoaded(AppOpenAd appOpenAd);

        void onAdLoadFailed(LoadAdError loadAdError);

        void onAdShowed();

        void onAdFailedToShow(AdError adError);

        void onAdDismissed();
    }
}
