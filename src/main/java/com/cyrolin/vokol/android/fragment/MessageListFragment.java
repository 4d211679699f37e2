/*
 * Lists received messages and opens one when tapped. When the view is created it clears the
 * application's stored exception message, registers a receiver for the feed broadcast, starts the
 * feed service and shows a spinner. The receiver then reads the message list from the application
 * object and installs a new adapter over it. Tapping a row stores that message as the
 * application's selected message and opens the detail screen, which reads it back. An empty
 * adapter set in onCreate backs the list until the feed arrives.
 */
package com.cyrolin.vokol.android.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.activity.MessageDetailActivity;
import com.cyrolin.vokol.android.model.VokolMessage;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.service.VokolMessageFeedService;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends VokolListFragment {

	private static final String TITLE = "MESSAGES";
	Intent intent;
	/**
	 * Starts empty and is replaced by the application's message list when the feed broadcast
	 * arrives.
	 */
	private List<VokolMessage> mListNavItem;
	NavItemAdapter navItemAdaptor;
	IntentFilter intentFilter;
	private ProgressDialog progressBar;

	/**
	 * Handles one feed result: it unregisters itself on the first broadcast.
	 */
	private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressBar != null && progressBar.isShowing()) {
				progressBar.dismiss();
			}
			getActivity().unregisterReceiver(intentReceiver);
			Vokol myApp = (Vokol) getActivity().getApplicationContext();
			mListNavItem = myApp.getListMessage();
			// A null or empty list both show the no-messages toast; a null list is then replaced
			// with an empty one so the adapter always gets a list.
			if (mListNavItem == null || mListNavItem.size() == 0) {
				Utils.showVokolToast(getActivity(), R.string.NO_MESSAGES, Toast.LENGTH_SHORT);
			}
			if (mListNavItem == null) {
				mListNavItem = new ArrayList<VokolMessage>();
			}
			// A new adapter is built over the new list instead of refilling the one created in
			// onCreate.
			navItemAdaptor = new NavItemAdapter(mListNavItem);
			setListAdapter(navItemAdaptor);
			navItemAdaptor.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives the list an empty adapter before any data arrives.
		mListNavItem = new ArrayList<VokolMessage>();
		navItemAdaptor = new NavItemAdapter(mListNavItem);
		setListAdapter(navItemAdaptor);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vokol_listview_white_dividers, parent, false);

		configureActionBar(TITLE, inflater);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Vokol myApp = (Vokol) getActivity().getApplicationContext();
		// Resets the shared exception message before the feed service is started.
		myApp.setExceptionMessage("");

		intentFilter = new IntentFilter();
		intentFilter.addAction(getString(R.string.broadcast_action_message_feed_downloaded));
		// The receiver is registered before the service starts, so a fast feed broadcast is not
		// missed.
		getActivity().registerReceiver(intentReceiver, intentFilter);

		// The feed request carries an empty bundle, with no extras.
		Bundle b = new Bundle();
		intent = new Intent(getActivity(), VokolMessageFeedService.class);

		intent.putExtras(b);
		// Start the messageService, passing in the new extras
		getActivity().startService(intent);
		progressBar = new ProgressDialog(getActivity());
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setIndeterminate(true);
		progressBar.setMessage("Loading. Please wait...");
		progressBar.show();
		final boolean pauseOnScroll = true;
		final boolean pauseOnFling = true;
		// Pauses the image loader while the list scrolls or flings, so image loading does not
		// compete with scrolling.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
		getListView().setOnScrollListener(listener);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		VokolMessage message = (VokolMessage) getListAdapter().getItem(position);
		// Start DetailActivity as a new activity
		Vokol myApp = (Vokol) getActivity().getApplicationContext();
		// The detail screen reads this selected message back when it builds its view.
		myApp.setSelectedMessage(message);
		Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * The Adapter that displays the VokolMessage objects in a List
	 */
	private class NavItemAdapter extends ArrayAdapter<VokolMessage> {
		public NavItemAdapter(List<VokolMessage> listNav) {
			// The resource id 0 is never used, because getView inflates its own row layout.
			super(getActivity(), 0, listNav);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// If we weren't given a view, inflate one
			if (convertView == null) {
				// Reuses a recycled row when one is given and inflates a new one only when none
				// is.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_message, parent, false);
			}

			// Configure the view for the NavItem
			VokolMessage nav = getItem(position);

			VokolUser sender = nav.getSender();

			// Set the Name
			TextView nameTextView = (TextView) convertView.findViewById(R.id.user_name);
			String firstName = sender.getFirstName();
			String lastName = sender.getLastName();
			String displayName = null;
			if (Utils.isStringEmpty(firstName)) {
				if (Utils.isStringEmpty(lastName)) {
					displayName = getResources().getString(R.string.NO_NAME);
				} else {
					displayName = lastName;
				}
			} else {
				if (Utils.isStringEmpty(lastName)) {
					displayName = firstName;
				} else {
					// The char ' ' joins the parts, so "Ana" and "Ruiz" give "Ana Ruiz"; an empty
					// part leaves the other alone, and both empty give the NO_NAME string
					// resource.
					displayName = firstName + ' ' + lastName;
				}
			}
			nameTextView.setText(displayName);

			TextView messageTextView = (TextView) convertView.findViewById(R.id.user_message);
			messageTextView.setText(nav.getMessage());

			TextView dateTextView = (TextView) convertView.findViewById(R.id.message_date);

			// A weekday and a 12-hour time with its AM/PM marker, for example "Tue 02:05 PM".
			String displayDate = Utils.getDateFormat(nav.getSentAt(), "yyyy-MM-dd HH:mm:ss", "EEE hh:mm a");
			// The sent time is parsed with the "yyyy-MM-dd HH:mm:ss" pattern before it is
			// reformatted.
			dateTextView.setText(displayDate);

			return convertView;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses a spinner still showing when the view goes away before the feed arrives.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		try {
			// This throws if onReceive already unregistered the receiver. The exception is
			// swallowed. A feed that arrives while the screen is stopped is still received.
			getActivity().unregisterReceiver(intentReceiver);
		} catch (Exception e) {
			//Intentionally blank
		}
	}

}
