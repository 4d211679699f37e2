/*
 * Stand-in for Google Maps' MapFragment (com.google.android.gms.maps), not the real library. Its
 * view is an empty FrameLayout; each new view comes with a new GoogleMap, which getMap() returns
 * (null before the view is created). Nothing is drawn.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap();
        return new FrameLayout(inflater.getContext());
    }

    public GoogleMap getMap() {
        return map;
    }
}
