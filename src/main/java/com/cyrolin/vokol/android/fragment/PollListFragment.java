/*
 * Lists the available polls and opens a poll's detail screen when one is tapped. Each time the
 * view is created it registers a receiver for the feed-downloaded broadcast, starts
 * VokolPollFeedService and shows a loading dialog. The receiver reads the poll list from the
 * application object and installs a fresh adapter over it, warning with a toast when the list is
 * missing or empty. A tap stores the poll as the application's selected poll, which
 * PollDetailFragment reads back.
 */
package com.cyrolin.vokol.android.fragment;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.activity.PollDetailActivity;
import com.cyrolin.vokol.android.model.VokolPoll;
import com.cyrolin.vokol.android.service.VokolPollFeedService;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with a list of polls
 */
public class PollListFragment extends VokolListFragment {

    private static final String TAG = "PollListFragment";
    private static final String TITLE = "POLLS";

    NavItemAdapter navItemAdaptor;
    Intent intent;
    IntentFilter intentFilter;
    private ProgressDialog progressBar;
    /**
     * Starts empty so the list can show before the feed arrives; the receiver replaces it with the
     * application's list.
     */
    private List<VokolPoll> mListItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListItem = new ArrayList<>();
        navItemAdaptor = new NavItemAdapter(mListItem);
        setListAdapter(navItemAdaptor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vokol_card_list_in_relative, parent, false);

        configureActionBar(TITLE, inflater);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registering before starting the service means a broadcast sent as soon as the feed is
        // ready is not missed.
        intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.broadcast_action_poll_feed_downloaded));
        getActivity().registerReceiver(intentReceiver, intentFilter);

        Bundle b = new Bundle();

        intent = new Intent(getActivity(), VokolPollFeedService.class);

        // The bundle is empty, so the service receives no parameters.
        intent.putExtras(b);

        getActivity().startService(intent);

        // Show a progress dialog while the poll feed loads
        progressBar = new ProgressDialog(getActivity());
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setMessage("Loading. Please wait...");
        progressBar.show();
    }

    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // The receiver is one-shot. onDestroyView unregisters it again in case no broadcast
            // came.
            getActivity().unregisterReceiver(intentReceiver);
            Vokol myApp = (Vokol) getActivity().getApplicationContext();
            // The polls come from the application object, not from the broadcast's extras.
            mListItem = myApp.getListPoll();

            // Null and empty both count as a failed feed for the toast, but only null is replaced,
            // so an empty list is shown as it is.
            if (mListItem == null || mListItem.size() == 0) {
                Toast.makeText(
                    getActivity(),
                    getString(R.string.FEED_ERROR), Toast.LENGTH_SHORT).show();
            }

            if (mListItem == null) {
                mListItem = new ArrayList<>();
            }

            // A new adapter is built over the new list, since the one from onCreate still holds
            // the old empty list.
            navItemAdaptor = new NavItemAdapter(mListItem);
            setListAdapter(navItemAdaptor);
            navItemAdaptor.notifyDataSetChanged();
        }
    };

    /**
     * Binds each poll's title and subtitle to the two text lines of a recycled or newly inflated
     * row.
     */
    private class NavItemAdapter extends ArrayAdapter<VokolPoll> {

        public NavItemAdapter(List<VokolPoll> listNav) {
            super(getActivity(), 0, listNav);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_poll, parent, false);
            }

            VokolPoll nav = getItem(position);

            TextView titleTextView = (TextView) convertView.findViewById(R.id.textLine1);
                titleTextView.setText(nav.getTitle());

                TextView subTitleTextView = (TextView) convertView.findViewById(R.id.textLine2);
                subTitleTextView.setText(nav.getSubTitle());

            return convertView;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Reads from the current list adapter, which after the feed loads is the one set by the
        // receiver.
        VokolPoll poll = (VokolPoll) getListAdapter().getItem(position);

        Log.d(TAG, poll.getTitle());

        Vokol myApp = (Vokol) getActivity().getApplicationContext();
        // The poll is passed through the application object rather than intent extras;
        // PollDetailFragment reads it with getSelectedPoll.
        myApp.setSelectedPoll(poll);

        Intent intent = new Intent(getActivity(), PollDetailActivity.class);
        startActivity(intent);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver stays registered while the screen is stopped, so a feed that arrives
        // meanwhile still fills the list.
        if (progressBar != null && progressBar.isShowing()) {
            // Dismissing here keeps the dialog from outliving the view when the feed has not
            // arrived.
            progressBar.dismiss();
        }
        try {
            getActivity().unregisterReceiver(intentReceiver);
        } catch (Exception ex) {
            // Receiver may already have been unregistered
        }
    }

}
