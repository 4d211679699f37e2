/*
 * Maps an activity's simple class name to a fixed, human-readable label for screen tracking. The
 * single static method compares its input with each activity class's getSimpleName() and puts the
 * label of the match into a result that starts out as the input. It keeps no state between calls,
 * so calls can come in any order.
 */
package com.cyrolin.vokol.android.util;

import com.cyrolin.vokol.android.activity.AboutActivity;
import com.cyrolin.vokol.android.activity.AreaListActivity;
import com.cyrolin.vokol.android.activity.AreaMapActivity;
import com.cyrolin.vokol.android.activity.ConnectMenuActivity;
import com.cyrolin.vokol.android.activity.ExhibitorListActivity;
import com.cyrolin.vokol.android.activity.ExhibitorMapActivity;
import com.cyrolin.vokol.android.activity.MainMenuActivity;
import com.cyrolin.vokol.android.activity.MessageComposeActivity;
import com.cyrolin.vokol.android.activity.MessageDetailActivity;
import com.cyrolin.vokol.android.activity.MessageListActivity;
import com.cyrolin.vokol.android.activity.PollDetailActivity;
import com.cyrolin.vokol.android.activity.PollListActivity;
import com.cyrolin.vokol.android.activity.ProfileDetailActivity;
import com.cyrolin.vokol.android.activity.ProfileEditActivity;
import com.cyrolin.vokol.android.activity.ProfileListActivity;
import com.cyrolin.vokol.android.activity.ScheduleListActivity;
import com.cyrolin.vokol.android.activity.SpeakerDetailActivity;
import com.cyrolin.vokol.android.activity.SpeakerListActivity;
import com.cyrolin.vokol.android.activity.SponsorListActivity;
import com.cyrolin.vokol.android.activity.TwitterFeedActivity;
import com.cyrolin.vokol.android.activity.WorkshopListActivity;

/**
 * Holds one static method and no fields, so it is used without creating an instance.
 */
public class AnalyticsUtil {

    /**
     * Converts a screen name to a tracking name; unknown names are returned unchanged.
     */
    public static String getScreenTrackingName(String screenName) {
        // Starting from the input is what makes a null screen name come back as null:
        // String.equals(null) is false in every branch below, so nothing replaces it.
        String trackingName = screenName;

        // Matching is on the simple class name, so renaming an activity class changes the key.
        // Branches are checked in order and the first match wins.
        if(AboutActivity.class.getSimpleName().equals(screenName)) {
            // Matching is case-sensitive, for example "AboutActivity" becomes "About", but
            // "aboutactivity" matches nothing and is returned as typed.
            trackingName = "About";
        } else if(AreaListActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Area List";
        } else if(AreaMapActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Area Map";
        } else if(ConnectMenuActivity.class.getSimpleName().equals(screenName)) {
            // Labels do not always follow the class name's word order: menu screens put "Menu"
            // first, so "ConnectMenuActivity" becomes "Menu Connect".
            trackingName = "Menu Connect";
        } else if(ExhibitorListActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Exhibitor List";
        } else if(ExhibitorMapActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Exhibitor Map";
        } else if(MainMenuActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Menu Main";
        } else if(MessageComposeActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Message Compose";
        } else if(MessageDetailActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Message Detail";
        } else if(MessageListActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Message List";
        } else if(PollDetailActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Poll Detail";
        } else if(PollListActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Poll List";
        } else if(ProfileDetailActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Profile Detail";
        } else if(ProfileEditActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Profile Edit";
        } else if(ProfileListActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Profile List";
        } else if(ScheduleListActivity.class.getSimpleName().equals(screenName)) {
            // Some list screens drop the word "List" from their label, as here and for sponsors
            // and workshops.
            trackingName = "Schedule";
        } else if(SpeakerDetailActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Speaker Detail";
        } else if(SpeakerListActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Speaker List";
        } else if(SponsorListActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Sponsors";
        } else if(TwitterFeedActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Twitter Feed";
        } else if(WorkshopListActivity.class.getSimpleName().equals(screenName)) {
            trackingName = "Workshops";
        }

        // The one exit returns either the label of the branch that matched or the untouched input.
        return trackingName;
    }
}
