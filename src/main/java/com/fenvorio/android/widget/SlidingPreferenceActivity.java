/*
 * Extends PreferenceActivity without adding or overriding anything.
 */
package com.fenvorio.android.widget;

import android.preference.PreferenceActivity;

public class SlidingPreferenceActivity extends PreferenceActivity {
    
}
