/*
 * Turns a server reply wrapped in a success flag into one VokolConference, or keeps the server's
 * message when the flag isn't "true". Callers run parse and then read getConference and
 * getErrorMessage. Each parse clears both fields first, so the getters only reflect the latest
 * call. When the reply can't be read, both fields stay null and the exception is only logged.
 */
package com.cyrolin.vokol.android.service.handler;

import android.util.Log;

import com.cyrolin.vokol.android.model.VokolConference;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a JSON string representing a VokolConference, and keeps
 * an error message, if one is provided.
 *
 */
public class VokolConferenceFeedJSONHandler {
    private static final String TAG = "ConferenceJSONHandler";

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_RESULT = "result";
    private static final String TAG_MESSAGE = "message";

    /**
     * Null until a parse finishes. Any missing or mistyped field on the way leaves it null.
     */
    private VokolConference conference;
    private String errorMessage;

    private static final String TAG_ID = "id";
    private static final String TAG_NAME = "name";
    private static final String TAG_TWITTER_NAME = "twitter_name";
    private static final String TAG_INSTAGRAM = "instagram";
    private static final String TAG_ABOUT_URL = "about_url";
    private static final String TAG_ABOUT_DESCRIPTION = "about_description";
    private static final String TAG_TWITTER_HASH_TAGS = "twitter_hash_tags";

    public VokolConference getConference() { return conference; }

    public String getErrorMessage() { return errorMessage; }

    public void parse(String jsonString) {
        // Reset before parsing so a failed call doesn't leave the previous conference or message
        // visible.
        errorMessage = null;
        conference = null;

        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // getString turns a JSON boolean into its text, so both true and "true" pass the check
            // below.
            String success = jsonObj.getString(TAG_SUCCESS);
            if (Utils.isStringEqual(success, "true")) {
                JSONObject c = jsonObj.getJSONObject(TAG_RESULT);

                int id=c.getInt(TAG_ID);
                String name=c.getString(TAG_NAME);
                String twitterName = c.getString(TAG_TWITTER_NAME);
                String instagram = c.getString(TAG_INSTAGRAM);
                String aboutUrl = c.getString(TAG_ABOUT_URL);
                String aboutDesc = c.getString(TAG_ABOUT_DESCRIPTION);
                // Hash tags are gathered twice, as a list and as one comma-joined string;
                // ["a","b","c"] gives "a,b,c".
                String twitterHashTagCsv = "";
                List<String> twitterHashTags = new ArrayList<String>();
                // getJSONArray throws when the key is absent or not an array. That ends the whole
                // parse in the catch below, with conference still null.
                JSONArray jsonArray = c.getJSONArray(TAG_TWITTER_HASH_TAGS);
                if(jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        String hashTag= jsonArray.getString(j);
                        twitterHashTags.add(hashTag);
                        // The first tag starts the string with no leading comma; every later tag
                        // is appended after a comma.
                        if(Utils.isStringEmpty(twitterHashTagCsv)) {
                            twitterHashTagCsv = hashTag;
                        } else {
                            twitterHashTagCsv += "," + hashTag;
                        }
                    }
                }
                // The model keeps the fields the app shows; id, name and instagram have no place
                // in it.
                conference = new VokolConference();
                conference.setTwitterName(twitterName);
                conference.setTwitterHashTags(twitterHashTags);
                conference.setAboutUrl(aboutUrl);
                conference.setAboutDescription(aboutDesc);
            } else {
                // A failure reply must carry message; if it doesn't, the catch leaves errorMessage
                // null too.
                errorMessage = jsonObj.getString(TAG_MESSAGE);
            }
        } catch (Exception e) {
            // Errors are not rethrown. Callers see an unreadable reply only as both getters
            // returning null.
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }
}
