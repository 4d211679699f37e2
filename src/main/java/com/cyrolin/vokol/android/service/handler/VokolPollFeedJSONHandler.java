/*
 * Reads a success-flagged reply whose result is an array of polls, each with a nested answer
 * array. It builds VokolPoll instances plus a map from each poll's id, as a string, to its
 * VokolPollAnswer list. parse resets the list, the map and the message. The caller then reads
 * polls from getPollList and looks up each poll's answers with String.valueOf of its id. Failures
 * are caught at three levels (the reply, the poll and the answer), so one bad entry doesn't
 * discard its neighbours.
 */
package com.cyrolin.vokol.android.service.handler;

import android.util.Log;

import com.cyrolin.vokol.android.model.VokolPoll;
import com.cyrolin.vokol.android.model.VokolPollAnswer;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a JSON string representing an Array of VokolPoll and their answers, and
 * returns the newly created array of VokolPoll, as well as a Map linking poll ids
 * to their answers, and an error message, if one is provided.
 *
 */
public class VokolPollFeedJSONHandler {
    private static final String TAG = "VokolPollFeedJSONHandler";

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_RESULT = "result";
    private static final String TAG_MESSAGE = "message";

    private ArrayList<VokolPoll> pollList;
    /**
     * Keys are poll ids turned into strings, so poll 7 maps under "7". A repeated id replaces the
     * earlier list.
     */
    private Map<String, List<VokolPollAnswer>> mapPollIdToAnswerList;
    
    private String errorMessage;

    private static final String TAG_ID = "id";
    private static final String TAG_TITLE = "title";
    private static final String TAG_SUBTITLE = "subtitle";
    private static final String TAG_QUESTION = "question";
    private static final String TAG_RESPONSE_TEXT = "response_text";
    private static final String TAG_RESPONSE_SUBTEXT = "response_subtext";
    private static final String TAG_POLL_ANSWERS = "poll_answers";
    private static final String TAG_COUNT = "count";

    private static final String TAG_TEXT = "text";

    public ArrayList<VokolPoll> getPollList() { return pollList; }

    public Map<String, List<VokolPollAnswer>> getMapPollIdToAnswerList() { return mapPollIdToAnswerList; }

    public String getErrorMessage() { return errorMessage; }

    public void parse(String jsonString) {
        errorMessage = null;
        pollList = new ArrayList<VokolPoll>();
        mapPollIdToAnswerList = new HashMap<String, List<VokolPollAnswer>>();

        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            String success = jsonObj.getString(TAG_SUCCESS);
            if (Utils.isStringEqual(success, "true")) {
                JSONArray jsonArray = jsonObj.getJSONArray(TAG_RESULT);
                for(int i = 0; i < jsonArray.length(); i++){
                    VokolPoll poll = null;
                    try {
                        JSONObject c = jsonArray.getJSONObject(i);

                        int id = c.getInt(TAG_ID);
                        String title = c.getString(TAG_TITLE);
                        String subTitle = c.getString(TAG_SUBTITLE);
                        String question = c.getString(TAG_QUESTION);
                        String responseText = c.getString(TAG_RESPONSE_TEXT);
                        String responseSubText = c.getString(TAG_RESPONSE_SUBTEXT);
                        // Handed to the poll empty; no per-answer counts are gathered into it
                        // here.
                        String responseCountCsv = "";
                        // count is read as text, so a number like 42 arrives as "42".
                        String count = c.getString(TAG_COUNT);

                        poll = new VokolPoll(id, title, subTitle, question, responseText,
                                responseSubText, responseCountCsv, count);

                        // The list goes into the map before any answer is read and is filled in
                        // place afterwards, so the map holds every answer added below.
                        List<VokolPollAnswer> pollAnswerList = new ArrayList<VokolPollAnswer>();
                        // Registered before poll_answers is read. If that key is missing, the
                        // catch below drops the poll from pollList, yet its id stays in the map
                        // with an empty list.
                        mapPollIdToAnswerList.put(String.valueOf(id), pollAnswerList);

                        JSONArray jsonArrayAnswer = c.getJSONArray(TAG_POLL_ANSWERS);
                        for(int j = 0; j < jsonArrayAnswer.length(); j++) {
                            VokolPollAnswer answer = null;
                            // Answer-level try: a bad answer is logged and skipped, leaving the
                            // poll and its other answers in place.
                            try {
                                JSONObject o = jsonArrayAnswer.getJSONObject(j);

                                int oId = o.getInt(TAG_ID);
                                String oText = o.getString(TAG_TEXT);
                                String oResponseText = o.getString(TAG_RESPONSE_TEXT);
                                String oCount = o.getString(TAG_COUNT);

                                // The poll's id is passed as the second argument, tying the answer
                                // back to its poll.
                                answer = new VokolPollAnswer(oId, id, oText, oResponseText, oCount);
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }
                            if(answer != null) {
                                pollAnswerList.add(answer);
                            }
                        }
                    } catch (Exception e) {
                        // A poll-level failure after the poll was built, such as a missing
                        // poll_answers, still lets the check below add it, because poll is already
                        // set.
                        Log.e(TAG, e.toString());
                    }
                    if(poll != null) {
                        pollList.add(poll);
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
