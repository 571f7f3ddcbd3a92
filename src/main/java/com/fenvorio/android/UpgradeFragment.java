/*
 * Shows the upgrade page: it inflates fragment_upgrade, sets the CaviarDreams typeface on six
 * labels, and wires the per-year and per-month buttons to MainActivity's yearly and monthly plan
 * purchase calls. When the language setting is 1 both buttons swap to the _ch selector
 * backgrounds. The fragment keeps no purchase state; it only forwards the clicks to
 * MainActivity.get().
 */
package com.fenvorio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvorio.android.fragments.BaseFragment;
import com.fenvorio.android.setting.Settings;
import com.fenvorio.android.view.CustomTypeface;
import com.fenvorio.android.view.TopBar;

public class UpgradeFragment extends BaseFragment {

    /**
     * Factory method for a new instance of this fragment.
     * The parameters are not used.
     *
     * @return A new instance of fragment UpgradeFragment.
     */
    public static UpgradeFragment newInstance(String param1, String param2) {
        UpgradeFragment fragment = new UpgradeFragment();
        return fragment;
    }

    /**
     * Public no-argument constructor, which the framework uses when recreating the fragment;
     * newInstance calls it and ignores both parameters.
     */
    public UpgradeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    private Button buyPerYearButton;
    private Button buyPerMonthButton;
    private TopBar mTopBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_upgrade, container, false);
        
        mTopBar = (TopBar)v.findViewById(R.id.top_bar);
		
		TextView devotionsUpgradeTitle = (TextView) v.findViewById(R.id.devotionsUpgradeTitle);
		devotionsUpgradeTitle.setTypeface(CustomTypeface.CaviarDreams);
		
		TextView devotionsUpgradeDetail = (TextView) v.findViewById(R.id.devotionsUpgradeDetail);
		devotionsUpgradeDetail.setTypeface(CustomTypeface.CaviarDreams);
		
		TextView part1Text = (TextView) v.findViewById(R.id.part1Text);
		part1Text.setTypeface(CustomTypeface.CaviarDreams);
		
		TextView part2Text = (TextView) v.findViewById(R.id.part2Text);
		part2Text.setTypeface(CustomTypeface.CaviarDreams);
		
		TextView titheText = (TextView) v.findViewById(R.id.titheText);
		titheText.setTypeface(CustomTypeface.CaviarDreams);
		
		TextView subscriptionText = (TextView) v.findViewById(R.id.subscriptionText);
		subscriptionText.setTypeface(CustomTypeface.CaviarDreams);
        
		buyPerYearButton = (Button) v.findViewById(R.id.buyPerYearButton);
		// Each button click goes through a private helper that calls MainActivity.get(), the
		// static accessor, rather than this fragment's getActivity().
		buyPerYearButton.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				purchaseAYearOfPremium();
			}
		});
        
        buyPerMonthButton = (Button) v.findViewById(R.id.buyPerMonthButton);
        buyPerMonthButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				purchaseAMonthOfPremium();
			}
	});
        
        // Language 1 uses the localized button images
        if(Settings.get().getLanguage()==1){
        	// Only the backgrounds change here; click handling stays the same for every language.
        	buyPerMonthButton.setBackgroundResource(R.drawable.per_month_selector_ch);
        	buyPerYearButton.setBackgroundResource(R.drawable.per_year_selector_ch);
        }
        
        return v;
    }
    
    private void purchaseAMonthOfPremium(){
	    // This can be used to sign up for a monthly plan
	    MainActivity.get().purchaseTheMonthlyPlanFromTheWebservice();
    }
    
    private void purchaseAYearOfPremium(){   
    MainActivity.get().purchaseTheYearlyPlanFromTheWebservice();
    }
    
    static final String TEST_PURCHASE_ITEM_SKU = "android.test.purchased";
    
    private void switchFragment(Fragment fragment) {
        // Returns without switching when the fragment is detached, and only a MainActivity host
        // can swap content; any other host leaves the screen as is.
        if (getActivity() == null){
        	return;
        }
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.switchContent(fragment);
        }

    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed straight to the superclass; no result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
    

}
