/*
 * Builds the navigation drawer list from resource arrays, highlights the selected row, and on a
 * click picks a destination fragment and hands it to MainActivity.switchContent. selectFragment
 * chooses by position, login state and network availability, and onListItemClick records the
 * position and swaps content only when a fragment comes back. A local "update_fonts" broadcast,
 * registered in onActivityCreated and removed in onDestroy, refreshes the header typeface and
 * redraws every row. updateFonts needs appName, so it works only after onCreateView has run.
 */
package com.fenvorio.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.android.App;
import com.fenvorio.android.MainActivity;
import com.fenvorio.android.R;
import com.fenvorio.android.UnlimitedFragment;
import com.fenvorio.android.UpgradeFragment;
import com.fenvorio.android.repo.AWSQueries;
import com.fenvorio.android.repo.User;
import com.fenvorio.android.setting.FontHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NavFragment extends ListFragment implements INav {
    private NavAdapter mNavAdapter;
    private TextView appName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav, null);
        
        appName = (TextView) view.findViewById(R.id.app_name);
        // appName has just been looked up, so the header font can be applied here; calling
        // updateFonts before this point would dereference a null field.
        this.updateFonts();
        
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Names and both icon arrays are read by the same list position; getCount uses only the
        // names array, so each icon array needs an entry for every name.
        String[] names = getResources().getStringArray(R.array.nav_names);
        TypedArray icons = getResources().obtainTypedArray(R.array.nav_icons);
        TypedArray iconsON = getResources().obtainTypedArray(R.array.nav_icons_on);
        mNavAdapter = new NavAdapter(names, icons, iconsON);
        setListAdapter(mNavAdapter);
        
        // Registered after the adapter exists, because onReceive calls mNavAdapter.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReciever, new IntentFilter("update_fonts"));
        
        // This field only feeds the adapter when a font broadcast arrives, so it starts where the
        // adapter's own highlight starts, at 1.
        selectedPosition = 1;
    }

    /**
     * selectedPosition =  keeps the state of the selected item
     */
    private int selectedPosition;
    
    
    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        // selectFragment always saves the position and may show a toast or launch the store even
        // when it returns null.
        Fragment newContent = selectFragment(position);

        if (newContent != null) {
            // The position is stored, then the highlight is redrawn, then content is swapped, so a
            // later font broadcast restores the same highlight.
            selectedPosition = position;
            mNavAdapter.setSeletecPosition(position);
            switchFragment(newContent);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated so the receiver stops being called for
        // this fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.mMessageReciever);
        super.onDestroy();
    }
    
    
    /**
     * mMessageReciever = receiver for broadcast message to change font
     */
    private BroadcastReceiver mMessageReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateFonts();
            
            // setSeletecPosition calls notifyDataSetChanged, so every row is rebuilt by getView
            // and picks up the new font, not just the highlight.
            mNavAdapter.setSeletecPosition(selectedPosition);
        }
    };
    
    public void updateFonts() {
        appName.setTypeface(FontHelper.getCurrentFont());
    }

    /**
     * Each row is a TextView whose left compound drawable comes from the "on" icon array for the
     * selected row and from the normal array otherwise.
     */
    private class NavAdapter extends BaseAdapter {

        private String[] mNames;
        private TypedArray mIcons;
        private TypedArray mIconsON;
        private int mSeletecPosition = 1;

        public NavAdapter(String[] names, TypedArray icons, TypedArray iconsON) {
            mNames = names;
            mIcons = icons;
            mIconsON = iconsON;
        }

        @Override
        public int getCount() {
            return mNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Redraws the list through notifyDataSetChanged, so the new highlight shows without any
         * other call.
         */
        public void setSeletecPosition(int selectedPosition) {
            mSeletecPosition = selectedPosition;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused, so colour, icon,
            // text and font are all set from scratch each time.
            TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.nav_item, null);

            if (position == 0) {
                App.get().isLogin();
            }
      
            // Example: with mSeletecPosition 1, row 1 gets white text and the resource at index 1
            // of the "on" array, while row 2 keeps the layout's text colour and the index 2 normal
            // icon.
            if (mSeletecPosition == position) {
                tv.setTextColor(getResources().getColor(android.R.color.white));
                if (position == 0 && User.checkPic() && position == 3) {} else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(mIconsON.getResourceId(position, -1), 0, 0, 0);
                }
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(mIcons.getResourceId(position, -1), 0, 0, 0);

            }

            // Row 0 shows the logged-in user's name; otherwise each row shows its name from the
            // resource array.
            if (User.userLoggedIn() && position == 0) {
                tv.setText(User.getName());
            } else {
                tv.setText(mNames[position]);
            }
            
            tv.setTypeface(FontHelper.getCurrentFont());
            
            return tv;
        }

    }
    
    /**
     * Opens an HTTP connection with a User-agent header and decodes the body into a Bitmap; the
     * inner finally closes the stream and the outer one disconnects, even when decoding throws.
     * This blocks on the network, so Android requires it to run off the main thread.
     */
    public static Bitmap drawable_from_url( String url ) throws MalformedURLException, IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-agent","Mozilla/4.0");

        try {
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream( input );
            } finally {
                input.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Online, position 0 gives profile or login, 1 devotions, 2 bookmarks or login, 3 opens the
     * store listing and shows devotions, 4 settings, and 5 the premium screens or login; any other
     * position gives null.
     */
    private Fragment selectFragment(int pos) {

        Fragment newContent = null;

        // Offline overrides every position: the toast is shown and devotions are returned whatever
        // was tapped.
        boolean networkConnection = MainActivity.get().isNetworkAvailable();

        // Every time navigation item is clicked, we will save the current position
        MainActivity.get().setNavigationPosition(pos);
        
        
        if (networkConnection) {
            switch (pos) {
            case 0:
            	if(User.userLoggedIn()){
            		newContent = new ProfileFragment();
            	}else{
            		newContent = new LoginFragment();
            	}
                break;
            case 1:
            	newContent = new DevotionsFragment();
                break;
            case 2:
            	if(User.userLoggedIn()){
            		newContent = new BookmarkFragment();
            	}else{
            		newContent = new LoginFragment();
            	}
                break;
            case 3:
            	
            	String uri = "market://details?id=com.fenvorio.android";
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	intent.setData(Uri.parse(uri));
            	startActivity(intent);
                
                // Devotions is returned so the app still switches its content behind the store
                // screen.
                newContent = new DevotionsFragment();
                break;
            case 4:
                newContent = new SettingsFragment();
                break;
            case 5:
            	if(User.userLoggedIn()){
            		Log.v("NAV_DEBUG", "User has logged in so we are going to the Unlimited view");
                	// Users validated for premium get the unlimited view, others the upgrade view
                    Boolean isValidated = AWSQueries.isUserValidatedForPremium(User.getUsername());
                    // A validated user gets the unlimited view and anyone else the upgrade view,
                    // both only when logged in.
                    if(isValidated){
                    	newContent = new UnlimitedFragment();
                    }else {
                    	newContent = new UpgradeFragment();
                    }
            	}else{
            		newContent = new LoginFragment();
            	}
                break;
            default:
                break;
            }
        } else {
            //only devotion must be load
            Toast.makeText(MainActivity.get().getApplicationContext(), R.string.onlydevos, Toast.LENGTH_SHORT).show();
            newContent = new DevotionsFragment();
        }

        return newContent;

    }

    /**
     * Returns early when detached; a host that is not MainActivity gets no content swap.
     */
    private void switchFragment(Fragment fragment) {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof MainActivity) {
            MainActivity fca = (MainActivity) getActivity();
            fca.switchContent(fragment);
        }

    }

}
