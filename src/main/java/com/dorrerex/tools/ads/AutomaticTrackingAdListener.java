/*
 * Reports a banner ad's lifecycle to analytics, with each event labelled by the ad's size and a
 * screen name. An impression is logged once the ad has loaded and AdUtil finds it visible inside
 * the parent view. That check runs in three places: at construction, when the ad loads, and on
 * each scroll of the parent. Each time, the shared AdImpression is checked first and marked
 * displayed after logging.
 */
package com.dorrerex.tools.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.dorrerex.analytics.FirebaseSalemAnalytics;
import com.dorrerex.analytics.SalemAnalyticsParamException;

public class AutomaticTrackingAdListener extends AdListener{
    FirebaseSalemAnalytics mAnalytics;
    String type, screen;
    View parent_view;
    AdImpression impressed;
    AdManagerAdView ad_view;

    public AutomaticTrackingAdListener(Context context, AdManagerAdView ad_view, View parent_view, String screen){
        mAnalytics = FirebaseSalemAnalytics.getInstance(context);
        this.parent_view = parent_view;
        this.ad_view = ad_view;
        this.screen = screen;
        // The label is the ad size as width x height, for example "320x50".
        type = this.ad_view.getAdSize().getWidth() + "x" + this.ad_view.getAdSize().getHeight();
        impressed = new AdImpression();
        // Scrolling can bring an already loaded banner into view, so visibility is checked again
        // on each scroll of the parent's view tree.
        this.parent_view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(impressed.shouldImpress() && AdUtil.isViewShown(parent_view, ad_view)){
                    impressed.setDisplayed(true);
                    if(mAnalytics != null) {
                        try {
                            mAnalytics.logAdBanner(type, screen, "Impression");
                        } catch (SalemAnalyticsParamException e) {
                            // A rejected parameter only prints the stack trace, so that one event
                            // is dropped.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Logged here only for an ad already loaded and on screen, as the two checks below do.
        if(impressed.shouldImpress() && AdUtil.isViewShown(parent_view, ad_view)){
            impressed.setDisplayed(true);
            if(mAnalytics != null){
                try {
                    mAnalytics.logAdBanner(type, screen, "Impression");
                } catch (SalemAnalyticsParamException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAdLoaded() {
        try {
            mAnalytics.logAdBanner(type, screen, "Loaded");
        } catch (SalemAnalyticsParamException e) {
            e.printStackTrace();
        }
        // The loaded state is set before the check, so a banner that is already on screen when it
        // loads counts at once rather than on the next scroll.
        impressed.setLoaded(true);
        if(impressed.shouldImpress() && AdUtil.isViewShown(parent_view, ad_view)){
            impressed.setDisplayed(true);
            if(mAnalytics != null) {
                try {
                    mAnalytics.logAdBanner(type, screen, "Impression");
                } catch (SalemAnalyticsParamException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        if(mAnalytics != null){
            try {
                // AdUtil turns the numeric error code into the reason text that is logged.
                mAnalytics.logAdBannerError(type, screen, AdUtil.getAdErrorReason(adError.getCode()));
            } catch (SalemAnalyticsParamException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdOpened() {
        try {
            mAnalytics.logAdBanner(type, screen,"Opened");
        } catch (SalemAnalyticsParamException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked() {
        try {
            mAnalytics.logAdBanner(type, screen, "Clicked");
        } catch (SalemAnalyticsParamException e) {
            e.printStackTrace();
        }
    }
}
