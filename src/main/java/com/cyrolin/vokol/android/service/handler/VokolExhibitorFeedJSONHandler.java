/*
 * Reads a success-flagged reply whose result is an array of exhibitor objects into VokolExhibitor
 * instances, or keeps the server's message when the flag isn't "true". Each parse call resets the
 * list and the message, so the getters describe only the most recent reply.
 */
package com.cyrolin.vokol.android.service.handler;

import android.util.Log;

import com.cyrolin.vokol.android.model.VokolExhibitor;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a JSON string representing an Array of VokolExhibitor, and returns the newly created Array of
 * VokolExhibitor and an error message, if one is provided.
 *
 */
public class VokolExhibitorFeedJSONHandler {
    private static final String TAG = "VokolExhibitorFeedJSONHandler";

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_RESULT = "result";
    private static final String TAG_MESSAGE = "message";

    /**
     * Never null after parse; entries that fail to read are left out.
     */
    private ArrayList<VokolExhibitor> entityList;
    private String errorMessage;

    private static final String TAG_ID = "id";
    private static final String TAG_NAME = "name";
    private static final String TAG_BOOTH_NUMBER = "booth_number";

    public ArrayList<VokolExhibitor> getExhibitorList() { return entityList; }

    public String getErrorMessage() { return errorMessage; }

    public void parse(String jsonString) {
        errorMessage = null;
        entityList = new ArrayList<VokolExhibitor>();

        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            String success = jsonObj.getString(TAG_SUCCESS);
            if(Utils.isStringEqual(success, "true")) {
                // Throws when result is absent or not an array. The outer catch then returns with
                // the list still empty and no error message.
                JSONArray jsonArray = jsonObj.getJSONArray(TAG_RESULT);
                for (int i = 0; i < jsonArray.length(); i++) {
                    VokolExhibitor entity = null;
                    // Each entry has its own try, so one exhibitor missing booth_number is logged
                    // and skipped without losing the others.
                    try {
                        JSONObject c = jsonArray.getJSONObject(i);

                        int id = c.getInt(TAG_ID);
                        String name = c.getString(TAG_NAME).toString();
                        // The booth number is read as text, so a numeric value like 12 becomes
                        // "12".
                        String boothNumber = c.getString(TAG_BOOTH_NUMBER).toString();

                        entity = new VokolExhibitor(id, name, boothNumber);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    if (entity != null) {
                        entityList.add(entity);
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
