package com.cyrolin.vokol.android.view;

import android.app.Activity;
import android.content.Intent;

import com.cyrolin.vokol.android.Vokol;

/**
 * Holds an icon value, a label and an optional Intent that is started when the item is selected.
 */
public class NavItem {
    private int navIcon;

    private String navText;

    private Intent launchIntent;

    public NavItem(int navIcon, String navText, Intent launchIntent) {
        this.navIcon = navIcon;
        this.navText = navText;
        this.launchIntent = launchIntent;
    }

    public int getNavIcon() {
        return navIcon;
    }

    public String getNavText() {
        return navText;
    }

    public void setNavIcon(int navIcon) {
        this.navIcon = navIcon;
    }

    public void setNavText(String navText) {
        this.navText = navText;
    }

    /**
     * Does nothing when no launch intent was given. Otherwise the selection is sent as an analytics
     * event labelled with the item's text, and the intent is started from the given activity.
     */
    public void onSelected(Activity activity, String trackingCategory, String trackingAction) {
        if (launchIntent != null) {
            ((Vokol) activity.getApplication()).trackEventHit(trackingCategory, trackingAction, navText, null);
            if (launchIntent.getAction() != null && launchIntent.getAction().equals(Intent.ACTION_VIEW)) {
                activity.startActivity(launchIntent);
            } else {
                activity.startActivity(launchIntent);
            }
        }
    }
}
