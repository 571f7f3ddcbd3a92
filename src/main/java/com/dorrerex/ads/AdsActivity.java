/*
 * Shows one interstitial ad in a full-screen activity and reports back through its result.
 * onCreate hides the system bars, sets the layout and runs initialize, which sets up the Mobile
 * Ads SDK. It then either finishes at once (another instance is flagged as running, there is no
 * network, or no ad unit extra was given) or builds an Interstitial from the intent extras and
 * asks it to display. The listener finishes the activity with RESULT_OK after a dismissal or a
 * failure to load or show. The shared InterstitialHelper flag is cleared in onDestroy.
 */
package com.dorrerex.ads;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

public class AdsActivity extends AppCompatActivity {
    private final String TAG = "INTERSTITIAL_ADS";
    /**
     * Intent extra key for the ad unit id; a missing or empty value makes the activity finish with
     * RESULT_CANCELED.
     */
    public static final String AD_UNIT_EXTRA = "interstitial.ad.unit.extra";
    /**
     * Optional intent extra key; only a non-empty value is passed to the Interstitial as its
     * content URL.
     */
    public static final String CONTENT_URL_EXTRA = "interstitial.content.url.extra";

    private InterstitialHelper interstitialHelper;
    private Interstitial mInterstitial;


    /**
     * Gates onBackPressed; it starts true and each listener callback sets it to true.
     */
    private boolean allowBackPressed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.ads_activity);
        initialize();
    }

    private void initialize() {
        //Init MobileAds SDK
        MobileAds.initialize(this);
        // Set the volume of video ads.
        MobileAds.setAppVolume(0.5f);
        // Set whether to mute video ads.
        MobileAds.setAppMuted(true);

        //Init Helper
        interstitialHelper = InterstitialHelper.getInstance();

        // Another instance holds the shared flag, so this one closes without setting a result,
        // which leaves the default RESULT_CANCELED.
        if (interstitialHelper.isAdInstanceRunning()) {
            finish();
            return;
        }
        String adUnitId = getIntent().getStringExtra(AD_UNIT_EXTRA);
        String contentUrl = getIntent().getStringExtra(CONTENT_URL_EXTRA);

        // Checked before the ad unit, so an offline start shows the toast even when no ad unit was
        // passed.
        if (!SalemAdUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (adUnitId == null || adUnitId.isEmpty()) {

            interstitialHelper.setAdInstanceRunning(false);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mInterstitial = new Interstitial(this, adUnitId);
        //set contentUrl
        if (contentUrl != null && !contentUrl.isEmpty()){
            mInterstitial.setContentUrl(contentUrl);
        }
        mInterstitial.setListener(new Interstitial.InterstitialListener() {
            @Override
            public void onAdDismissedFullScreenContent() {
                allowBackPressed = true;
                setResult(RESULT_OK);
                finish();
                // The display time is recorded only after a dismissal; failures to load or show do
                // not record it.
                Interstitial.setDisplayTime(AdsActivity.this);
                // Called when fullscreen content is dismissed.
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                allowBackPressed = true;
                // A show failure also reports RESULT_OK, so the caller sees the same result as
                // after a dismissal.
                setResult(RESULT_OK);
                finish();
                // Called when fullscreen content failed to show.
            }

            @Override
            public void onAdShowedFullScreenContent() {
                allowBackPressed = true;
                // Called when fullscreen content is shown.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                allowBackPressed = true;
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                //Ads loaded
                allowBackPressed = true;
            }
        });
        // Loading and showing are both left to Interstitial; the listener above is what ends the
        // activity.
        mInterstitial.displayInterstitial(this);
    }


    @Override
    public void onDestroy() {
        // Clears the shared flag so the next AdsActivity is not turned away at startup. Only the
        // instance that showed an ad owns it; one turned away at startup leaves it to that one.
        if (mInterstitial != null && interstitialHelper != null && interstitialHelper.isAdInstanceRunning()) {
            interstitialHelper.setAdInstanceRunning(false);
        }
        super.onDestroy();
    }

    public void enableFullScreen() {
        // Hides the status and navigation bars; onCreate calls this before setContentView.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        if (allowBackPressed) {
            super.onBackPressed();
        }
    }
}
