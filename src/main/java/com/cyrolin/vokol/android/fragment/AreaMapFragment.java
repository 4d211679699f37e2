/*
 * Shows the location list held by the Vokol application object on a Google map. Each location with
 * coordinates gets a category-specific marker, and tapping a marker's info window opens the
 * location options dialog. onCreate reads the list; onViewCreated adds the markers, records each
 * marker id against its location in markerMap, and moves the camera to fit all markers once the
 * view has been laid out. onInfoWindowClick resolves the tapped marker through markerMap. Marker
 * icons are created on first use and cached in fields. Info windows are filled by
 * CustomInfoWindowAdapter with the marker's title and address.
 */
package com.cyrolin.vokol.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolLocation;
import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.support.BackgroundColor;
import com.cyrolin.vokol.android.support.LocationCategory;
import com.cyrolin.vokol.android.util.LocationUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaMapFragment extends MapFragment implements GoogleMap.OnInfoWindowClickListener {

    /**
     * Read once in onCreate and not refreshed. A null list leaves the map without markers.
     */
    private List<VokolLocation> locations;
    /**
     * Created only when the first marker is added, so it stays null if no location has both
     * coordinates.
     */
    private Map<String, VokolLocation> markerMap;
    /**
     * One cached descriptor per category. The default case shares poiIcon.
     */
    private BitmapDescriptor cafeIcon, restaurantIcon, breweryIcon, poiIcon;
    private AlertDialog pickerDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Vokol app = (Vokol) getActivity().getApplicationContext();
        this.locations = app.getmListLocations();
    }

    @Override
    public void onPause() {
        super.onPause();

        if ((pickerDialog != null) && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
    }

    /**
     * Each descriptor is created on the first request for its category and returned from its field
     * afterwards.
     */
    private BitmapDescriptor getMarkerIcon(LocationCategory category) {
        switch (category) {
            case Cafe: {
                if (cafeIcon == null) {
                    cafeIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker_cafe);
                }
                return cafeIcon;
            }
            case Restaurant: {
                if (restaurantIcon == null) {
                    restaurantIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker_restaurant);
                }
                return restaurantIcon;
            }
            case Bar: {
                if (breweryIcon == null) {
                    breweryIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker_brewery);
                }
                return breweryIcon;
            }
            case POI: {
                if (poiIcon == null) {
                    poiIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker_poi);
                }
                return poiIcon;
            }
            default: {
                if (poiIcon == null) {
                    poiIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker_poi);
                }
                return poiIcon;
            }
        }
    }

    private Bitmap recolorResource(int resource) {
        Bitmap myBit = null;
        Drawable dbl = getResources().getDrawable(resource);
        if (dbl != null) {
            myBit = ((BitmapDrawable)dbl).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            Paint pnt = new Paint();
            Canvas myCanvas = new Canvas(myBit);
            pnt.setColor(VokolTheme.Instance.getColorForBackgroundColor(BackgroundColor.accent400));
            pnt.setXfermode(new AvoidXfermode(Color.parseColor("#55FFAB00"), 254, AvoidXfermode.Mode.TARGET));
            myCanvas.drawPaint(pnt);
        }
        return myBit;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (locations != null) {
            final GoogleMap map = getMap();
            if (map != null) {

                /*
                 1. Add padding as necessary to account for map shadow
                 2. Show me my location as long as it is available
                 3. Set the on click handler for the info window
                 4. Set the info window to our own window
                 5. Build the markers
                 6. Build and set the boundaries to use as focus criteria with the camera
                 7. Move the camera to focus on those boundaries
                 */

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Converts dp to pixels and rounds to the nearest pixel. At density 2.0, 48 dp
                    // gives 96.5, which truncates to 96; 25 dp gives 50.5, which truncates to 50.
                    float scale = getResources().getDisplayMetrics().density;
                    int pad48dp = (int)(48 * scale + 0.5f);
                    int pad25dp = (int)(25 * scale + 0.5f);
                    // Map shadow padding added for KitKat devices
                    map.setPadding(0, pad25dp, 0, pad48dp);
                }

                // Google Maps requires location permission for this call.
                map.setMyLocationEnabled(true);
                map.setOnInfoWindowClickListener(this);
                map.setInfoWindowAdapter(new CustomInfoWindowAdapter());
                // Guards bounds.build(), which throws IllegalStateException when no point was
                // included.
                boolean foundMarkers = false;
                LatLngBounds.Builder bounds = LatLngBounds.builder();
                for (VokolLocation l : locations) {
                    if ((l != null) && (l.getLat() != null) && (l.getLon() != null)) {
                        LatLng pos = new LatLng(l.getLat(), l.getLon());
                        // The coordinate sits under the point 34% across the bottom edge of the
                        // icon. The info window hangs from 34% across and 10% down from the top of
                        // the icon.
                        Marker marker = map.addMarker(new MarkerOptions()
                                .icon(getMarkerIcon(LocationCategory.fromString(l.getCategory())))
                                .anchor((float)0.34, 1)
                                .position(pos)
                                .infoWindowAnchor((float)0.34, (float)0.10)
                                .title(l.getName())
                                .snippet(l.getAddress()));
                        if (markerMap == null) markerMap = new HashMap<>();
                        // Keyed by marker id, because the click listener receives a Marker and
                        // looks up its location by id.
                        markerMap.put(marker.getId(), l);
                        bounds.include(pos);
                        foundMarkers = true;
                    }
                }

                if (foundMarkers) {
                    final LatLngBounds builtBounds = bounds.build();
                    final View mapView = this.getView();
                    if(mapView.getViewTreeObserver().isAlive()) {
                        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onGlobalLayout() { // The map needs its layout size before the bounds can be applied
                                // removeGlobalOnLayoutListener is the name used below JELLY_BEAN.
                                // Removing the listener first makes the camera move only on the
                                // first layout pass.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                else {
                                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }

                                // Fits every included marker, with 200 pixels of padding around
                                // the bounds.
                                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builtBounds, 200));
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if ((marker != null) && (marker.getId() != null)) {
            // A marker with no entry in the map shows an error toast instead of the dialog.
            VokolLocation vokolLocation = markerMap.get(marker.getId());
            if (vokolLocation != null) {
                this.pickerDialog = LocationUtils.launchLocationOptions(vokolLocation, getActivity());
            }
            else {
                LocationUtils.showLocationErrorToast(getActivity());
            }
        }
    }

    /**
     * Custom info window contents for the map markers.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Inflated once and shared by every info window. render overwrites both texts on each
         * call.
         */
        @SuppressLint("InflateParams")
        private final View mContents = getActivity().getLayoutInflater().inflate(R.layout.area_map_info_contents, null);


        CustomInfoWindowAdapter() {
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the default window frame, and the map then asks getInfoContents
            // for the inner view.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            render(marker, mContents);
            return mContents;
        }

        private void render(Marker marker, View view) {
            String title = marker.getTitle();
            TextView titleUi = (TextView) view.findViewById(R.id.title);
            // A blank title is set to "" rather than skipped, so the shared view does not keep the
            // previous marker's text.
            if ((title != null) && !(title.trim().isEmpty())) {
                titleUi.setText(marker.getTitle());
            }
            else {
                titleUi.setText("");
            }

            String snippet = marker.getSnippet();
            TextView snippetUi = (TextView) view.findViewById(R.id.snippet);
            if ((snippet != null) && !(snippet.trim().isEmpty())) {
                snippetUi.setText(snippet);
            }
            else {
                snippetUi.setText("");
            }
        }
    }
}
