// Plain stand-in for Google Mobile Ads: the error of a failed load (the stand-in's loads do not fail).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
