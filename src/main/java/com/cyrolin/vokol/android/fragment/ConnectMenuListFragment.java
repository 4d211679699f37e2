/*
 * Shows a fixed three-row menu whose rows open the profile list, the message list and the profile
 * editor. Each row is a NavItem carrying the Intent for its activity. onCreate builds the list and
 * the adapter. A tap looks up the row's NavItem by position and hands it the activity plus the
 * analytics category and connect-menu action strings through onSelected.
 */
package com.cyrolin.vokol.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.activity.MessageListActivity;
import com.cyrolin.vokol.android.activity.ProfileEditActivity;
import com.cyrolin.vokol.android.activity.ProfileListActivity;
import com.cyrolin.vokol.android.view.NavItem;

import java.util.ArrayList;

public class ConnectMenuListFragment extends VokolListFragment {

    private static final String TITLE = "CONNECT";
    private ArrayList<NavItem> mListNavItem;
    private NavItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order of the add calls below sets both the row order and the positions
        // onListItemClick indexes into.
        mListNavItem = new ArrayList<>();

        NavItem n1 = new NavItem(android.R.color.transparent, "VIEW PROFILES",
                new Intent(getActivity(), ProfileListActivity.class));

        NavItem n2 = new NavItem(android.R.color.transparent, "MESSAGES",
                new Intent(getActivity(), MessageListActivity.class));

        NavItem n3 = new NavItem(android.R.color.transparent, "EDIT PROFILE",
                new Intent(getActivity(), ProfileEditActivity.class));

        mListNavItem.add(n1);
        mListNavItem.add(n2);
        mListNavItem.add(n3);

        adapter = new NavItemAdapter(mListNavItem);
        setListAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vokol_list_in_relative, parent, false);
        // The title is a fixed string, not a resource, so it is not localized.
        configureActionBar(TITLE, inflater);
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        NavItem navItem = mListNavItem.get(position);
        navItem.onSelected(getActivity(),
                getString(R.string.analytics_category_user_action),
                getString(R.string.analytics_action_connect_menu_nav));
    }


    /**
     * The layout resource passed to super is 0 because getView inflates list_item_menu itself.
     * Each reused row has its text overwritten.
     */
    private class NavItemAdapter extends ArrayAdapter<NavItem> {


        public NavItemAdapter(ArrayList<NavItem> listNav) {
            super(getActivity(),0,listNav);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if(convertView == null)
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.list_item_menu, parent, false);

            NavItem nav = this.getItem(position);

            TextView nav_text = (TextView)convertView.findViewById(R.id.nav_text);
            nav_text.setText(nav.getNavText());

            return convertView;
        }
    }
}
