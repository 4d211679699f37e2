/*
 * Shows a list of shared user profiles that a background service downloads. When the view is
 * created, it registers a broadcast receiver, starts VokolUserFeedService and shows a spinner
 * dialog. On the feed-downloaded broadcast, the receiver closes the dialog, reads the user list
 * held by the application object and installs a new adapter over it. The inner adapter builds each
 * row from a user's name, title, company, contact handle and picture, and reuses row views through
 * a view holder. Tapping a row stores that user on the application object and opens the profile
 * detail screen.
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
import com.cyrolin.vokol.android.activity.ProfileDetailActivity;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.service.VokolUserFeedService;
import com.cyrolin.vokol.android.support.BackgroundColor;
import com.cyrolin.vokol.android.util.RoundedLeftCornersProfileTransformation;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

public class ProfileListFragment extends VokolListFragment {

    private static final String TAG = "ProfileListFragment";
    private static final String TITLE = "PROFILES";
    Intent intent;
    IntentFilter intentFilter;
    /**
     * The adapter built in onCreate is replaced by a new one each time the receiver fires.
     */
    NavItemAdapter navItemAdaptor;

    /**
     * This is the list that backs the current adapter; onReceive swaps it for the list held by the
     * application object.
     */
    private List<VokolUser> mListNavItem;
    private ProgressDialog progressBar;

    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }

            // One-shot receiver: it unregisters itself on the first broadcast, so later broadcasts
            // are ignored until the view is created again. onDestroyView then unregisters a second
            // time, which is why it catches the exception.
            getActivity().unregisterReceiver(intentReceiver);

            Vokol myApp = (Vokol) getActivity().getApplicationContext();
            // The broadcast intent's contents are never read; the users come only from the
            // application object.
            mListNavItem = myApp.getListUser();

            if (mListNavItem == null || mListNavItem.size() == 0) {
                Utils.showVokolToast(
                    getActivity(), R.string.profile_list_no_shared_profiles, Toast.LENGTH_SHORT);
            }
            // A null list is replaced with an empty one so the adapter always gets a list, which
            // then shows no rows.
            if (mListNavItem == null) {
                mListNavItem = new ArrayList<VokolUser>();
            }

            navItemAdaptor = new NavItemAdapter(mListNavItem);
            setListAdapter(navItemAdaptor);
            navItemAdaptor.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list starts with an empty adapter, so it has something to bind to until the feed
        // broadcast arrives.
        mListNavItem = new ArrayList<VokolUser>();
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

        // The receiver is registered before the service is started, so a broadcast sent right
        // after the download is not missed.
        intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.broadcast_action_profile_feed_downloaded));
        getActivity().registerReceiver(intentReceiver, intentFilter);

        // The bundle is empty, so the service is started without any parameters from this screen.
        Bundle b = new Bundle();
        intent = new Intent(getActivity(), VokolUserFeedService.class);
        intent.putExtras(b);
        getActivity().startService(intent);

        // The dialog stays up until the receiver or onDestroyView dismisses it.
        progressBar = new ProgressDialog(getActivity());
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setMessage("Loading. Please wait...");
        progressBar.show();

        // While the list scrolls or flings (the two true flags), Universal Image Loader pauses its
        // loading.
        PauseOnScrollListener listener = new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true);
        this.getListView().setOnScrollListener(listener);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        VokolUser user = (VokolUser) getListAdapter().getItem(position);

        // String.valueOf turns a null first name into the text "null", so the log call still gets
        // a string.
        Log.d(TAG, String.valueOf(user.getFirstName()));

        Vokol myApp = (Vokol) getActivity().getApplicationContext();
        myApp.setSelectedUser(user);

        // No extras are attached, so the selected user reaches the detail screen only through the
        // application object.
        Intent intent = new Intent(getActivity(), ProfileDetailActivity.class);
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
            // If onReceive already ran, this second unregister throws, and the catch absorbs it.
            getActivity().unregisterReceiver(intentReceiver);
        }
        catch (Exception e) {
            // the receiver may already have been unregistered in onReceive
        }
    }

    private class NavItemAdapter extends ArrayAdapter<VokolUser> {

        /**
         * The tinted icon is built once, on the first row inflated by this adapter, and every row
         * shares it.
         */
        private Drawable twitterDrawable;

        public NavItemAdapter(List<VokolUser> listNav) {
            super(getActivity(), 0, listNav);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            VokolUser nav = getItem(position);
            ViewHolder viewHolder;

            // A null convertView means a fresh row, so its child views are looked up once and
            // cached in a ViewHolder stored as the view's tag; recycled rows read that tag back
            // instead.
            if (convertView == null) {

                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.list_item_profile, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.twitterTextView = (TextView) convertView.findViewById(R.id.user_twitter);
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.user_title);
                viewHolder.companyTextView = (TextView) convertView.findViewById(R.id.user_company);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.nav_icon);

                if (twitterDrawable == null) {
                    twitterDrawable = new BitmapDrawable(recolorResource(R.drawable.icon_twitter));
                    // setCompoundDrawables draws a drawable only at its set bounds, so without
                    // these bounds the icon would not appear; the values are 12 by 12 pixels.
                    twitterDrawable.setBounds(0, 0, 12, 12);
                }
                viewHolder.twitterTextView.setCompoundDrawables(twitterDrawable, null, null, null);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String displayName;
            String firstName = nav.getFirstName();
            String lastName = nav.getLastName();
            // Empty parts are dropped: first "Ana" with an empty last name gives "Ana", first and
            // last "Ana" and "Lee" give "Ana Lee", and two empty parts give the NO_NAME string.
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
                    displayName = firstName + " " + lastName;
                }
            }
            viewHolder.nameTextView.setText(displayName);

            viewHolder.titleTextView.setText(nav.getTitle());
            viewHolder.companyTextView.setText(nav.getCompany());

            // A null value, blank text or the literal text "null" all count as no contact.
            // Otherwise the value is trimmed, lowercased and given a leading "@" if it lacks one,
            // so " Foo " becomes "@foo" and "@Bar" becomes "@bar".
            if (nav.getContact() != null && !nav.getContact().trim().isEmpty()
                    && !nav.getContact().equals("null")) {
                viewHolder.twitterTextView.setVisibility(View.VISIBLE);
                String twitterText;
                if (nav.getContact().trim().startsWith("@")) {
                    twitterText = nav.getContact().trim().toLowerCase();
                } else {
                    twitterText = "@" + nav.getContact().trim().toLowerCase();
                }
                viewHolder.twitterTextView.setText(twitterText);
            } else {
                // INVISIBLE, unlike GONE, keeps the row's layout the same whether or not a handle
                // is shown.
                viewHolder.twitterTextView.setVisibility(View.INVISIBLE);
            }

            // The image is cleared first, so a recycled row does not keep the previous user's
            // picture while the new one loads or when the user has no image URL.
            viewHolder.imageView.setImageBitmap(null);
            String imageUrl = nav.getImageUrl();
            // A null or empty URL skips loading, so the row stays without a picture.
            if (!StringUtils.isEmpty(imageUrl)) {
                getVokol().getPicasso().load(imageUrl)
                    .transform(new RoundedLeftCornersProfileTransformation())
                    .into(viewHolder.imageView);
            }

            return convertView;
        }

        // Tints the given drawable resource with the theme's accent color.
        private Bitmap recolorResource(int resource) {
            // decodeResource gives an immutable bitmap. A Canvas needs a mutable one, so a mutable
            // ARGB_8888 copy is made, and the original is recycled once the copy exists.
            Bitmap immutable = BitmapFactory.decodeResource(getResources(), resource);
            Bitmap myBit = immutable.copy(Bitmap.Config.ARGB_8888, true);
            immutable.recycle();

            Paint pnt = new Paint();
            Canvas myCanvas = new Canvas(myBit);
            pnt.setColor(VokolTheme.Instance.getColorForBackgroundColor(BackgroundColor.accent400));
            // With AvoidXfermode in TARGET mode, the accent color is painted only onto pixels
            // close to the given key color, within the given tolerance. Other pixels of the icon
            // are left unchanged.
            pnt.setXfermode(new AvoidXfermode( Color.parseColor("#55FFAB00"), 254, AvoidXfermode.Mode.TARGET));
            myCanvas.drawPaint(pnt);
            return myBit;
        }


        /**
         * Holds the row's child views so recycled rows skip the findViewById lookups.
         */
        private class ViewHolder {
            public TextView nameTextView;
            public TextView titleTextView;
            public TextView companyTextView;
            public TextView twitterTextView;
            public ImageView imageView;
        }
    }
}
