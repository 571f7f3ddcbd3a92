package com.dorrerex.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.dorrerex.analytics.FirebaseSalemAnalytics;
import com.dorrerex.analytics.SalemAnalyticsParamException;
import com.dorrerex.tools.appresources.AppResources;

import static com.dorrerex.analytics.ConstantsKt.AD_BANNER_300x250;
import static com.dorrerex.analytics.ConstantsKt.AD_BANNER_320x50;

/**
 * Advertising unit
 */

public class SalemAdsView extends LinearLayout {

    //constants
    private static final String CACHED_AD = "local_ad_cached";
    private static final String TAG = "LOCAL_ADS";

    private LinearLayout mLayout;
    private String mAdUnitId, mAdSize;
    private AdManagerAdView mAdView;
    private Context mContext;
    SalemAdListener mListener;
    private FirebaseSalemAnalytics mAnalytics;
    private String mScreenName;
    private String mContentUrl;
    private boolean mUseDefaultContentMapping = false;
    private int mAnalyticsAdSize;

    /**
     * Inflation constructor. The adSize attribute must be set, because getAnalyticsAdSize calls
     * equalsIgnoreCase on it. An ad is requested before the constructor returns.
     */
    public SalemAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //get analytics object
        mAnalytics = FirebaseSalemAnalytics.getInstance(context);

        mContext = context;

        //attrs
        TypedArray typedArrays = context.obtainStyledAttributes(attrs, R.styleable.SalemAdsView, 0, 0);
        mAdUnitId = typedArrays.getString(R.styleable.SalemAdsView_adUnitId);
        mAdSize = typedArrays.getString(R.styleable.SalemAdsView_adSize);

        //screen name for analytics
        mScreenName = typedArrays.getString(R.styleable.SalemAdsView_screenName) != null? typedArrays.getString(R.styleable.SalemAdsView_screenName) : "";
        mAnalyticsAdSize = getAnalyticsAdSize(mAdSize);

        //content url for ad request
        mContentUrl = typedArrays.getString(R.styleable.SalemAdsView_contentUrl);

        mUseDefaultContentMapping = typedArrays.getBoolean(R.styleable.SalemAdsView_useDefaultContentUrl, false);

        // All attributes must be read before recycle, since the array can't be used afterwards.
        typedArrays.recycle();

        //Ad view configuration
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Create layout for ad
        mLayout = (LinearLayout) inflater.inflate(R.layout.view_salem_ads, this, true);

        //Create ad view
        mAdView = new AdManagerAdView(context);
        mLayout.addView(mAdView);

        //setup ads
        setupAds();
    }

    /**
     * Programmatic constructor. Nothing is loaded until loadAd() is called. The screen name starts
     * empty, as from XML without one, the content url stays null, and default content mapping stays
     * off. adSize must be non-null.
     */
    public SalemAdsView(Context context, String adUnitId, String adSize) {
        super(context, null);

        //get analytics object
        mAnalytics = FirebaseSalemAnalytics.getInstance(context);

        mContext = context;
        //attrs
        mAdUnitId = adUnitId;
        mAdSize = adSize;
        mScreenName = "";

        //ad size for analytics
        mAnalyticsAdSize = getAnalyticsAdSize(mAdSize);

        //Ad view configuration
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Create layout for ad
        mLayout = (LinearLayout) inflater.inflate(R.layout.view_salem_ads, this, true);

        //Create ad view
        mAdView = new AdManagerAdView(context);
        mLayout.addView(mAdView);
    }

    public void setSalemAdListener(SalemAdListener listener) {
        mListener = listener;
    }

    /**
     * MEDIUM_RECTANGLE maps to AD_BANNER_300x250. Every other value, including BANNER, maps to
     * AD_BANNER_320x50.
     */
    private int getAnalyticsAdSize(String adSize) {
        int size;
        if (adSize.equalsIgnoreCase("MEDIUM_RECTANGLE")) size = AD_BANNER_300x250;
        else size = AD_BANNER_320x50;
        return size;
    }

    /**
     * Setup ads features and load the advertising
     */
    private void setupAds() {

        // Each event goes first to the listener and then to analytics. Analytics parameter errors
        // are printed and swallowed, so they never reach the ad SDK.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (mListener != null) {
                    mListener.onAdClosed();
                }
                try {
                    mAnalytics.logAdBanner(mAnalyticsAdSize, mScreenName, "Closed");
                } catch (SalemAnalyticsParamException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                if (mListener != null) {
                    mListener.onAdFailedToLoad(adError);
                }
                //send event to analytics
                try {
                    mAnalytics.logAdBannerError(mAnalyticsAdSize, mScreenName, SalemAdUtils.getErrorReason(adError.getCode()));
                } catch (SalemAnalyticsParamException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (mListener != null) {
                    mListener.onAdOpened();
                }
                try {
                    mAnalytics.logAdBanner(mAnalyticsAdSize, mScreenName, "Opened");
                } catch (SalemAnalyticsParamException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
                //send event to analytics
                if (mAnalytics != null) {
                    try {
                        mAnalytics.logAdBanner(mAnalyticsAdSize, mScreenName, "Loaded");
                    } catch (SalemAnalyticsParamException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (mListener != null) {
                    mListener.onAdClicked();
                }
                try {
                    mAnalytics.logAdBanner(mAnalyticsAdSize, mScreenName, "Clicked");
                } catch (SalemAnalyticsParamException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (mListener != null) {
                    mListener.onAdImpression();
                }
                //send event to analytics
                if (mAnalytics != null) {
                    try {
                        mAnalytics.logAdBanner(mAnalyticsAdSize, mScreenName, "Impression");
                    } catch (SalemAnalyticsParamException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Applies the size from the current fields before requesting; setAdRequest sets the unit id,
        // which the ad view takes once.
        mAdView.setAdSizes(getAdViewSize());
        mAdView.setAdListener(adListener);

        setAdRequest();
    }

    /**
     * Get size of ad to display
     * @return AdSize object for request configuration
     */
    private AdSize getAdViewSize() {
        // MEDIUM_RECTANGLE gives 300x250 and BANNER gives 320x50, both case-insensitive. Any other
        // string gives 1x1.
        AdSize adSize;
        if (mAdSize.equalsIgnoreCase("MEDIUM_RECTANGLE")) {
            adSize = new AdSize(300, 250);
        } else if (mAdSize.equalsIgnoreCase("BANNER")) {
            adSize = new AdSize(320, 50);
        } else {
            adSize = new AdSize(1, 1);
        }
        return adSize;
    }

    /**
     * Build the ad request with all request options and load it into the ad view
     */
    private void setAdRequest() {
        // Sizes are reapplied only when the ad view has none.
        if (mAdView.getAdSize() == null) {
            mAdView.setAdSizes(getAdViewSize());
        }

        // The unit id is set only when the view has none or an empty one. If the ad view throws
        // IllegalStateException, no request is made.
        try {
            if (mAdView.getAdUnitId() == null) {
                mAdView.setAdUnitId(mAdUnitId);
            } else if (mAdView.getAdUnitId() != null && mAdView.getAdUnitId().isEmpty()) {
                mAdView.setAdUnitId(mAdUnitId);
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            return;
        }
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        String contentUrl;
        // Precedence is the explicit content url, then the app default when enabled, otherwise
        // none.
        if (mContentUrl != null && !mContentUrl.isEmpty())
            contentUrl = mContentUrl;
        else if (mUseDefaultContentMapping)
            contentUrl = AppResources.getInstance(mContext).getValueFromAndroid("ad_content_mapping");
        else
            contentUrl = "";

        if (!contentUrl.isEmpty())
            builder.setContentUrl(contentUrl);
        AdManagerAdRequest request = builder.build();
        mAdView.loadAd(request);
    }

    /**
     * Load ad request manually
     */
    public void loadAd() {
        setupAds();
    }

    /**
     * Sets the ad unit id
     * @param adUnitId ad unit id for advertisement
     */
    public void setAdUnitId(String adUnitId) {
        // Takes effect on the next loadAd().
        mAdUnitId = adUnitId;
    }


    /**
     * Sets the size of advertisement expressed with String constant
     * @param adSize size for advertisement
     */
    public void setAdSize(String adSize) {
        // Changes the requested size on the next loadAd(). The analytics size stays the one
        // computed in the constructor.
        mAdSize = adSize;
    }

    /**
     * Sets screen name
     * @param name screen name
     */
    public void setScreenName(String name) {
        mScreenName = name;
    }

    /**
     * Sets content url
     * @param contentUrl contentUrl
     */
    public void setContentUrl(String contentUrl) {
        mContentUrl = contentUrl;
    }

    /**
     * Sets use of default content url of the app
     * @param useDefaultContentMapping use default content url
     */
    public void setUseDefaultContentUrl(boolean useDefaultContentMapping) {
        mUseDefaultContentMapping = useDefaultContentMapping;
    }

    /**
     * Manage ad view lifecycle as pause activity
     */
    public void pause() {
        mAdView.pause();
    }

    /**
     * Manage ad view lifecycle as destroy activity
     */
    public void destroy() {
        mAdView.destroy();
    }

    /**
     * Manage ad view lifecycle as resume activity
     */
    public void resume() {
        // Every resume also requests a new ad.
        mAdView.resume();
        setAdRequest();
    }

    /**
     * Load a new request for new ad
     */
    public void refreshAd() {
        setAdRequest();
    }

    /**
     * Send event to firebase analytics
     * @param status status name
     */
    private void sendEvent(String status) {
        // Any size other than MEDIUM_RECTANGLE is reported as "320x50".
        String adSize;
        if (mAdSize.equalsIgnoreCase("MEDIUM_RECTANGLE")) {
            adSize = "300x250";
        } else {
            adSize = "320x50";
        }

        Bundle eventBundle = new Bundle();
        eventBundle.putString("Status", status);
        eventBundle.putString("Type", adSize);
        eventBundle.putString("Screen", mScreenName);
        mAnalytics.logEvent("Local Ad Banner", eventBundle);
    }

    /**
     * Manage listener events from Advertisement
     */
    public interface SalemAdListener {
        void onAdLoaded();
        void onAdFailedToLoad(LoadAdError adError);
        void onAdClosed();
        void onAdOpened();
        void onAdClicked();
        void onAdImpression();
    }

    /**
     * Checks if there's internet connection available.
     *
     * @return true if there's an internet connection.
     */
    public boolean isConnected() {
        // Any exception while querying connectivity is treated as no connection.
        try {
            ConnectivityManager conMgr = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
