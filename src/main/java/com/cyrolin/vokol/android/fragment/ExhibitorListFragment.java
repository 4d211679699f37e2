/*
 * Shows the exhibitor list, one row per exhibitor with its name and booth number, plus an
 * action-bar button that opens the exhibitor map screen. When the view is created, it registers a
 * receiver for the feed-downloaded broadcast, starts the exhibitor feed service and shows a
 * spinner. The receiver is registered before the service starts, so the reply cannot arrive
 * unheard. On the broadcast, the receiver takes the list held by the application object and falls
 * back to the database when that list is null or empty. It then swaps a new adapter into the list.
 */
package com.cyrolin.vokol.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.activity.ExhibitorMapActivity;
import com.cyrolin.vokol.android.model.VokolExhibitor;
import com.cyrolin.vokol.android.service.VokolExhibitorFeedService;
import com.cyrolin.vokol.android.util.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorListFragment extends VokolListFragment {

	private static final String TAG = "ExhibitorListFragment";
	
	private static final String TITLE = "EXHIBITORS";
	
	/**
	 * Backing list for the adapter; onReceive replaces it with a different list object instead of
	 * filling it, which is why a new adapter is built there.
	 */
	private List<VokolExhibitor> mListItem;
	
	private ProgressDialog progressBar;
	
	NavItemAdapter navItemAdaptor;
	Intent intent;
	IntentFilter intentFilter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Starts empty so the list has an adapter, and shows no rows, until the feed broadcast
		// arrives.
		mListItem = new ArrayList<VokolExhibitor>();
		navItemAdaptor = new NavItemAdapter(mListItem);
		setListAdapter(navItemAdaptor);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, 
    		Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exhibitors, parent, false);
        configureActionBar(TITLE, inflater);
        return v;
    }

	@Override
	@SuppressLint("InflateParams")
	protected void configureActionBar(String title, LayoutInflater inflater) {
		//Configure custom action bar
		RelativeLayout header = (RelativeLayout) inflater.inflate(
					R.layout.actionbar_custom_view_right_image_button, null, false);
		TextView titleTextView = (TextView) header.findViewById(R.id.actionbar_custom_view_title);
		titleTextView.setText(title);
		
		final ImageButton imageButton = (ImageButton) header.findViewById(R.id.
				actionbar_custom_button_image);
		// The button is created together with the header, so each configureActionBar call installs
		// a fresh listener.
		imageButton.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			    getActivity().startActivity(new Intent(getActivity(), ExhibitorMapActivity.class));
			  }
			});
		imageButton.setImageResource(R.drawable.icon_map);
		
		if(getSupportActionBar() != null) {
			getSupportActionBar().setCustomView(header);
		}
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedState){
    	super.onViewCreated(view, savedState);
    	
    	intentFilter = new IntentFilter();
		intentFilter.addAction(getString(R.string.broadcast_action_exhibitor_feed_downloaded));
        // Registered on the activity, so it has to be unregistered on the same activity, as
        // onReceive and onDestroyView do.
        getActivity().registerReceiver(intentReceiver, intentFilter);
        
    	Bundle bundle = new Bundle();
		intent = new Intent(getActivity(), VokolExhibitorFeedService.class);
		
		// The bundle is empty, so the service is started with no extras of its own.
		intent.putExtras(bundle);  
		//fire intent
		getActivity().startService(intent);
		
		// Indeterminate spinner that stays up until onReceive or onDestroyView dismisses it.
		progressBar = new ProgressDialog(getActivity());
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setIndeterminate(true);
		progressBar.setMessage("Loading. Please wait...");
        progressBar.show();
    }
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// The receiver stays registered while the screen is stopped, so a feed that arrives
		// meanwhile still fills the list.
		if(progressBar != null && progressBar.isShowing()){
			progressBar.dismiss();
		}
		// onReceive may already have unregistered this receiver, and unregistering a receiver that
		// is not registered throws, so the exception is swallowed here.
		try {
			getActivity().unregisterReceiver(intentReceiver);
		} catch (Exception e) { }
	}
	
	private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if(progressBar != null && progressBar.isShowing()){
        		progressBar.dismiss();
        	}
        	
			// One-shot: the receiver removes itself after the first feed broadcast, so a later
			// broadcast does not rebuild the list.
			getActivity().unregisterReceiver(intentReceiver);
			
        	Vokol myApp = (Vokol)getActivity().getApplicationContext();
			mListItem = myApp.getListExhibitor();
			// Only a null or empty in-memory list triggers the database fallback and one of the
			// two toasts; a non-empty list is shown silently.
			if (mListItem == null || mListItem.size() == 0){
				
				try{
					//fetch from db
					mListItem = DbUtils.dbGetExhibitorList(myApp);
				} catch(Exception e){
					Log.e(TAG, e.toString());
				}
				
				// The toast tells which case happened: rows from the database give the backup-data
				// message, while none at all gives the plain feed error.
				if(mListItem != null && mListItem.size() != 0){
					Toast.makeText(ExhibitorListFragment.this.getActivity(), getString(R.string.FEED_ERROR_using_backup_data),
    						Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ExhibitorListFragment.this.getActivity(), getString(R.string.FEED_ERROR),
    						Toast.LENGTH_SHORT).show(); 
				}
			}
			
			// If the database read throws, mListItem keeps whatever the application returned,
			// which may be null; an empty list stands in so the adapter never gets null.
			if (mListItem == null){
				mListItem = new ArrayList<VokolExhibitor>();
			}
			// ArrayAdapter keeps the list it was built with, so the replaced mListItem needs a new
			// adapter rather than a refresh of the old one.
			navItemAdaptor = new NavItemAdapter(mListItem);
    		setListAdapter(navItemAdaptor);
			navItemAdaptor.notifyDataSetChanged();

        }
    };
	
	private class NavItemAdapter extends ArrayAdapter<VokolExhibitor> {
		public NavItemAdapter(List<VokolExhibitor> listNav) {
			super(getActivity(), 0, listNav);
		}
		
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as is; only a missing one is inflated, and both get
				// their text overwritten below.
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater()
							.inflate(R.layout.list_item_exhibitor, parent,
									false);
				}
				VokolExhibitor nav = getItem(position);
				TextView companyTextView = (TextView) convertView.findViewById(R.id.company);
				TextView locationTextView = (TextView) convertView.findViewById(R.id.location);
				String name = nav.getName();
				String boothNumber = nav.getBoothNumber();
				companyTextView.setText(name);
				locationTextView.setText(boothNumber);

				return convertView;
			}
	}
}
