/*
 * Reads a success-flagged reply whose result is an array of day objects into a list of VokolDay,
 * or keeps the server's message when the flag isn't "true". parse resets both fields, then
 * getDayList and getErrorMessage report that call's outcome.
 */
package com.cyrolin.vokol.android.service.handler;

import android.util.Log;

import com.cyrolin.vokol.android.model.VokolDay;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a JSON string representing an Array of VokolDay, and returns the newly created Array of VokolDay
 * and an error message, if one is provided.
 *
 */
public class VokolDayFeedJSONHandler {
    private static final String TAG = "VokolDayFeedJSONHandler";

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_RESULT = "result";
    private static final String TAG_MESSAGE = "message";

    private ArrayList<VokolDay> dayList;
    private String errorMessage;

    private static final String TAG_ID = "id";
    private static final String TAG_NAME = "name";
    private static final String TAG_DATE_TIME = "day";

    public ArrayList<VokolDay> getDayList() { return dayList; }

    public String getErrorMessage() { return errorMessage; }

    public void parse(String jsonString) {
        errorMessage = null;
        // Starts as an empty list, not null, so callers get an empty list when the reply fails or
        // can't be read.
        dayList = new ArrayList<VokolDay>();

        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            String success = jsonObj.getString(TAG_SUCCESS);
            if (Utils.isStringEqual(success, "true")) {
                // Throws when result is absent or not an array. The outer catch then leaves the
                // list empty and errorMessage null.
                JSONArray jsonArray = jsonObj.getJSONArray(TAG_RESULT);
                for(int i = 0; i < jsonArray.length(); i++){
                    VokolDay day = null;
                    // Each entry has its own try. A bad entry, such as one lacking day, is logged
                    // and skipped while the rest are still added, so the list may be shorter than
                    // the array.
                    try {
                        JSONObject c = jsonArray.getJSONObject(i);

                        int id = c.getInt(TAG_ID);
                        String name = c.getString(TAG_NAME).toString();
                        // The day field is kept as raw text; no date parsing happens here.
                        String dateTime = c.getString(TAG_DATE_TIME).toString();

                        day = new VokolDay(id, name, dateTime);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    if(day != null) {
                        dayList.add(day);
                    }
                }
            } else {
                // If message is missing, this throws into the catch and errorMessage stays null.
                errorMessage = jsonObj.getString(TAG_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }
}
