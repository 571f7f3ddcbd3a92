/*
 * Passes ad events on to a CustomIAdListener and adds an impression callback. The impression fires
 * once the ad has loaded and AdUtil finds it visible in the parent view. This is checked on load
 * and on each scroll of the parent, using the same AdImpression rule as the tracking listener.
 */
package com.dorrerex.tools.ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public abstract class CustomAdListener extends AdListener {

    View parent_view;
    AdImpression impressed;
    AdManagerAdView ad_view;
    CustomIAdListener listener;

    public CustomAdListener(AdManagerAdView ad_view, View parent_view, CustomIAdListener listener){
        this.parent_view = parent_view;
        this.ad_view = ad_view;
        impressed = new AdImpression();
        this.listener = listener;
        // The delegate hears onAdRequested as soon as this listener is built, before any load
        // result.
        listener.onAdRequested();
        this.parent_view.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if(impressed.shouldImpress() && AdUtil.isViewShown(this.parent_view, this.ad_view)){
                impressed.setDisplayed(true);
                listener.onAdImpression();
            }
        });
    }


    public abstract void onAdRequested();

    @Override
    public void onAdLoaded() {
        listener.onAdLoaded();
        // The loaded state is set before the check, so an ad already on screen reports its
        // impression without a scroll.
        impressed.setLoaded(true);
        if(impressed.shouldImpress() && AdUtil.isViewShown(parent_view, ad_view)){
            impressed.setDisplayed(true);
            listener.onAdImpression();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        listener.onAdFailedToLoad(adError);
    }

    @Override
    public void onAdOpened() {
        listener.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed();
    }


}
