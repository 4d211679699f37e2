/*
 * Lists the speakers of the conference. onCreate installs an empty adapter, and onViewCreated
 * registers a receiver for the feed-downloaded broadcast, starts VokolSpeakerFeedService and shows
 * a spinner dialog. On the broadcast, the receiver dismisses the dialog, unregisters itself, takes
 * the speaker list from the application object or the database and swaps in a new adapter. A row
 * click stores that speaker as the application's selected speaker and opens SpeakerDetailActivity;
 * SpeakerDetailFragment reads the selected speaker from the same application object.
 */
package com.cyrolin.vokol.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.activity.SpeakerDetailActivity;
import com.cyrolin.vokol.android.model.VokolSpeaker;
import com.cyrolin.vokol.android.service.VokolSpeakerFeedService;
import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.support.BackgroundColor;
import com.cyrolin.vokol.android.util.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeakerListFragment extends VokolListFragment {
    /**
     * Intent used to start the feed service; the bundle added to it is empty, so no extras are
     * sent.
     */
    Intent intent;
    IntentFilter intentFilter;
    private static final String TAG = "SpeakerListFragment";

    private List<VokolSpeaker> mListNavItem;
    private static final String TITLE = "SPEAKERS";
    NavItemAdapter navItemAdaptor;
    private ProgressDialog progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the list an empty adapter until the feed broadcast supplies data.
        mListNavItem = new ArrayList<>();
        navItemAdaptor = new NavItemAdapter(mListNavItem);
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
        intentFilter = new IntentFilter();
        // Only broadcasts with this resource-defined action reach intentReceiver.
        intentFilter.addAction(getString(R.string.broadcast_action_speaker_feed_downloaded));

        getActivity().registerReceiver(intentReceiver, intentFilter);
        Bundle b = new Bundle();
        intent = new Intent(getActivity(), VokolSpeakerFeedService.class);
        intent.putExtras(b);
        getActivity().startService(intent);

        // The receiver dismisses this dialog, or onDestroyView if no broadcast arrived.
        progressBar = new ProgressDialog(getActivity());
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setMessage("Loading. Please wait...");
        progressBar.show();

        // Images keep loading during normal scrolling and pause only during a fling.
        final boolean pauseOnScroll = false; // or true
        final boolean pauseOnFling = true; // or false
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
        getListView().setOnScrollListener(listener);
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Reads from whichever adapter is currently set, which the receiver may have replaced.
        VokolSpeaker speaker = (VokolSpeaker) getListAdapter().getItem(position);

        Log.d(TAG, speaker.getName());
        Vokol myApp = ((Vokol) getActivity().getApplicationContext());
        // Set before the activity starts, so the detail screen finds this speaker when it reads
        // the selection.
        myApp.setSelectedSpeaker(speaker);

        Intent intent = new Intent(getActivity(), SpeakerDetailActivity.class);
        startActivity(intent);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver stays registered while the screen is stopped, so a feed that arrives
        // meanwhile still fills the list.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        try {
            getActivity().unregisterReceiver(intentReceiver);
        } catch (Exception e) {
            // Ignored: the receiver may not be registered anymore.
        }
    }

    //intentReceiver receives the broadcast intent from VokolSpeakerFeedService service

    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // Unregister so the receiver does not keep running after the first result.

            getActivity().unregisterReceiver(intentReceiver);
            Vokol myApp = ((Vokol) getActivity().getApplicationContext());

            // Prefers the list held by the application object. The database copy is used only when
            // that list is null or empty. A database exception is logged and treated as no data.
            // The toast then says either that there is no data or that backup data is in use.
            // An event with several speakers (ScheduleListFragment) opens this list for just those.
            mListNavItem = getActivity().getIntent().hasExtra("speakerIdCsv")
                    ? myApp.getListSelectedSpeaker() : myApp.getListSpeaker();
            // Falls back to the database only when the application list is null or empty.
            if (mListNavItem == null || mListNavItem.size() == 0) {
                try {

                    mListNavItem = DbUtils.dbGetSpeakerList(myApp);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                if (mListNavItem == null || mListNavItem.size() == 0) {

                    Toast.makeText(getActivity(), getString(R.string.FEED_ERROR), Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(getActivity(), getString(R.string.FEED_ERROR_using_backup_data), Toast.LENGTH_SHORT).show();
                }
            }

            // Guarantees the new adapter never gets a null list, even when the database call
            // threw.
            if (mListNavItem == null) {
                mListNavItem = new ArrayList<>();
            }

            // A fresh adapter replaces the one from onCreate, because mListNavItem now refers to a
            // different list object.
            navItemAdaptor = new NavItemAdapter(mListNavItem);
            setListAdapter(navItemAdaptor);
            navItemAdaptor.notifyDataSetChanged();
        }
    };

    /**
     * Row adapter: inflates list_item_profile only for new rows, caches the row's views in a
     * ViewHolder tag and shares one recolored Twitter icon across all rows.
     */
    private class NavItemAdapter extends ArrayAdapter<VokolSpeaker> {

        /**
         * Built on the first inflate and reused for every row after that.
         */
        private Drawable twitterDrawable;

        public NavItemAdapter(List<VokolSpeaker> listNav) {
            super(getActivity(), 0, listNav);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VokolSpeaker nav = getItem(position);
            // Recycled rows skip this block and reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_profile, parent, false);

                ViewHolder viewHolder = new ViewHolder();

                viewHolder.twitterTextView = (TextView) convertView.findViewById(R.id.user_twitter);

                viewHolder.speakerNameTextView = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.user_title);
                viewHolder.companyTextView = (TextView) convertView.findViewById(R.id.user_company);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.nav_icon);

                // We set compound image only once since it has no dependency on any element in the viewHolder
                if (twitterDrawable == null) {
                    Drawable drawable = new BitmapDrawable(recolorResource(R.drawable.icon_twitter));

                    // setCompoundDrawables uses the drawable's bounds as given, so they must be
                    // set here (12 by 12) or the icon would have no size.
                    drawable.setBounds(0, 0, 12, 12);
                    twitterDrawable = drawable;
                }

                viewHolder.twitterTextView.setCompoundDrawables(twitterDrawable, null, null, null);

                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.speakerNameTextView.setText(nav.getName());
            viewHolder.titleTextView.setText(nav.getTitle());
            viewHolder.companyTextView.setText(nav.getCompany());
            if (nav.getTwitter() == null || nav.getTwitter().trim().isEmpty() || nav.getTwitter().equals("null")) {

                viewHolder.twitterTextView.setVisibility(View.INVISIBLE);
            } else {

                // Must be set back to VISIBLE, because a recycled row may have been hidden for an
                // earlier speaker without a handle.
                viewHolder.twitterTextView.setVisibility(View.VISIBLE);

                String twitterText;
                // Adds "@" only when missing: "Abc" and "@Abc" both become "@abc".
                if (nav.getTwitter().startsWith("@")) {
                    twitterText = nav.getTwitter().trim().toLowerCase();
                } else {
                    twitterText = "@" + nav.getTwitter().trim().toLowerCase();
                }
                viewHolder.twitterTextView.setText(twitterText);
            }

            String imageUrl = nav.getImageUrl();
            // The URL goes in the view's tag, and ImageLoader loads into the same view even when
            // the row is recycled.
            viewHolder.imageView.setTag(imageUrl);
            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageView);

            return convertView;
        }

        private class ViewHolder {
            public TextView twitterTextView;
            public TextView speakerNameTextView;
            public TextView titleTextView;
            public TextView companyTextView;
            public ImageView imageView;
        }


        /**
         * Decodes the resource, copies it into a mutable ARGB_8888 bitmap so a Canvas can draw on
         * it, and recycles the decoded original. It then paints the theme accent color over the
         * copy. AvoidXfermode in TARGET mode limits that paint to pixels close to the given key
         * color, within the given tolerance.
         */
        private Bitmap recolorResource(int resource) {
            Bitmap immutable = BitmapFactory.decodeResource(getResources(), resource);

            Bitmap myBit = immutable.copy(Bitmap.Config.ARGB_8888, true);
            immutable.recycle();

            Paint pnt = new Paint();

            Canvas myCanvas = new Canvas(myBit);

            pnt.setColor(VokolTheme.Instance.getColorForBackgroundColor(BackgroundColor.accent400));
            pnt.setXfermode(new AvoidXfermode(Color.parseColor("#55FFAB00"), 254, AvoidXfermode.Mode.TARGET));
            myCanvas.drawPaint(pnt);

            return myBit;
        }
    }
}
