/*
 * Defines what an activity hosting a SlidingMenu must offer: setting the behind view from a view
 * or layout resource, and toggling or showing either side.
 */
package com.fenvorio.android.widget;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public void setBehindContentView(View view);

    public void setBehindContentView(int layoutResID);
    
    public SlidingMenu getSlidingMenu();
    
    public void toggle();
    
    public void showAbove();
    
    public void showBehind();
    
    public void setSlidingActionBarEnabled(boolean enabled);

}
