/*
 * Reads a success-flagged reply whose result is an array of event objects into VokolEvent
 * instances, or keeps the server's message when the flag isn't "true". Each event's speaker id
 * array is flattened into one comma-joined string before the event is built. parse must run before
 * getEventList and getErrorMessage, and each call replaces the list and clears the message.
 */
package com.cyrolin.vokol.android.service.handler;

import android.util.Log;

import com.cyrolin.vokol.android.model.VokolEvent;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a JSON string representing an Array of VokolEvent, and returns the newly created 
 * Array of VokolEvent and an error message, if one is provided.
 *
 */
public class VokolEventFeedJSONHandler {

    private static final String TAG = "VokolEventFeedJSONHandl";

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_RESULT = "result";
    private static final String TAG_MESSAGE = "message";

    private ArrayList<VokolEvent> eventList;
    private String errorMessage;

    private static final String TAG_ID = "id";
    private static final String TAG_DAY_ID = "day_id";
    private static final String TAG_NAME = "name";
    private static final String TAG_START_TIME = "start_time";
    private static final String TAG_END_TIME = "end_time";
    private static final String TAG_TYPE = "type";
    private static final String TAG_SHOW_TIME = "show_time";
    private static final String TAG_LOCATION = "location";
    private static final String TAG_DESCRIPTION = "short_description";
    private static final String TAG_SPEAKER_ID_LIST = "speaker_id_list";

    public ArrayList<VokolEvent> getEventList() { return eventList; }

    public String getErrorMessage() { return errorMessage; }

    public void parse(String jsonString) {
        errorMessage = null;
        // An empty list rather than null, so a failed, unreadable or result-less reply still gives
        // callers something to iterate.
        eventList = new ArrayList<VokolEvent>();

        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            String success = jsonObj.getString(TAG_SUCCESS);
            if (Utils.isStringEqual(success, "true")) {
                // isNull is true for both an absent key and a JSON null. Either one yields an
                // empty list and no error message.
                if (!jsonObj.isNull(TAG_RESULT)) {
                    JSONArray jsonArray = jsonObj.getJSONArray(TAG_RESULT);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Set only once every field has been read. A failure on this entry leaves
                        // it null, so it is skipped below.
                        VokolEvent event = null;
                        try {
                            JSONObject c = jsonArray.getJSONObject(i);

                            int id = c.getInt(TAG_ID);
                            int dayId = c.getInt(TAG_DAY_ID);
                            String name = c.getString(TAG_NAME).toString();
                            String startTime = c.getString(TAG_START_TIME).toString();
                            String endTime = c.getString(TAG_END_TIME).toString();
                            String type = c.getString(TAG_TYPE).toString();
                            String showTime = c.getString(TAG_SHOW_TIME).toString();
                            String location = c.getString(TAG_LOCATION).toString();
                            String speakerIdCsv = "";
                            // getJSONArray throws if speaker_id_list is missing, which drops this
                            // event instead of giving it an empty speaker string.
                            JSONArray speakerIdArray = c.getJSONArray(TAG_SPEAKER_ID_LIST);
                            if (speakerIdArray != null) {
                                for (int j = 0; j < speakerIdArray.length(); j++) {
                                    String speakerId = speakerIdArray.getString(j);
                                    // Joins ids with commas, so [4, 9, 12] becomes "4,9,12".
                                    // getString turns numeric ids into their text.
                                    if (Utils.isStringEmpty(speakerIdCsv)) {
                                        speakerIdCsv = speakerId;
                                    } else {
                                        speakerIdCsv += "," + speakerId;
                                    }
                                }
                            }
                            // Read after the speaker list, from the short_description key. A
                            // missing description also drops the event.
                            String description = c.getString(TAG_DESCRIPTION).toString();

                            event = new VokolEvent(id, dayId, name, startTime, endTime, type, showTime, location, description, speakerIdCsv);
                        } catch (Exception e) {
                            // A skipped entry is only printed here, while the outer catch also
                            // logs under TAG.
                            e.printStackTrace();
                        }
                        if (event != null) {
                            eventList.add(event);
                        }
                    }
                }
            } else {
                // If message is missing, this throws into the catch and leaves errorMessage null.
                errorMessage = jsonObj.getString(TAG_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }
}
