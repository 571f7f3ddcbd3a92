package com.dorrerex.ads;

/**
 * Full-screen ad slot started when remote config enables native ads. It reads the same extra,
 * AdsActivity.AD_UNIT_EXTRA, shows the interstitial of that unit and finishes, as AdsActivity does.
 */
public class NativeAdsActivity extends AdsActivity {
}
