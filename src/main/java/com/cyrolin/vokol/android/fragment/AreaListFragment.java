/*
 * Shows the area's locations as a card list that is filled only after VokolAreaFeedService
 * broadcasts that its feed is downloaded. onViewCreated registers the receiver, starts the service
 * and shows a spinner. When the broadcast arrives, the receiver removes the spinner, unregisters
 * itself and takes the list from the Vokol application object, falling back to DbUtils when that
 * list is null or empty, then installs a NavItemAdapter over the result. The locations field is
 * written by the receiver and read by onListItemClick, which opens LocationUtils' options dialog
 * for the tapped row; onPause closes that dialog. The action bar button opens AreaMapActivity.
 */
package com.cyrolin.vokol.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.activity.AreaMapActivity;
import com.cyrolin.vokol.android.model.VokolLocation;
import com.cyrolin.vokol.android.service.VokolAreaFeedService;
import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.support.BackgroundColor;
import com.cyrolin.vokol.android.support.LocationCategory;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.util.LocationUtils;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AreaListFragment extends VokolListFragment {

    /**
     * Null until the receiver runs, and never null afterwards. The adapter wraps this same list,
     * so a row position is also an index into it.
     */
    private List<VokolLocation> locations;
    private NavItemAdapter navItemAdaptor;
    /**
     * Created in onViewCreated and dismissed by whichever runs first, the receiver or
     * onDestroyView; both check isShowing, so a second dismiss is skipped.
     */
    private ProgressDialog progressBar;
    private Intent intent;
    private IntentFilter intentFilter;
    /**
     * The last options dialog returned by LocationUtils, kept only so onPause can close it.
     */
    private AlertDialog pickerDialog;

    private static final String TAG = "AreaListFragment";

    /**
     * The same instance is passed to registerReceiver and to both unregisterReceiver calls, so
     * unregistering must use this field and not a new receiver.
     */
    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressBar != null && progressBar.isShowing()) progressBar.dismiss();
            // Once this runs, the receiver is no longer registered, so the unregister in
            // onDestroyView throws; onDestroyView catches that.
            getActivity().unregisterReceiver(intentReceiver);

            // The application list is read only when the broadcast arrives. An empty list is
            // treated like a missing one, so it triggers the DbUtils fallback.
            Vokol myApp = (Vokol) getActivity().getApplicationContext();
            locations = myApp.getmListLocations();
            if((locations == null) || (locations.size() == 0)){
                // A failing database read is logged and swallowed, leaving locations null or empty
                // so the next check handles it.
                try {
                    // fall back to the locally stored locations
                    locations = DbUtils.dbGetLocationsList(myApp);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            // After this block locations is never null. For example, an empty service list plus a
            // throwing database read gives a new empty list, a toast, and a blank list view.
            if(locations == null || locations.size() < 1){
                // If the list is still empty, then there are really no locations to display
                locations = new ArrayList<>();
                Utils.showVokolToast(getActivity(), R.string.NO_LOCATIONS, Toast.LENGTH_SHORT);
            }
            // Each broadcast builds a fresh adapter that replaces the previous one.
            navItemAdaptor = new NavItemAdapter(locations);
            setListAdapter(navItemAdaptor);
            navItemAdaptor.notifyDataSetChanged();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vokol_card_list_in_relative, parent, false);
        configureActionBar(getString(R.string.menu_main_area), inflater);

        return v;
    }

    /**
     * Builds the header with the given title and a map button. It is inflated with no parent
     * because it becomes the action bar's custom view. When there is no action bar, the header is
     * dropped.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void configureActionBar(String title, LayoutInflater inflater) {
        RelativeLayout header = (RelativeLayout) inflater.inflate(
                R.layout.actionbar_custom_view_right_image_button, null, false);

        TextView titleTextView = (TextView)header.findViewById(R.id.actionbar_custom_view_title);
        titleTextView.setText(title);

        ImageButton imageButton = (ImageButton)header.findViewById(R.id.actionbar_custom_button_image);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), AreaMapActivity.class));
            }
        });
        imageButton.setImageResource(R.drawable.icon_map);

        if (getSupportActionBar() != null) getSupportActionBar().setCustomView(header);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((Vokol) getActivity().getApplicationContext()).setExceptionMessage("");

        /*
        1.) Register for the intent we expect from the service when it downloads the feed
        2.) Start the service so it does the downloading
        3.) Put up a progress bar
         */
        intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.broadcast_action_area_feed_downloaded));
        // The receiver is registered before startService, so a broadcast sent right after the
        // service starts cannot be missed.
        getActivity().registerReceiver(intentReceiver, intentFilter);

        intent = new Intent(getActivity(), VokolAreaFeedService.class);
        getActivity().startService(intent);

        // The receiver dismisses this dialog, or onDestroyView if no broadcast arrived.
        progressBar = new ProgressDialog(getActivity());
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setMessage("Loading. Please wait...");
        progressBar.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver stays registered while the screen is stopped, so a feed that arrives
        // meanwhile still fills the list.
        if (progressBar != null && progressBar.isShowing()) progressBar.dismiss();
        try {
            // If the view goes before the broadcast arrives, this is where the receiver is
            // removed, so a later broadcast no longer reaches this fragment.
            getActivity().unregisterReceiver(intentReceiver);
        } catch (Exception e) {
            // Just stop listening
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closing the dialog and clearing the field means the options dialog never stays up past a
        // pause, and a later pause skips this block.
        if ((pickerDialog != null) && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Position maps straight into locations because the adapter was built over this same list.
        // A null entry opens nothing.
        VokolLocation vokolLocation = locations.get(position);
        if (vokolLocation != null) this.pickerDialog = LocationUtils.launchLocationOptions(vokolLocation, getActivity());
    }

    /**
     * The layout resource passed to super is 0 because getView inflates list_item_area itself.
     */
    private class NavItemAdapter extends ArrayAdapter<VokolLocation> {


        public NavItemAdapter(List<VokolLocation> listNav) {

            super(getActivity(),0,listNav);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused. Every field below sets both its text or image and its
            // visibility, so a reused row never shows the previous location's data.
            if(convertView == null)
                convertView = getActivity().getLayoutInflater().inflate(
                    R.layout.list_item_area, parent, false);

            VokolLocation location = this.getItem(position);

            TextView title = (TextView)convertView.findViewById(R.id.location_title);
            // A blank name uses INVISIBLE, which keeps the title's space in the card. The second
            // address line and the phone use GONE, which collapses them.
            if ((location.getName() == null) || ((location.getName().trim()).isEmpty())) {
                title.setVisibility(View.INVISIBLE);
            }
            else {
                title.setText(location.getName());
                title.setVisibility(View.VISIBLE);
            }

            TextView addressLine1 = (TextView)convertView.findViewById(R.id.location_address_line1);
            if ((location.getAddress() == null) || ((location.getAddress().trim()).isEmpty())) {
                addressLine1.setVisibility(View.INVISIBLE);
            }
            else {
                addressLine1.setText(location.getAddress());
                addressLine1.setVisibility(View.VISIBLE);
            }

            TextView addressLine2 = (TextView)convertView.findViewById(R.id.location_address_line2);
            // Builds "City, State Zip" and skips blank parts. For example, "Springfield", "IL",
            // "62701" gives "Springfield, IL 62701"; a blank city gives "IL 62701"; only a zip
            // gives "62701".
            StringBuilder sb = new StringBuilder();
            if ((location.getCity() != null) && !((location.getCity().trim()).isEmpty())) sb.append(location.getCity());
            if ((location.getState() != null) && !((location.getState().trim()).isEmpty())) {
                if ((location.getCity() != null) && !((location.getCity().trim()).isEmpty())) {
                    sb.append(", ");
                }
                sb.append(location.getState());
            }
            if (location.getZip() != null) {
                if ((sb.toString() != null) && !((sb.toString().trim()).isEmpty())) {
                    sb.append(" ");
                }
                sb.append(location.getZip());
            }
            String addrStr = sb.toString();
            // If no part was present, the line is removed from the layout instead of shown empty.
            if ((addrStr == null) || (addrStr.trim().isEmpty())) {
                addressLine2.setVisibility(View.GONE);
            }
            else {
                addressLine2.setText(addrStr);
                addressLine2.setVisibility(View.VISIBLE);
            }

            TextView phoneNumber = (TextView)convertView.findViewById(R.id.location_phone_number);
            if ((location.getPhone() == null) || ((location.getPhone().trim()).isEmpty())) {
                phoneNumber.setVisibility(View.GONE);
            }
            else {
                phoneNumber.setText(location.getPhone());
                phoneNumber.setVisibility(View.VISIBLE);
            }

            ImageView category = (ImageView)convertView.findViewById(R.id.location_category_icon);
            Drawable categoryDrawable;
            // Categories other than the four listed fall to default and get the same icon as POI.
            LocationCategory cat = LocationCategory.fromString(location.getCategory());
            switch (cat) {
                case Bar: {
                    categoryDrawable = getResources().getDrawable(R.drawable.icon_brewery);
                    break;
                }
                case Cafe: {
                    categoryDrawable = getResources().getDrawable(R.drawable.icon_coffee);
                    break;
                }
                case Restaurant: {
                    categoryDrawable = getResources().getDrawable(R.drawable.icon_restaurant);
                    break;
                }
                case POI: {
                    categoryDrawable = getResources().getDrawable(R.drawable.icon_poi);
                    break;
                }
                default:
                    categoryDrawable = getResources().getDrawable(R.drawable.icon_poi);
            }
            // SRC_IN keeps the icon's shape from its alpha and paints it in the theme's accent400
            // colour.
            if (categoryDrawable != null) {
                categoryDrawable.setColorFilter(
                        VokolTheme.Instance.getColorForBackgroundColor(BackgroundColor.accent400),
                        PorterDuff.Mode.SRC_IN);
            }
            category.setImageDrawable(categoryDrawable);

            return convertView;
        }
    }
}
