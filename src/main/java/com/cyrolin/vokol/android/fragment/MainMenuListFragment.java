/*
 * Builds the app's main menu as a list of ten entries, each pairing a label string with an intent
 * for one activity. The order in which onCreate adds the items is both the display order and the
 * index that onListItemClick reads. This works because the adapter and the click handler use the
 * same list by position. Selecting a row passes the activity and two analytics strings to that
 * item's onSelected.
 */
package com.cyrolin.vokol.android.fragment;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.activity.AboutActivity;
import com.cyrolin.vokol.android.activity.AreaListActivity;
import com.cyrolin.vokol.android.activity.ConnectMenuActivity;
import com.cyrolin.vokol.android.activity.ExhibitorListActivity;
import com.cyrolin.vokol.android.activity.PollListActivity;
import com.cyrolin.vokol.android.activity.ScheduleListActivity;
import com.cyrolin.vokol.android.activity.SpeakerListActivity;
import com.cyrolin.vokol.android.activity.SponsorListActivity;
import com.cyrolin.vokol.android.activity.TwitterFeedActivity;
import com.cyrolin.vokol.android.activity.WorkshopListActivity;
import com.cyrolin.vokol.android.view.NavItem;

import java.util.ArrayList;

public class MainMenuListFragment extends ListFragment {

	/**
	 * Shared by the adapter and onListItemClick, so a row's position always refers to the same
	 * NavItem in both.
	 */
	private ArrayList<NavItem> mListNavItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mListNavItem = new ArrayList<NavItem>();

		// Every entry uses the transparent color as its icon value; getView sets only the label,
		// so no icon is drawn here.
		NavItem n1 = new NavItem(android.R.color.transparent, getString(R.string.menu_main_area),
				new Intent(getActivity(), AreaListActivity.class));
		NavItem n2 = new NavItem(android.R.color.transparent, getString(R.string.menu_main_speakers),
				new Intent(getActivity(), SpeakerListActivity.class));
		NavItem n3 = new NavItem(android.R.color.transparent, getString(R.string.menu_main_schedule),
				new Intent(getActivity(), ScheduleListActivity.class));
		NavItem n4 = new NavItem(android.R.color.transparent, getString(R.string.menu_main_exhibitors),
				new Intent(getActivity(), ExhibitorListActivity.class));
		NavItem n5 = new NavItem(android.R.color.transparent, getString(R.string.menu_main_workshops),
				new Intent(getActivity(), WorkshopListActivity.class));
		NavItem n6 = new NavItem(android.R.color.transparent, getString(R.string.menu_main_twitter),
				new Intent(getActivity(), TwitterFeedActivity.class));
		NavItem n7 = new NavItem(android.R.color.transparent, getString(R.string.menu_main_connect),
				new Intent(getActivity(), ConnectMenuActivity.class));
		NavItem n8 = new NavItem(android.R.color.transparent, getString(R.string.menu_main_sponsors),
				new Intent(getActivity(), SponsorListActivity.class));
		NavItem n9 = new NavItem(android.R.color.transparent, getString(R.string.menu_main_about),
				new Intent(getActivity(), AboutActivity.class));
		NavItem n10 = new NavItem(android.R.color.transparent, getString(R.string.menu_main_polls),
				new Intent(getActivity(), PollListActivity.class));

		// The order of these adds sets the row positions, e.g. position 3 is the exhibitors entry
		// and position 9 the polls entry.
		mListNavItem.add(n1);
		mListNavItem.add(n2);
		mListNavItem.add(n3);
		mListNavItem.add(n4);
		mListNavItem.add(n5);
		mListNavItem.add(n6);
		mListNavItem.add(n7);
		mListNavItem.add(n8);
		mListNavItem.add(n9);
		mListNavItem.add(n10);
		
		// The adapter wraps mListNavItem itself, so adding or reordering items above changes both
		// the display and the click mapping.
		NavItemAdapter adapter = new NavItemAdapter(mListNavItem);
		setListAdapter(adapter);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, 
    		Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_layout_main_menu, parent, false);
        return v;
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The clicked row's position is used directly as the list index.
		NavItem navItem = mListNavItem.get(position);
		// Both strings come from resources, so every menu selection reports the same category and
		// action, whichever item is chosen.
		navItem.onSelected(getActivity(), getString(R.string.analytics_category_user_action),
				getString(R.string.analytics_action_main_menu_nav));
	}

	private class NavItemAdapter extends ArrayAdapter<NavItem> {
		public NavItemAdapter(ArrayList<NavItem> listNav) {
			super(getActivity(), 0, listNav);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only get their text replaced; a new row is inflated
			// only when none is passed in.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater()
						.inflate(R.layout.list_item_menu, parent,
								false);
			}

			NavItem nav = getItem(position);

			TextView navTextView = (TextView) convertView.findViewById(R.id.nav_text);
			// Only the label is bound; the item's intent is used when the row is clicked, not when
			// it is drawn.
			navTextView.setText(nav.getNavText());
			return convertView;
		}
	}

}
