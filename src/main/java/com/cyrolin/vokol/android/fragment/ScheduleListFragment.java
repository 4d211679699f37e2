/*
 * Shows the schedule as a list of events grouped under pinned day headers, loading the day, event
 * and speaker feeds one after another. onViewCreated registers a receiver and starts the day feed
 * service. Each receiver unregisters itself, reads its list from the application object or falls
 * back to the database, and sets its flag; the day and event receivers then start the next feed.
 * Only when all three flags are set does processDataForAmazingListView build the row-to-day map
 * and attach the nested adapter, whose rows route clicks back to onCustomClick to open one speaker
 * or a list of speakers.
 */
package com.cyrolin.vokol.android.fragment;

import android.app.Activity;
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
import com.cyrolin.vokol.android.activity.SpeakerDetailActivity;
import com.cyrolin.vokol.android.activity.SpeakerListActivity;
import com.cyrolin.vokol.android.model.VokolDay;
import com.cyrolin.vokol.android.model.VokolEvent;
import com.cyrolin.vokol.android.model.VokolSpeaker;
import com.cyrolin.vokol.android.service.VokolDayFeedService;
import com.cyrolin.vokol.android.service.VokolEventFeedService;
import com.cyrolin.vokol.android.service.VokolSpeakerFeedService;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.util.Utils;
import com.cyrolin.vokol.android.view.AmazingAdapter;
import com.cyrolin.vokol.android.view.AmazingListView;
import com.cyrolin.vokol.android.view.OnClickListenerListItem;
import com.cyrolin.vokol.android.view.OnCustomClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Fragment for the schedule list, grouped into sections by day
 */
public class ScheduleListFragment extends VokolFragment implements OnCustomClickListener {

	private static final String TAG = "ScheduleListFragment";
	private static final String TITLE = "SCHEDULE";
    /**
     * Created only once all three lists are loaded, so its reads of the fragment's lists and maps
     * never see them unset.
     */
    SectionHomeAdapter adapter;
	OnCustomClickListener customClickCallback;
	private List<VokolDay> mListDay;
	private List<VokolEvent> mListEvent;
	private List<VokolSpeaker> mListSpeaker;
	/**
	 * Keyed by String.valueOf(getDbId()), so a day with dbId 3 is stored under "3"; the speaker
	 * map uses the same form so ids split from a speaker CSV can be looked up directly.
	 */
	private Map<String, VokolDay> mapDayIdToDay;
	private Map<String, VokolEvent> mapEventIdToEvent;
	private Map<String, VokolSpeaker> mapSpeakerIdToSpeaker;

	/**
	 * The three "Obtained" flags gate the list build; bFeedError is set when any list is still
	 * empty after the database fallback, and bFeedErrorUsingBackup when a fallback did return
	 * data.
	 */
	boolean bFeedDayObtained;
	boolean bFeedEventObtained;
	boolean bFeedSpeakerObtained;
	boolean bFeedError;
	boolean bFeedErrorUsingBackup;
	private ProgressDialog progressBar;
	AmazingListView amazingListView;
	/**
	 * Maps a row position to the day id of the event in that row; read by the adapter to work out
	 * sections.
	 */
	private SparseIntArray positionsToSections;
	IntentFilter intentFilterDay;
	Intent intentDay;
	IntentFilter intentFilterEvent;
	Intent intentEvent;
	IntentFilter intentFilterSpeaker;
	Intent intentSpeaker;

	/**
	 * Receiver for the Day update message broadcast from the service
	 */
	private BroadcastReceiver intentReceiverDay = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first makes the receiver one-shot, and keeps at most one receiver
			// registered at a time, which onDestroyView relies on.
			getActivity().unregisterReceiver(intentReceiverDay);
			Log.d("TAG", "schedule day feed returned.");
			processDayDataForAmazingListView();
			bFeedDayObtained = true;
			// On a first load the event and speaker flags are still false here, so this call only
			// returns.
			processDataForAmazingListView();

			// Start downloading event list
			intentFilterEvent = new IntentFilter();
			// The receiver is registered before the service starts so the completion broadcast
			// cannot arrive unheard.
			intentFilterEvent.addAction(getString(R.string.broadcast_action_event_feed_downloaded));
			getActivity().registerReceiver(intentReceiverEvent, intentFilterEvent);
			intentEvent = new Intent(getActivity(), VokolEventFeedService.class);
			getActivity().startService(intentEvent);
		}
	};

	/**
	 * Receiver for the Event update message broadcast from the service
	 */
	private BroadcastReceiver intentReceiverEvent = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// One-shot, like the day receiver; the speaker feed is started only after events are
			// processed.
			getActivity().unregisterReceiver(intentReceiverEvent);
			Log.d("TAG", "schedule event feed returned.");
			processEventDataForAmazingListView();
			bFeedEventObtained = true;
			processDataForAmazingListView();

			// Start downloading speaker list
			intentFilterSpeaker = new IntentFilter();
			intentFilterSpeaker.addAction(getString(R.string.broadcast_action_speaker_feed_downloaded));
			getActivity().registerReceiver(intentReceiverSpeaker, intentFilterSpeaker);
			intentSpeaker = new Intent(getActivity(), VokolSpeakerFeedService.class);
			getActivity().startService(intentSpeaker);
		}
	};

	/**
	 * Receiver for the Speaker update message broadcast from the service
	 */
	private BroadcastReceiver intentReceiverSpeaker = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().unregisterReceiver(intentReceiverSpeaker);
			Log.d("TAG", "schedule speaker feed returned.");
			processSpeakerDataForAmazingListView();
			bFeedSpeakerObtained = true;
			// Last link of the chain; with all three flags now set, this call builds the list and
			// dismisses the progress dialog.
			processDataForAmazingListView();
		}
	};

	public ScheduleListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept as a field so the adapter can be given this fragment as its click callback.
		customClickCallback = this;
		// All flags start false so the list is built only after this instance has received all
		// three feeds.
		bFeedDayObtained = false;
		bFeedEventObtained = false;
		bFeedSpeakerObtained = false;
		bFeedError = false;
		bFeedErrorUsingBackup = false;

		// get timezone:
		TimeZone tz = TimeZone.getDefault();
		String timezoneId = tz.getDisplayName(false, TimeZone.SHORT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.amazing_card_list_in_relative, container, false);

		configureActionBar(TITLE, inflater);

		amazingListView = (AmazingListView) v.findViewById(R.id.listViewAmazing);

		return v;
	}

	/**
	 * Starts the feed chain with the day list and shows a spinner that stays up until the last
	 * feed is processed.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// start downloading the day list
		intentFilterDay = new IntentFilter();
		intentFilterDay.addAction(getString(R.string.broadcast_action_day_feed_downloaded));
		getActivity().registerReceiver(intentReceiverDay, intentFilterDay);
		intentDay = new Intent(getActivity(), VokolDayFeedService.class);
		getActivity().startService(intentDay);

		progressBar = new ProgressDialog(getActivity());
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setIndeterminate(true);
		progressBar.setMessage("Loading. Please wait...");
		progressBar.show();
	}

	/**
	 * Prefers the list held in memory by the application object and reads the database only when
	 * that is null or empty; a database exception is logged and leaves the list null or empty,
	 * which counts as a feed error.
	 */
	private void processDayDataForAmazingListView() {

		Vokol myApp = (Vokol) getActivity().getApplicationContext();
		mListDay = myApp.getListDay();
		if (mListDay == null || mListDay.size() == 0) {
			try {
				mListDay = DbUtils.dbGetDayList(myApp);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			if (mListDay == null || mListDay.size() == 0) {
				bFeedError = true;
			} else {
				bFeedErrorUsingBackup = true;
			}
		}

		mapDayIdToDay = new HashMap<String, VokolDay>();
		// A null list is replaced by an empty one so the adapter and getSections can iterate
		// without null checks.
		if (mListDay == null) {
			mListDay = new ArrayList<VokolDay>();
		} else {
			for (int i = 0; i < mListDay.size(); i++) {
				VokolDay day = mListDay.get(i);
				String dayId = String.valueOf(day.getDbId());
				mapDayIdToDay.put(dayId, day);
			}
		}
	}

	/**
	 * Same fallback and flag rules as the day list, applied to events.
	 */
	private void processEventDataForAmazingListView() {

		Vokol myApp = (Vokol) getActivity().getApplicationContext();
		mListEvent = myApp.getListEvent();
		if (mListEvent == null || mListEvent.size() == 0) {
			try {
				mListEvent = DbUtils.dbGetEventList(myApp);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			if (mListEvent == null || mListEvent.size() == 0) {
				bFeedError = true;
			} else {
				bFeedErrorUsingBackup = true;
			}
		}

		mapEventIdToEvent = new HashMap<String, VokolEvent>();
		if (mListEvent == null) {
			mListEvent = new ArrayList<VokolEvent>();
		} else {
			for (int i = 0; i < mListEvent.size(); i++) {
				VokolEvent event = mListEvent.get(i);
				String eventId = String.valueOf(event.getDbId());
				mapEventIdToEvent.put(eventId, event);
			}
		}
	}

	/**
	 * Same fallback and flag rules as the day list, applied to speakers; the map built here drives
	 * name display and click lookups.
	 */
	private void processSpeakerDataForAmazingListView() {

		Vokol myApp = (Vokol) getActivity().getApplicationContext();
		mListSpeaker = myApp.getListSpeaker();
		if (mListSpeaker == null || mListSpeaker.size() == 0) {
			try {
				mListSpeaker = DbUtils.dbGetSpeakerList(myApp);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			if (mListSpeaker == null || mListSpeaker.size() == 0) {
				bFeedError = true;
			} else {
				bFeedErrorUsingBackup = true;
			}
		}

		mapSpeakerIdToSpeaker = new HashMap<String, VokolSpeaker>();
		if (mListSpeaker == null) {
			mListSpeaker = new ArrayList<VokolSpeaker>();
		} else {
			for (int i = 0; i < mListSpeaker.size(); i++) {
				VokolSpeaker speaker = mListSpeaker.get(i);
				String speakerId = String.valueOf(speaker.getDbId());
				mapSpeakerIdToSpeaker.put(speakerId, speaker);
			}
		}
	}

	/**
	 * Called by every receiver, but acts only once all three feeds have returned.
	 */
	private void processDataForAmazingListView() {

		if (bFeedDayObtained && bFeedEventObtained && bFeedSpeakerObtained) {

			if (progressBar != null && progressBar.isShowing()) {
				progressBar.dismiss();
			}

			// Rebuilt fresh each time. It is filled only when no feed failed, from the network or
			// the backup data. Otherwise it stays empty, getSections then finds no days, and every
			// row maps to section 0.
			positionsToSections = new SparseIntArray();
			if (!bFeedError) {
				if (bFeedErrorUsingBackup) {
					// Shown only when no feed failed and at least one list came from the database.
					Toast.makeText(getActivity(), getString(R.string.FEED_ERROR_using_backup_data), Toast.LENGTH_SHORT)
							.show();
				}
				// Row i takes the day id of event i; events with day ids 1, 1, 2 give {0:1, 1:1,
				// 2:2}.
				for (int i = 0; i < mListEvent.size(); i++) {
					VokolEvent event = mListEvent.get(i);
					positionsToSections.put(i, event.getDayId());
				}
			}

			// A new pinned header view and adapter are attached on each build, so the list
			// reflects the lists as they stand now.
			amazingListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.amazing_listview_section_header,
					amazingListView, false);
			amazingListView.setPinnedHeaderView(view);

			adapter = new SectionHomeAdapter(getActivity(), customClickCallback);
			amazingListView.setAdapter(adapter);
		}
	}

	/**
	 * The speaker is handed over through the application object rather than an intent extra; an id
	 * not in the map stores null.
	 */
	private void launchSpeakerDetail(String dbId) {

		// send to the detail activity
		VokolSpeaker speaker = mapSpeakerIdToSpeaker.get(dbId);
		Vokol myApp = (Vokol) getActivity().getApplicationContext();
		myApp.setSelectedSpeaker(speaker);
		Intent intent = new Intent(getActivity(), SpeakerDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCustomClick(View v, int rowPosition) {
		// rowPosition indexes mListEvent directly, matching the adapter, whose rows are the events
		// in list order.
		VokolEvent o = mListEvent.get(rowPosition);
		if (o != null) {
			String speakerIdCsv = o.getSpeakerIdCsv();

			if (!Utils.isStringEmpty(speakerIdCsv)) {

				try {
					if (mapSpeakerIdToSpeaker != null) {

						// Ids are split on commas without trimming, so they must match the map
						// keys exactly; "3,7" looks up "3" and "7".
						String[] speakerIdArray = speakerIdCsv.split(",");
						if (speakerIdArray.length == 1) {
							VokolSpeaker s1 = mapSpeakerIdToSpeaker.get(speakerIdArray[0]);
							// If the single id is not in the map, s1 is null, the exception is
							// caught below and logged, and nothing is opened.
							String finalSpeaker1Id = String.valueOf(s1.getDbId());
							launchSpeakerDetail(finalSpeaker1Id);
						} else if (speakerIdArray.length > 1) {
							// Ids not found are skipped, so the list may be shorter than the CSV,
							// or empty.
							List<VokolSpeaker> speakerList = new ArrayList<VokolSpeaker>();
							for (int i = 0; i < speakerIdArray.length; i++) {
								VokolSpeaker speaker = mapSpeakerIdToSpeaker.get(speakerIdArray[i]);
								if (speaker != null) {
									speakerList.add(speaker);
								}
							}

							// store the selected speaker list
							Vokol myApp = (Vokol) getActivity().getApplicationContext();
							myApp.setListSelectedSpeaker(speakerList);

							// send to the list activity
							Intent intent = new Intent(getActivity(), SpeakerListActivity.class);
							Bundle b = new Bundle();
							// The raw CSV goes along as an extra while the resolved speakers
							// travel through the application object.
							b.putString("speakerIdCsv", speakerIdCsv);
							intent.putExtras(b);
							startActivity(intent);
						}
					}

				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissed here so the dialog does not outlive the view it was shown over.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}

		// At most one receiver is registered at a time, so unregistering the others throws
		// IllegalArgumentException, which is ignored. This also stops the feed chain, which goes
		// on while the screen is only stopped.
		try {
			getActivity().unregisterReceiver(intentReceiverSpeaker);
		} catch (Exception e) {
		}

		try {
			getActivity().unregisterReceiver(intentReceiverDay);
		} catch (Exception e) {
		}

		try {
			getActivity().unregisterReceiver(intentReceiverEvent);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the fragment's event, day and speaker data and positionsToSections directly; its
	 * constructor arguments go unused.
	 */
	class SectionHomeAdapter extends AmazingAdapter {

		public SectionHomeAdapter(Activity activity, OnCustomClickListener callback) {
			super();
		}

		public void onClick(View v) {
		}

		public int getCount() {
			return mListEvent.size();
		}

		public VokolEvent getItem(int position) {
			return mListEvent.get(position);
		}

		/**
		 * The row position serves as the id, so ids are stable only while mListEvent keeps its
		 * order.
		 */
		public long getItemId(int position) {
			return position;
		}

		@Override
		protected void onNextPageRequested(int page) {
		}

		@Override
		protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
			if (displaySectionHeader) {
				view.findViewById(R.id.amazing_listview_header).setVisibility(View.VISIBLE);
				TextView lSectionTitle = (TextView) view.findViewById(R.id.amazing_listview_header);
				lSectionTitle.setText(getHeaderText(position));
			} else {
				view.findViewById(R.id.amazing_listview_header).setVisibility(View.GONE);
			}
		}

		@Override
		public View getAmazingView(int position, View convertView, ViewGroup parent) {

			View res = convertView;
			FavViewHolder holder = null;

			// New row views are inflated once and their child views cached in a FavViewHolder tag;
			// recycled rows reuse that tag.
			if (res == null) {
				LayoutInflater mInflater = getActivity().getLayoutInflater();
				res = mInflater.inflate(R.layout.amazing_list_item_schedule, parent, false);

				holder = new FavViewHolder();
				holder.textSessionTitle = (TextView) res.findViewById(R.id.sessionTitle);
				holder.textSessionTime = (TextView) res.findViewById(R.id.sessionTime);
				holder.textSpeakers = (TextView) res.findViewById(R.id.speakers);
				holder.location = (TextView) res.findViewById(R.id.location);
				res.setTag(holder);

			} else {
				holder = (FavViewHolder) res.getTag();
			}

			VokolEvent o = getItem(position);
			if (o != null) {

				String name = o.getName();
				String speakerIdCsv = o.getSpeakerIdCsv();
				String sessionStartTime = o.getStartTime();
				String sessionEndTime = o.getEndTime();

				// Times are reformatted from "yyyy-MM-dd HH:mm:ss" to "h:mm a", so "2014-05-01
				// 13:30:00" shows as "1:30 PM".
				String dateStartFormat = Utils.getDateFormat(sessionStartTime, "yyyy-MM-dd HH:mm:ss", "h:mm a");
				String dateEndFormat = Utils.getDateFormat(sessionEndTime, "yyyy-MM-dd HH:mm:ss", "h:mm a");
				String dateDisplay = new StringBuilder().append(dateStartFormat).append(" - ").append(dateEndFormat)
						.toString();

				String location = o.getLocation();

				String speakerNameCsv = "";

				try {
					if (mapSpeakerIdToSpeaker != null && !Utils.isStringEmpty(speakerIdCsv)) {

						String[] speakerIdArray = speakerIdCsv.split(",");

						for (int i = 0; i < speakerIdArray.length; i++) {
							// An id missing from the map throws here; the catch logs it and keeps
							// only the names joined before it, so "3,7" with names A and B gives
							// "A, B".
							String speakerName = mapSpeakerIdToSpeaker.get(speakerIdArray[i]).getName();
							if (Utils.isStringEmpty(speakerNameCsv)) {
								speakerNameCsv = speakerName;
							} else {
								speakerNameCsv = new StringBuilder().append(speakerNameCsv).append(", ")
										.append(speakerName).toString();
							}
						}
					}

				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

				if (name != null) {
					name = name.trim();
				}
				holder.textSessionTitle.setText(name);
				holder.textSessionTime.setText(dateDisplay);

				// The speaker line is hidden for events with no resolved speaker names rather than
				// showing an empty line.
				if (speakerNameCsv == null || speakerNameCsv.isEmpty()) {
					holder.textSpeakers.setVisibility(View.GONE);
				} else {
					holder.textSpeakers.setVisibility(View.VISIBLE);
					holder.textSpeakers.setText(speakerNameCsv);
				}

				if (location == null || location.trim().isEmpty()) {
					holder.location.setVisibility(View.GONE);
				} else {
					holder.location.setText(location);
					holder.location.setVisibility(View.VISIBLE);
				}

				// The listener is bound to this row's position so a click can be routed back to
				// the fragment with its index into mListEvent.
				res.setOnClickListener(new OnClickListenerListItem(ScheduleListFragment.this, position));
			}

			return res;
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			// The pinned header view is cast straight to TextView, so that layout's root must be
			// one; alpha is not used.
			TextView lSectionHeader = (TextView) header;
			lSectionHeader.setText(getHeaderText(position));

		}

		/**
		 * This is how we fetch the text for the section header for each row.
		 */
		private String getHeaderText(int position) {
			String sectionDay = "";

			Object[] sections = getSections();
			int currentSection = getSectionForPosition(position);

			if (sections != null && sections.length > 0 && currentSection < sections.length) {
				VokolDay vokolDay = (VokolDay) sections[currentSection];
				if (vokolDay != null && vokolDay.getName() != null) {
					StringBuilder builder = new StringBuilder(vokolDay.getName());
					if (vokolDay.getDateTime() != null) {
						builder.append("\n");
						String sessionTime = Utils.getDateFormat(vokolDay.getDateTime(), "yyyy-MM-dd HH:mm:ss",
								"MMMM dd',' yyyy");
						builder.append(sessionTime);
					}
					sectionDay = builder.toString();
				}
			}
			return sectionDay;
		}

		@Override
		public int getPositionForSection(int section) {

			Object[] sections = getSections();
			if (section < sections.length) {
				VokolDay day = (VokolDay) sections[section];
				for (VokolEvent event : mListEvent) {
					if (event.getDayId() == day.getDbId()) {
						return mListEvent.indexOf(event);
					}
				}
				return 0;
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {

			final int sectionId = positionsToSections.get(position);
			Object[] sections = getSections();
			for (int i = 0; i < sections.length; i++) {
				VokolDay day = (VokolDay) sections[i];
				if (day.getDbId() == sectionId) {
					return i;
				}
			}
			return 0;
		}

		@Override
		public Object[] getSections() {

			List<VokolDay> days = new ArrayList<VokolDay>();

			for (VokolDay day : mListDay) {
				if (day != null) {
					if (positionsToSections.indexOfValue(day.getDbId()) > -1) {
						days.add(day);
					}
				}
			}

			return days.toArray();
		}
	}

	/**
	 * Holds the four text views of a schedule row so recycled rows skip the findViewById lookups.
	 */
	public static class FavViewHolder {
		TextView textSessionTitle;
		TextView textSessionTime;
		TextView textSpeakers;
		TextView location;
	}

}
