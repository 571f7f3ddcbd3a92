/*
 * Lets the user pick a preset tag or type a keyword, runs a background topic scan for it, and
 * shows the returned items on the second page of a two-page flipper. Typed searches and tag clicks
 * both store the text in topicToSearch and then start a GetDataTask, which copies that field when
 * it is built. When the task returns a non-null list it installs a fresh SearchedDevoAdapter,
 * flips forward and sets mBackStack to 1; performBackToSettingNav flips back and resets it to 0.
 * The top bar's left button goes back while mBackStack is 1 and otherwise calls MainActivity's
 * toggle.
 */
package com.fenvorio.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.fenvorio.android.fragments.BaseFragment;
import com.fenvorio.android.repo.AWSQueries;
import com.fenvorio.android.repo.User;
import com.fenvorio.android.setting.FontHelper;
import com.fenvorio.android.util.Utilities;
import com.fenvorio.android.view.TopBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

public class UnlimitedFragment extends BaseFragment {
	

    /**
     * Factory method for a new instance of this fragment.
     * The parameters are not used.
     *
     * @return A new instance of fragment UnlimitedFragment.
     */
    public static UnlimitedFragment newInstance(String param1, String param2) {
        UnlimitedFragment fragment = new UnlimitedFragment();
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; newInstance
     * just calls it.
     */
    public UnlimitedFragment() {
    }
    
    private TopBar topBar;
    private ViewFlipper unlimitedViewFlipper;
    private ListView searchedListView;
    private EditText searchTextField;
    private TextView searchedTermTextView;
    private TextView noResultsTextView;
    
    private ListView unlimitedTagListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_unlimited, null);
        
        TextView header = (TextView)v.findViewById(R.id.header);
        header.setTypeface(FontHelper.getCurrentFont());
        
        searchedTermTextView = (TextView)v.findViewById(R.id.searchedTermTextView);
        searchedTermTextView.setTypeface(FontHelper.getCurrentFont());
        
        unlimitedViewFlipper = (ViewFlipper)v.findViewById(R.id.unlimitedViewFlipper);
        topBar = (TopBar)v.findViewById(R.id.top_bar);
        topBar.setLeftButtonAction(new View.OnClickListener() {
			
        	
			@Override
			public void onClick(View view) {
				if(mBackStack == 1){
					performBackToSettingNav();
				} else {
					MainActivity.get().toggle();
				}
			}
		});
        
        noResultsTextView = (TextView)v.findViewById(R.id.unlimitedCouldNotMatchTextView);
        noResultsTextView.setTypeface(FontHelper.getCurrentFont());
        
        TextView searchKeywordsLabel = (TextView)v.findViewById(R.id.searchKeywordsText);
        searchKeywordsLabel.setTypeface(FontHelper.getCurrentFont());
        
        TextView devotionTagSearchedLabel = (TextView)v.findViewById(R.id.devotionsForTheKeywordTextView);
        devotionTagSearchedLabel.setTypeface(FontHelper.getCurrentFont());
        
        searchTextField = (EditText)v.findViewById(R.id.searchTextField);
        searchTextField.setTypeface(FontHelper.getCurrentFont());

	    	searchTextField.clearFocus();
	    	
		searchTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	boolean handled = false;
		        Log.v("Editor Action", "On Editor Action");
		        // Only the IME search action is handled; returning false for any other action, or
		        // for empty text, lets the default editor handling run.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		            //check to hide keypad						
		            InputMethodManager in = (InputMethodManager)MainActivity.get().getApplicationContext().getSystemService(
		            		Context.INPUT_METHOD_SERVICE);
		            // The keyboard is hidden before the text is checked, so it also closes when
		            // the empty-text toast is shown.
		            in.hideSoftInputFromWindow(searchTextField.getApplicationWindowToken(), 
		                    InputMethodManager.HIDE_NOT_ALWAYS);
		            // Only a zero-length string is rejected; text made only of spaces is searched
		            // as typed.
		            if(searchTextField.getText().toString().length() == 0){
		    			//Warn the user that text must be entered
		            	Log.v("Search", "Wrong number");
						 Toast.makeText(MainActivity.get().getApplicationContext(),"Sorry you need to enter some text to search", Toast.LENGTH_SHORT).show();
		            } else {
		            	searchTextField.clearFocus();
		            	// GetDataTask takes this field when it is created, so it must be set before
		            	// the task is made.
		            	topicToSearch = searchTextField.getText().toString();
		            	
		            	searchedTermTextView.setText(topicToSearch);
		            	// executeOnExecutor exists only from Honeycomb, so older versions fall
		            	// back to plain execute.
		            	if(Utilities.isVersionBelowHoneyComb()){
		                	new GetDataTask(getActivity(), true).execute();
		            	} else {
		            		// Overlapping tasks each scan the topic they were created with.
		            		new GetDataTask(getActivity(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
		            	}
		            	Log.v("Search", "Going to search");
		            	handled = true;
		            }
		        } else {
		            Log.v("Editor Action", "Editor Action is not search");
		        }
		        return handled;
		    }
		});
		
		unlimitedTagListView = (ListView)v.findViewById(R.id.prefilled_search_topics);
		
		// Labels come from the unlimited_tags string array; the same array feeds the adapter and
		// the click listener, so a row position indexes straight into it.
		String[] unlimitedTags = this.getResources().getStringArray(R.array.unlimited_tags);
		UnlimitedTagAdapter unlimitedAdapter = new UnlimitedTagAdapter(unlimitedTags);
		unlimitedTagListView.setAdapter(unlimitedAdapter);
		unlimitedTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?>parent,View view,int position,long id) {
				String outText = "This text is " + unlimitedTags[position];
				// A tag click skips the empty check and leaves the search field untouched; only
				// the header label shows the chosen tag.
				topicToSearch = unlimitedTags[position];
				searchedTermTextView.setText(topicToSearch);
				if(Utilities.isVersionBelowHoneyComb()){
                	new GetDataTask(getActivity(), true).execute();
            	} else {
            		new GetDataTask(getActivity(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
            	}
				
				Log.v("Sam Rowe ", outText);
			}
		});
		
		searchedListView = (ListView)v.findViewById(R.id.searched_list_view);
        return v;
    }
    
    /**
     * 0 while the tag and search page shows, 1 once a search result has flipped to the results
     * page; onPostExecute sets it and performBackToSettingNav clears it.
     */
    private int mBackStack = 0;
    /**
     * Returns true only when it flipped back from the results page; with mBackStack 0 it changes
     * nothing but the top-bar image and returns false, so the caller can treat the back action as
     * its own.
     */
    public boolean performBackToSettingNav(){
    	boolean handled = true;
    	Log.v("SAM", "PERFORM BACK TO SETTING NAV");
    	topBar.setIsBackLeftImage(false);
    	if(mBackStack == 1){
    		// Clearing the field means a return to the search page starts with no leftover text.
    		searchTextField.setText("");
    		// The left and right animations mirror the ones onPostExecute sets for the forward
    		// flip, so the page slides back the way it came.
    		unlimitedViewFlipper.setInAnimation(inFromLeftAnimation());
    		unlimitedViewFlipper.setOutAnimation(outToRightAnimation());
    		unlimitedViewFlipper.showPrevious();
    		mBackStack = 0;
    	} else {
    		handled = false;
    	}
    	return handled;
    }
    
    /**
     * Written on the UI thread just before each GetDataTask is built; the task reads its own copy,
     * so later searches can overwrite it freely.
     */
    private String topicToSearch;

	/**
	 * Scans for topicToSearch, as it was when the task was created, off the main thread. On a non-null result it fills the results list
	 * and flips to it. The dialog is built in the constructor, on the thread that creates the
	 * task.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Map<String, AttributeValue>>> {
		private ProgressDialog dialog;
		private boolean showProgressDialog;
		private final String topic = topicToSearch;

		public GetDataTask(Activity activity, boolean showProgressDialog) {
			this.showProgressDialog = showProgressDialog;
			// The dialog exists only when the flag is set, which is why onPreExecute and
			// onPostExecute check the flag before touching it.
			if(this.showProgressDialog){
				dialog = new ProgressDialog(activity);
			}
		}

		@Override
		protected void onPreExecute() {
			if(showProgressDialog){
				dialog.setMessage("Loading...");
				dialog.show();
			}
		}

		@Override
		protected ArrayList<Map<String, AttributeValue>> doInBackground(Void... Ids) {
			// Without a logged-in user no scan runs and null comes back, which onPostExecute
			// treats as nothing to show: only a log line, no page change and no message.
			if(User.userLoggedIn()){
				return AWSQueries.scanATopic(topic);
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, AttributeValue>> result) {
			if(showProgressDialog){
				dialog.dismiss();
			} else {
				searchedListView.invalidateViews();
			}
			// A non-null list always replaces the adapter, so each search, including one that
			// returns an empty list, rebuilds the results page from scratch.
			if (result!=null){
			searchAdapter = new SearchedDevoAdapter(result);
			searchedListView.setAdapter(searchAdapter);
			unlimitedViewFlipper.setInAnimation(inFromRightAnimation());
	    	   unlimitedViewFlipper.setOutAnimation(outToLeftAnimation());
	    	   // A second result while the results page already shows keeps the page.
	    	   if(mBackStack == 0) unlimitedViewFlipper.showNext();
	    	   topBar.setIsBackLeftImage(true);
	    	   mBackStack = 1;
	    	   // An empty list still lands on the results page, with the no-results text shown
	    	   // instead of rows; any non-empty list clears that text.
	    	   if(result.size() == 0){
	    		   noResultsTextView.setText(R.string.unlimited_no_result_text);
	    		   Log.v("RESULT","The result is equal to zero");
	    	   } else {
	    		   noResultsTextView.setText("");
	    		   Log.v("RESULT","The result is more than");
	    	   }
	    	   
			}
			else{
				Log.v("RESULT","The Result is nil");
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Holds the adapter most recently set on searchedListView.
	 */
	private ListAdapter searchAdapter;
	
	/**
	 * Implements ListAdapter directly: observers are ignored and getItem returns null, so the list
	 * never refreshes in place and rows carry their own click listeners instead of using the
	 * ListView item listener.
	 */
	private class SearchedDevoAdapter implements ListAdapter{
		
		private ArrayList<Map<String, AttributeValue>> searchedDevotions;
		
		public SearchedDevoAdapter(ArrayList<Map<String, AttributeValue>> SearchedDevotions){
			searchedDevotions = SearchedDevotions;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public int getCount() {
			return searchedDevotions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Rows are inflated only when no recycled view is given; everything below is reapplied
			// on each call so a reused row shows the new item.
			if (view == null) {
				view = getActivity().getLayoutInflater()
						.inflate(R.layout.unlimited_searched_item, parent, false);

			}
			TextView titleLabel = (TextView) view.findViewById(R.id.searchedDevoTitle);
			TextView detailLabel = (TextView) view.findViewById(R.id.searchedDevoDetail);
			titleLabel.setTypeface(FontHelper.getCurrentFont());
			detailLabel.setTypeface(FontHelper.getCurrentFont());
			
			// Results are shown newest first
			final Map<String, AttributeValue> singleSearchedDevotion = searchedDevotions.get(searchedDevotions.size() - position - 1);
			
			// With 3 results, row 0 reads element 2 and row 2 reads element 0. Each map must hold
			// title and contentOne entries, because Map.get returns null for a missing key and
			// getS would then be called on null.
			titleLabel.setText(singleSearchedDevotion.get("title").getS());
			detailLabel.setText(singleSearchedDevotion.get("contentOne").getS());
			
			// The click reports the row's display position, not the reversed list index used to
			// pick singleSearchedDevotion.
			final int tempPosition = position;
				View.OnClickListener clickListener = new View.OnClickListener(){
			        @Override
			        public void onClick(View v) {
			            // A row click can arrive after the fragment has been detached, when
			            // getActivity returns null; the click is then dropped.
			            if(getActivity() == null){
		            	return;
			            }
			            // The cast assumes the host is MainActivity.
			            MainActivity activity = (MainActivity) getActivity();
			            try {
							activity.onDetailPressed(singleSearchedDevotion, R.color.unlimited, tempPosition);
						} catch (ParseException e) {
							// A result that does not parse opens nothing, and says so.
							e.printStackTrace();
							Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
						}
					}
			    };
			    // setOnClickListener replaces any listener left on a recycled row, so the click
			    // always matches the item bound here.
			    view.setOnClickListener(clickListener);
		
			return view;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}
	}
	
	/**
	 * Same hand-written ListAdapter pattern as SearchedDevoAdapter, showing preset tag strings in
	 * their array order; taps are handled by the ListView's item listener set in onCreateView.
	 */
	private class UnlimitedTagAdapter implements ListAdapter{
		
		protected CharSequence[] mNavs;
		
		public UnlimitedTagAdapter(String[] navs){
			mNavs = navs;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public int getCount() {
			return mNavs.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				view = inflater.inflate(R.layout.unlimited_tag_item, null);
			}
			TextView tv = (TextView) view.findViewById(R.id.unlimitedCellTitle);
			tv.setText(mNavs[position]);
			tv.setTypeface(FontHelper.getCurrentFont());
			return view;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}
	}
    
}
