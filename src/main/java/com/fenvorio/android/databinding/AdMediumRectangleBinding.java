package com.fenvorio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvorio.android.R;
import com.google.android.gms.ads.admanager.AdManagerAdView;

/**
 * Holds the views of ad_medium_rectangle. Its root is the ad view itself, so adView and getRoot() are the
 * same view.
 */
public final class AdMediumRectangleBinding implements ViewBinding {
  @NonNull
  private final AdManagerAdView rootView;

  @NonNull
  public final AdManagerAdView adView;

  private AdMediumRectangleBinding(@NonNull AdManagerAdView rootView, @NonNull AdManagerAdView adView) {
    this.rootView = rootView;
    this.adView = adView;
  }

  @Override
  @NonNull
  public AdManagerAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdMediumRectangleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdMediumRectangleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.ad_medium_rectangle, parent, false);
    if (attachToParent) {
      // Parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdMediumRectangleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The ad_medium_rectangle root must be an AdManagerAdView, or this cast throws ClassCastException.
    AdManagerAdView adView = (AdManagerAdView) rootView;
    return new AdMediumRectangleBinding(adView, adView);
  }
}
