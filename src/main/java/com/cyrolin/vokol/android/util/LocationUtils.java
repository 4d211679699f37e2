/*
 * Shows a dialog of actions for a location and starts the chosen one as an external intent.
 * launchLocationOptions picks a list with or without a call item, depending on whether the
 * location has a phone number that is not blank. It sets up a click listener that builds either a
 * maps intent from getUriForMapsDirections or a dial intent. If no intent results, or no app can
 * handle it, showLocationErrorToast runs instead. The static weak reference holds the dialog shown
 * most recently; the listeners dismiss the dialog through it, and the method returns it.
 */
package com.cyrolin.vokol.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.model.VokolLocation;

import java.lang.ref.WeakReference;

import org.springframework.util.StringUtils;

public class LocationUtils {

    /**
     * Shared by every dialog this class shows, so each new call replaces it and a click always
     * dismisses the dialog shown most recently.
     */
    private static WeakReference<AlertDialog> dialog;

    @SuppressLint("InflateParams")
    public static AlertDialog launchLocationOptions(final VokolLocation vokolLocation, final Activity activity) {
        // A phone number made only of spaces counts as missing, so " " takes the branch with the
        // directions-only list.
        if (vokolLocation.getPhone() != null && !vokolLocation.getPhone().trim().isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_list, null, false);
            TextView txtHeader = (TextView) view.findViewById(R.id.dialog_title);
            txtHeader.setText(vokolLocation.getName());
            ListView listDialog = (ListView) view.findViewById(R.id.dialog_list);
            // The order of entries in this array must match the switch below: position 0 is
            // directions and position 1 is call.
            ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(activity, R.layout.dialog_list_item, activity.getResources().getStringArray(R.array.area_map_tap_options_directions_call));

            listDialog.setAdapter(itemsAdapter);
            listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = null;

                    switch (position) {
                        case 0:
                            // Directions need both lat and lon here, even though
                            // getUriForMapsDirections could build a link from a full address
                            // alone; without coordinates the tap ends in the error toast.
                            if (vokolLocation.getLat() != null && vokolLocation.getLon() != null) {
                                // With lat and lon both set, getUriForMapsDirections returns a
                                // non-null URI from either its address branch or its coordinate
                                // branch, so no null check is needed here.
                                intent = new Intent(Intent.ACTION_VIEW, getUriForMapsDirections(vokolLocation));
                                // A null result means no installed app handles the link; setting
                                // the intent to null sends the flow to the toast instead of to
                                // startActivity.
                                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                                    intent = null;
                                }
                            }

                            break;
                        case 1:
                            intent = new Intent(Intent.ACTION_DIAL);
                            // The phone number is put into the tel: URI as stored, without
                            // stripping spaces or other characters.
                            intent.setData(Uri.parse("tel:" + vokolLocation.getPhone()));
                            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                                intent = null;
                            }
                            break;
                    }

                    if (intent != null) {
                        activity.startActivity(intent);
                    } else {
                        showLocationErrorToast(activity);
                    }

                    // The dialog is dismissed after either outcome, so it also closes when only
                    // the error toast appears.
                    if (dialog != null && dialog.get() != null && dialog.get().isShowing()) {
                        dialog.get().dismiss();
                    }

                }
            });

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            builder.setView(view);
            // builder.show() both creates and shows the dialog; only a weak reference to it is
            // kept in the shared field.
            dialog = new WeakReference<>(builder.show());
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_list, null, false);
            TextView txtHeader = (TextView) view.findViewById(R.id.dialog_title);
            txtHeader.setText(vokolLocation.getName());
            ListView listDialog = (ListView) view.findViewById(R.id.dialog_list);
            // This array feeds a list where only position 0 is handled below; a tap on any other
            // position leaves the intent null and shows the toast.
            ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(activity, R.layout.dialog_list_item, activity.getResources().getStringArray(R.array.area_map_tap_options_directions));

            listDialog.setAdapter(itemsAdapter);
            listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = null;

                    switch (position) {
                        case 0:
                            if (vokolLocation.getLat() != null && vokolLocation.getLon() != null) {
                                Uri uri = getUriForMapsDirections(vokolLocation);
                                if (uri != null) {
                                    intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // As in the branch with a phone: with no app for the link,
                                    // the error toast shows instead.
                                    if (intent.resolveActivity(activity.getPackageManager()) == null) {
                                        intent = null;
                                    }
                                }
                            }
                            break;
                    }

                    if (intent != null) {
                        activity.startActivity(intent);
                    } else {
                        showLocationErrorToast(activity);
                    }

                    if (dialog != null && dialog.get() != null && dialog.get().isShowing()) {
                        dialog.get().dismiss();
                    }
                }
            });

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            builder.setView(view);
            dialog = new WeakReference<>(builder.show());

        }

        // Returns whatever the shared weak reference yields, which is the dialog just shown by the
        // branch above.
        return dialog.get();
    }

    /**
     * Prefers the street address when the address, city and state are non-empty and the zip is
     * non-null; otherwise it uses coordinates, and if neither set is complete it returns null.
     */
    private static Uri getUriForMapsDirections(VokolLocation vokolLocation) {
        Uri uri = null;

        // Spring's StringUtils.isEmpty treats both null and "" as empty, so a missing and a blank
        // field fail the check in the same way.
        if (!StringUtils.isEmpty(vokolLocation.getCity()) &&
            !StringUtils.isEmpty(vokolLocation.getAddress()) &&
            !StringUtils.isEmpty(vokolLocation.getState()) &&
             vokolLocation.getZip() != null) {

            //  build geo query string from address
            StringBuilder queryString = new StringBuilder();
            queryString.append("geo:0,0");
            queryString.append("?q=");
            queryString.append(vokolLocation.getAddress()).append(" ");
            queryString.append(vokolLocation.getCity()).append(" ");
            queryString.append(vokolLocation.getState()).append(" ");
            queryString.append(vokolLocation.getZip());
            if (!StringUtils.isEmpty(vokolLocation.getName())) {
                // For example, "1 Main St", "Springfield", "IL", zip 62701 and the name "Hall"
                // give "geo:0,0?q=1 Main St Springfield IL 62701(Hall)", with the spaces left
                // unencoded.
                queryString.append("(").append(vokolLocation.getName()).append(")");
            }

            uri = Uri.parse(queryString.toString());

        } else if (vokolLocation.getLat() != null && vokolLocation.getLon() != null) {

            //  build geo query string from lat lon
            StringBuilder queryString = new StringBuilder();
            queryString.append("geo:");
            // The coordinates appear twice, once as the geo point and once as the query; with lat
            // 30.2, lon -97.7 and no name the result is "geo:30.2,-97.7?q=30.2,-97.7".
            queryString.append(vokolLocation.getLat()).append(",").append(vokolLocation.getLon());
            queryString.append("?q=");
            queryString.append(vokolLocation.getLat()).append(",").append(vokolLocation.getLon());
            if (!StringUtils.isEmpty(vokolLocation.getName())) {
                queryString.append("(").append(vokolLocation.getName()).append(")");
            }

            uri = Uri.parse(queryString.toString());
        }

        return uri;

    }

    /**
     * Public, so callers outside this class can show the same missing-data message that both
     * dialog listeners use.
     */
    public static void showLocationErrorToast(Activity activity) {
        Utils.showVokolToast(activity, R.string.location_error_missing_data, Toast.LENGTH_SHORT);
    }
}
