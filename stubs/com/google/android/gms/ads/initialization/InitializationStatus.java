// Plain stand-in for Google Mobile Ads: the status handed to OnInitializationCompleteListener (no mediation adapters).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    @Override
    public String toString() {
        return "InitializationStatus{adapters=none}";
    }
}
