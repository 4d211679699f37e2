/*
 * Loads four feeds one after another through background services, then shows the workshops as a
 * list grouped into sections by their workshop-type events. Each broadcast receiver handles one
 * feed. It unregisters itself, takes that feed's list from the application object (falling back to
 * the local database when that list is empty), sets its flag, then registers the next receiver and
 * starts the next service, in the order day, event, speaker, workshop.
 * processDataForAmazingListView runs after every feed but builds the list only once all four flags
 * are set. The inner adapter then reads the ordered list, the section map and the speaker map that
 * the build leaves in fields.
 */
package com.cyrolin.vokol.android.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolDay;
import com.cyrolin.vokol.android.model.VokolEvent;
import com.cyrolin.vokol.android.model.VokolSpeaker;
import com.cyrolin.vokol.android.model.VokolWorkshop;
import com.cyrolin.vokol.android.service.VokolDayFeedService;
import com.cyrolin.vokol.android.service.VokolEventFeedService;
import com.cyrolin.vokol.android.service.VokolSpeakerFeedService;
import com.cyrolin.vokol.android.service.VokolWorkshopFeedService;
import com.cyrolin.vokol.android.support.EventType;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.util.Utils;
import com.cyrolin.vokol.android.view.AmazingAdapter;
import com.cyrolin.vokol.android.view.AmazingListView;
import com.cyrolin.vokol.android.view.OnCustomClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class WorkshopListFragment extends VokolFragment {

	private static final String TAG = "WorkshopListFragment";
	private static final String TITLE = "WORKSHOP"; 

	OnCustomClickListener customClickCallback;

	/**
	 * One flag per feed; each is set true only by that feed's receiver, after its process method
	 * has filled the matching list.
	 */
	boolean bFeedDayObtained;
	boolean bFeedEventObtained;
	boolean bFeedSpeakerObtained;
	boolean bFeedWorkshopObtained;
	/**
	 * Set when a list is still null or empty after both the application copy and the database were
	 * tried; when true, the build shows an error toast instead of grouping workshops.
	 */
	boolean bFeedError;
	/**
	 * Set when at least one list had to be read from the database because the application copy was
	 * null or empty.
	 */
	boolean bFeedErrorUsingBackup;

	AmazingListView amazingListView;
	SectionHomeAdapter adapter;

	private List<VokolDay> mListDay;
	/**
	 * Keys are the day's db id turned into a string; a later day with the same id replaces the
	 * earlier one in the map.
	 */
	private Map<String, VokolDay> mapDayIdToDay;

	private List<VokolEvent> mListEvent;
	private Map<String, VokolEvent> mapEventIdToEvent;

	private List<VokolSpeaker> mListSpeaker;
	/**
	 * Keyed by the speaker's db id as a string; getAmazingView converts each workshop speaker id
	 * the same way to look names up.
	 */
	private Map<String, VokolSpeaker> mapSpeakerIdToSpeaker;

	private List<VokolWorkshop> mListWorkshop;
	/**
	 * Workshops reordered by event: all workshops of the first workshop-type event, then those of
	 * the next, and so on; it stays null if the feeds failed, which the adapter counts as zero
	 * rows.
	 */
	private List<VokolWorkshop> orderedWorkshops;
	/**
	 * Maps each row position in orderedWorkshops to its event's index within getSections(); events
	 * A (workshop), B (talk), C (workshop) with workshops w1 in A, w2 in C, w3 in A give rows w1,
	 * w3, w2 and the map {0:0, 1:0, 2:1}.
	 */
	private SparseIntArray sectionForPositions;

	//Broadcast intent and IntentFilter
	IntentFilter intentFilterDay;
	Intent intentDay;

	IntentFilter intentFilterEvent;
	Intent intentEvent;

	IntentFilter intentFilterSpeaker;
	Intent intentSpeaker;

	IntentFilter intentFilterWorkshop;
	Intent intentWorkshop;

	//Broadcast receiver to start another intent service.
	private BroadcastReceiver intentReceiverDay = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first means a repeated day broadcast cannot run this step again and
			// start the event service twice.
			getActivity().unregisterReceiver(intentReceiverDay);
			Log.d("TAG", "workshop day feed returned.");
			processDayDataForAmazingListView();
			bFeedDayObtained = true;

			processDataForAmazingListView();

			//Start the event feed service.
			intentFilterEvent = new IntentFilter();
			intentFilterEvent.addAction(getString(R.string.broadcast_action_event_feed_downloaded));
			// The event receiver is registered before the event service starts, so a broadcast
			// sent as soon as the service finishes still finds a receiver.
			getActivity().registerReceiver(intentReceiverEvent, intentFilterEvent);

			intentEvent = new Intent(getActivity(), VokolEventFeedService.class);
			getActivity().startService(intentEvent);
		}

	};

	private BroadcastReceiver intentReceiverEvent = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().unregisterReceiver(intentReceiverEvent);
			Log.d("TAG", "workshop event feed returned.");
			processEventDataForAmazingListView();
			bFeedEventObtained = true;

			processDataForAmazingListView();

			//Start the speaker feed service.
			intentFilterSpeaker = new IntentFilter();
			intentFilterSpeaker.addAction(getString(R.string.broadcast_action_speaker_feed_downloaded));
			getActivity().registerReceiver(intentReceiverSpeaker, intentFilterSpeaker);

			intentSpeaker = new Intent(getActivity(), VokolSpeakerFeedService.class);
			getActivity().startService(intentSpeaker);
		}

	};

	private BroadcastReceiver intentReceiverSpeaker = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().unregisterReceiver(intentReceiverSpeaker);
			Log.d("TAG", "workshop speaker feed returned.");
			processSpeakerDataForAmazingListView();
			bFeedSpeakerObtained = true;

			processDataForAmazingListView();

			intentFilterWorkshop = new IntentFilter();
			intentFilterWorkshop.addAction(getString(R.string.broadcast_action_workshop_feed_downloaded));
			getActivity().registerReceiver(intentReceiverWorkshop, intentFilterWorkshop);

			intentWorkshop = new Intent(getActivity(), VokolWorkshopFeedService.class);
			// Starting the workshop service is the last step of the chain; its receiver triggers
			// the full build.
			getActivity().startService(intentWorkshop);
		}

	};

	private BroadcastReceiver intentReceiverWorkshop = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().unregisterReceiver(intentReceiverWorkshop);
			Log.d("TAG", "workshop feed returned.");
			processWorkshopDataForAmazingListView();
			bFeedWorkshopObtained = true;

			// In the normal chain only this call, the fourth, finds all four flags set and builds
			// the list.
			processDataForAmazingListView();
		}

	};

	/**
	 * Shown in onViewCreated and dismissed either when the list is built or when the view is
	 * destroyed.
	 */
	private ProgressDialog progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bFeedDayObtained = false;
		bFeedEventObtained = false;
		bFeedSpeakerObtained = false;
		bFeedWorkshopObtained = false;
		bFeedError = false;
		bFeedErrorUsingBackup = false;

		TimeZone tz = TimeZone.getDefault();
		String currentTimeZone = tz.getDisplayName(false, TimeZone.SHORT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.amazing_card_list_in_relative, parent, false);
		configureActionBar(TITLE, inflater);

		amazingListView = (AmazingListView) v.findViewById(R.id.listViewAmazing);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Construct the intent to kick things off when data is available.
		intentFilterDay = new IntentFilter();
		intentFilterDay.addAction(getString(R.string.broadcast_action_day_feed_downloaded));
		// Registered before the day service starts, as in the later steps, so the first broadcast
		// is not missed.
		getActivity().registerReceiver(intentReceiverDay, intentFilterDay);

		// Fetch the day feed data.
		intentDay = new Intent(getActivity(), VokolDayFeedService.class);
		getActivity().startService(intentDay);

		//Show a progress bar dialog to let user know that data is being loaded.
		progressBar = new ProgressDialog(getActivity());
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setIndeterminate(true);
		progressBar.setMessage("Loading. Please wait...");
		// The dialog stays up until processDataForAmazingListView sees all four flags, or until
		// onDestroyView dismisses it.
		progressBar.show();
	}

	//Workshop Day list data and generate objects
	private void processDayDataForAmazingListView() {
		// access Application object to get data
		Vokol myApp = (Vokol) getActivity().getApplicationContext();
		// Prefers the list held by the application object; the database is read only when that
		// list is null or empty.
		mListDay = myApp.getListDay();

		//No rows from network feed. Get data from db table
		if (mListDay == null || mListDay.size() == 0) {

			try {
				// A database exception is logged and leaves mListDay as it was (null or empty), so
				// the check below marks the feed as failed.
				mListDay = DbUtils.dbGetDayList(myApp);
			} catch(Exception e) {
				Log.e(TAG, e.toString());
			}

			if (mListDay == null || mListDay.size() == 0) {
				//Error both in network calls and on lookup from app database
				bFeedError = true;
			} else {
				bFeedErrorUsingBackup = true;
			}
		}

		//Create Map for faster traversal using DayId.
		mapDayIdToDay = new HashMap<String, VokolDay>();
		// After this step mListDay is not null, so later loops over it need no null check.
		if (mListDay == null) {
			mListDay = new ArrayList<VokolDay>();
		} else {
			for (int i = 0; i < mListDay.size(); i++) {
				VokolDay vokolDay = mListDay.get(i);
				String dayId = String.valueOf(vokolDay.getDbId());
				mapDayIdToDay.put(dayId, vokolDay);
			}
		}
	}

	private void processEventDataForAmazingListView() {
		// access Application object to get data
		Vokol myApp = (Vokol) getActivity().getApplicationContext();
		// Same fallback as the day feed: application list first, then database, then the error
		// flag.
		mListEvent = myApp.getListEvent();

		//No rows from network feed. Get data from db table
		if (mListEvent == null || mListEvent.size() == 0) {

			try {
				mListEvent = DbUtils.dbGetEventList(myApp);
			} catch(Exception e) {
				Log.e(TAG, e.toString());
			}

			if (mListEvent == null || mListEvent.size() == 0) {
				//Error both in network calls and on lookup from app database
				bFeedError = true;
			} else {
				bFeedErrorUsingBackup = true;
			}
		}

		//Create Map for faster traversal using EventId.
		mapEventIdToEvent = new HashMap<String, VokolEvent>();
		if (mListEvent == null) {
			mListEvent = new ArrayList<VokolEvent>();
		} else {
			for (int i = 0; i < mListEvent.size(); i++) {
				VokolEvent vokolEvent = mListEvent.get(i);
				// getSections and the build loop walk mListEvent in this same order.
				String eventId = String.valueOf(vokolEvent.getDbId());
				mapEventIdToEvent.put(eventId, vokolEvent);
			}
		}
	}

	private void processSpeakerDataForAmazingListView() {
		// access Application object to get data
		Vokol myApp = (Vokol) getActivity().getApplicationContext();
		// Same fallback steps; the names shown in each row come from the map built below.
		mListSpeaker = myApp.getListSpeaker();

		//No rows from network feed. Get data from db table
		if (mListSpeaker == null || mListSpeaker.size() == 0) {

			try {
				mListSpeaker = DbUtils.dbGetSpeakerList(myApp);
			} catch(Exception e) {
				Log.e(TAG, e.toString());
			}

			if (mListSpeaker == null || mListSpeaker.size() == 0) {
				//Error both in network calls and on lookup from app database
				bFeedError = true;
			} else {
				bFeedErrorUsingBackup = true;
			}
		}

		//Create Map for faster traversal using SpeakerId.
		mapSpeakerIdToSpeaker = new HashMap<String, VokolSpeaker>();
		if (mListSpeaker == null) {
			mListSpeaker = new ArrayList<VokolSpeaker>();
		} else {
			for (int i = 0; i < mListSpeaker.size(); i++) {
				VokolSpeaker vokolSpeaker = mListSpeaker.get(i);
				String speakerId = String.valueOf(vokolSpeaker.getDbId());
				mapSpeakerIdToSpeaker.put(speakerId, vokolSpeaker);
			}
		}
	}

	private void processWorkshopDataForAmazingListView() {
		// access Application object to get data
		Vokol myApp = (Vokol) getActivity().getApplicationContext();
		// Workshops get the same fallback but no map, because the build matches them to events by
		// scanning this list.
		mListWorkshop = myApp.getListWorkshop();

		//No rows from network feed. Get data from db table
		if (mListWorkshop == null || mListWorkshop.size() == 0) {

			try {
				mListWorkshop = DbUtils.dbGetWorkshopList(myApp);
			} catch(Exception e) {
				Log.e(TAG, e.toString());
			}

			if (mListWorkshop == null || mListWorkshop.size() == 0) {
				//Error both in network calls and on lookup from app database
				bFeedError = true;
			} else {
				bFeedErrorUsingBackup = true;
			}
		}

		if (mListWorkshop == null) {
			mListWorkshop = new ArrayList<VokolWorkshop>();
		}
	}

	private void processDataForAmazingListView() {
		// The day, event, speaker and workshop flags gate the build. Any call before all four are
		// set does nothing, and the progress dialog stays up.
		if (bFeedDayObtained == true && bFeedEventObtained == true &&  bFeedSpeakerObtained == true
				&& bFeedWorkshopObtained == true) {

			// Hide the progress bar
			if(progressBar != null && progressBar.isShowing()) {
				progressBar.dismiss();
			}

			// One failed feed is enough to skip grouping; the adapter is still attached below and
			// shows no rows while orderedWorkshops is null.
			if (bFeedError == true) {
				Toast.makeText(getActivity(), getString(R.string.FEED_ERROR), Toast.LENGTH_SHORT).show();
			} else {
				// Recreated on each build, so a rebuild does not keep rows from an earlier pass.
				orderedWorkshops = new ArrayList<VokolWorkshop>();

				// With no workshops or no events the list stays empty and sectionForPositions is
				// left as it was.
				if (mListWorkshop != null && mListWorkshop.size() > 0 && mListEvent != null && mListEvent.size() > 0) {
					sectionForPositions = new SparseIntArray();
					int sectionIndex = 0;

					for(VokolEvent vokolEvent : mListEvent) {
						// Only events whose type string equals the workshop EventType name become
						// sections; other events are skipped without using a section index.
						if (vokolEvent.getType().equals(EventType.workshop.toString())) {
							//Get all the workshops in this event.
							for(VokolWorkshop vokolWorkshop : mListWorkshop) {
								// Within each event, workshops are appended in mListWorkshop
								// order; a workshop whose event id matches no workshop-type event
								// does not appear in the list.
								if (vokolWorkshop.getEventId() == vokolEvent.getDbId()) {
									orderedWorkshops.add(vokolWorkshop);

									// Records which section this workshop's row position belongs
									// to.
									int index = orderedWorkshops.indexOf(vokolWorkshop);
									sectionForPositions.put(index, sectionIndex);
								}
							}

							// Incremented for every workshop-type event, even one with no
							// workshops, so section numbers stay in line with the array
							// getSections() returns.
							sectionIndex++;
						}
					}
				}
			}

			amazingListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			// set up amazingListView
			final LayoutInflater inflater = LayoutInflater.from(getActivity());
			// The pinned header is a separately inflated section-header view that
			// configurePinnedHeader fills with the current section's text.
			amazingListView.setPinnedHeaderView(inflater.inflate(R.layout.amazing_listview_section_header, amazingListView, false));

			// A new adapter per build reads the fields filled above whenever the list asks for
			// rows.
			adapter = new SectionHomeAdapter();
			amazingListView.setAdapter(adapter);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog may still be showing if the view goes away before the last feed arrives.
		if(progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}

		try {
			getActivity().unregisterReceiver(intentReceiverSpeaker);
		} catch(Exception e) {
			//do nothing. This can happen if the intents were completed and unregistered before the view is destroyed.
		}

		try {
			getActivity().unregisterReceiver(intentReceiverDay);
		} catch(Exception e) {
			//do nothing. This can happen if the intents were completed and unregistered before the view is destroyed.
		}

		try {
			getActivity().unregisterReceiver(intentReceiverEvent);
		} catch(Exception e) {
			//do nothing. This can happen if the intents were completed and unregistered before the view is destroyed.
		}

		try {
			getActivity().unregisterReceiver(intentReceiverWorkshop);
		} catch(Exception e) {
			//do nothing. This can happen if the intents were completed and unregistered before the view is destroyed.
		}
	}

	/**
	 * Exposes orderedWorkshops as rows and the workshop-type events as sections, using
	 * sectionForPositions to link each row to its section.
	 */
	class SectionHomeAdapter extends AmazingAdapter {

		@Override
		public int getCount() {
			// Returns 0 before the first successful build, so the list shows no rows while
			// orderedWorkshops is null.
			return orderedWorkshops == null ? 0 : orderedWorkshops.size();
		}

		@Override
		public VokolWorkshop getItem(int position) {
			return orderedWorkshops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Every row is disabled, so taps on workshop rows are not reported as item clicks.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * Left empty: the whole list is built at once, so no further pages are loaded.
		 */
		@Override
		protected void onNextPageRequested(int page) {
		}

		@Override
		protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
			final TextView lSectionHeader = (TextView)view.findViewById(R.id.amazing_listview_header);

			// The caller decides whether a row shows its header; this method only fills or hides
			// the header view.
			if (displaySectionHeader) {
				lSectionHeader.setVisibility(View.VISIBLE);
				lSectionHeader.setText(getHeaderText(position));
			} else {
				lSectionHeader.setVisibility(View.GONE);
			}
		}

		@Override
		public View getAmazingView(int position, View convertView, ViewGroup parent) {

			FavViewHolder viewHolder;

			// Only a new row inflates its layout and caches the three TextViews in a
			// FavViewHolder; a recycled row reuses the holder stored in its tag.
			if (convertView == null) {

				LayoutInflater inflater = WorkshopListFragment.this.getActivity().getLayoutInflater();
				convertView = inflater.inflate(R.layout.amazing_list_item_workshop, parent, false);

				viewHolder = new FavViewHolder();
				viewHolder.textSessionTitle = (TextView) convertView.findViewById(R.id.sessionTitle);
				viewHolder.location = (TextView) convertView.findViewById(R.id.location);
				viewHolder.textSpeakers = (TextView) convertView.findViewById(R.id.speakers);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (FavViewHolder) convertView.getTag();
			}

			VokolWorkshop vokolWorkshop = getItem(position);
			if (vokolWorkshop != null) {

				// Get the speaker names separated by comma
				String speakerNameCsv = "";
				if (mapSpeakerIdToSpeaker != null) {
					// Speaker ids missing from the map are skipped, so ids [3, 7, 9] with no
					// speaker 7 give "name3, name9".
					for(Integer speakerId : vokolWorkshop.getSpeakerIds()) {
						VokolSpeaker vokolSpeaker = mapSpeakerIdToSpeaker.get(String.valueOf(speakerId));
						if (vokolSpeaker != null) {
							String speakerName = vokolSpeaker.getName();
							// The first name found starts the string; each later name is appended
							// after a comma and a space.
							if (Utils.isStringEmpty(speakerNameCsv)) {
								speakerNameCsv = speakerName;
							} else {
								speakerNameCsv += ", " + speakerName;
							}
						}
					}
				}

				viewHolder.textSessionTitle.setText(vokolWorkshop.getName());
				viewHolder.location.setText(vokolWorkshop.getLocation());

				// An empty result hides the speakers line with GONE, so rows without known
				// speakers take no space.
				if (speakerNameCsv == null || speakerNameCsv.isEmpty()) {
					viewHolder.textSpeakers.setVisibility(View.GONE);
				} else {
					viewHolder.textSpeakers.setVisibility(View.VISIBLE);
					viewHolder.textSpeakers.setText(speakerNameCsv);
				}
			}

			return convertView;
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			final TextView sectionHeader = (TextView)header;
			sectionHeader.setText(getHeaderText(position));
		}

		/**
		 * Builds the header from the event name and, when a start time exists, a new line with
		 * that time reformatted from the "yyyy-MM-dd HH:mm:ss" pattern to "MMMM dd '-' h:mm a".
		 */
		private String getHeaderText(int position) {
			Object[] sections = getSections();
			int currentSection = this.getSectionForPosition(position);

			// Returns an empty string when there are no sections, when the section index is past
			// the end, or when the event has no name.
			if (sections != null && sections.length > 0 && currentSection < sections.length) {
				VokolEvent vokolEvent = (VokolEvent)sections[currentSection];
				if (vokolEvent != null && vokolEvent.getName() != null) {
					StringBuilder builder = new StringBuilder(vokolEvent.getName());

					if (vokolEvent.getStartTime() != null) {
						builder.append("\n");
						String sessionTime = Utils.getDateFormat(vokolEvent.getStartTime(), "yyyy-MM-dd HH:mm:ss", "MMMM dd '-' h:mm a");
						builder.append(sessionTime);
					}

					return builder.toString();
				} else {
					return "";
				}
			} else {
				return "";
			}
		}

		@Override
		public int getPositionForSection(int section) {
			Object[] sections = getSections();
			// A section past the end is clamped to the last one.
			if (section >= sections.length) {
				section = sections.length -1;
			}

			VokolEvent vokolEvent = (VokolEvent) sections[section];
			// Returns the row of the first workshop for that event; an event with no workshops
			// yields 0.
			for(VokolWorkshop vokolWorkshop : orderedWorkshops) {
				if (vokolWorkshop.getEventId() == vokolEvent.getDbId()) {
					return orderedWorkshops.indexOf(vokolWorkshop);
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// SparseIntArray.get returns 0 for a missing key, so an unmapped position falls in
			// section 0.
			int sectionAtPosition = sectionForPositions.get(position);
			return sectionAtPosition;
		}

		@Override
		public Object[] getSections() {
			// Rebuilt on each call from mListEvent with the same workshop-type filter and order as
			// the build loop, which keeps each section index in sectionForPositions pointing at
			// the right event.
			List<VokolEvent> innerlistEvents = new ArrayList<VokolEvent>();

			for(VokolEvent vokolEvent : mListEvent) {
				if (vokolEvent != null) {
					if (vokolEvent.getType().equals(EventType.workshop.toString())) {
						innerlistEvents.add(vokolEvent);
					}
				}
			}

			return innerlistEvents.toArray();
		}

		public void onClick(View v) {
		}

	}

	/**
	 * Caches a row's three TextViews so getAmazingView avoids repeated findViewById calls on
	 * recycled rows.
	 */
	public static class FavViewHolder {
		TextView textSessionTitle;
		TextView location;
		TextView textSpeakers;
	}

}
