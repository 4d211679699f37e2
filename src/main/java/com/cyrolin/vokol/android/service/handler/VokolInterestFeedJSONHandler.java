/*
 * Reads a success-flagged reply whose result should be an array of interest objects into
 * VokolInterest instances, or keeps the server's message when the flag isn't "true". parse resets
 * both fields first. A result that isn't an array is treated as no interests rather than as an
 * error.
 */
package com.cyrolin.vokol.android.service.handler;

import android.util.Log;

import com.cyrolin.vokol.android.model.VokolInterest;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a JSON string representing an Array of VokolInterest, and returns the newly
 * created Array of VokolInterest and an error message, if one is provided.
 *
 */
public class VokolInterestFeedJSONHandler {
    private static final String TAG = "VokolInterestFeedJSONHandler";

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_RESULT = "result";
    private static final String TAG_MESSAGE = "message";

    private ArrayList<VokolInterest> interestList;
    private String errorMessage;

    private static final String TAG_ID = "id";
    private static final String TAG_NAME = "name";

    public ArrayList<VokolInterest> getInterestList() { return interestList; }

    public String getErrorMessage() { return errorMessage; }

    public void parse(String jsonString) {
        errorMessage = null;
        // An empty list, not null, for every outcome other than a fully read array.
        interestList = new ArrayList<VokolInterest>();

        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            String success = jsonObj.getString(TAG_SUCCESS);
            if (Utils.isStringEqual(success, "true")) {
                // get throws when result is absent, which lands in the outer catch. A value that
                // is present is inspected before use.
                Object object = jsonObj.get(TAG_RESULT);
                // An exact class check. A JSON object or JSON null under result fails it, so the
                // list stays empty with no error message.
                if (object != null && object.getClass().equals(JSONArray.class)) {
                    JSONArray jsonArray = jsonObj.getJSONArray(TAG_RESULT);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VokolInterest interest = null;
                        // A bad entry, for instance one without name, is logged and skipped; the
                        // rest are kept.
                        try {
                            JSONObject c = jsonArray.getJSONObject(i);

                            int id = c.getInt(TAG_ID);
                            String name = c.getString(TAG_NAME);

                            interest = new VokolInterest(id, name);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                        if (interest != null) {
                            interestList.add(interest);
                        }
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
