/*
 * Turns one JSON poll-update response into a VokolPoll and its VokolPollAnswer list, which the
 * getters return once parse has run. Each parse call clears the previous poll, answers and error
 * first, so one handler can be reused for successive responses. A "success" value of "true" fills
 * the poll and its answers; any other value stores the server's "message" text instead. Until
 * parse is first called, every getter returns null.
 */
package com.cyrolin.vokol.android.service.handler;

import android.util.Log;

import com.cyrolin.vokol.android.model.VokolPoll;
import com.cyrolin.vokol.android.model.VokolPollAnswer;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VokolPollUpdateJSONHandler {

	private static final String TAG = "VokolPollUpdateJSONHandler";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_RESULT = "result";
	private static final String TAG_ID = "id";
	private static final String TAG_TITLE = "title";
	private static final String TAG_SUBTITLE = "subtitle";
	private static final String TAG_QUESTION = "question";
	private static final String TAG_RESPONSE_TEXT = "response_text";
	private static final String TAG_RESPONSE_SUBTEXT = "response_subtext";
	private static final String TAG_POLL_ANSWERS = "poll_answers";
	private static final String TAG_COUNT = "count";
	private static final String TAG_TEXT = "text";
	
	private String errorMessage;
	private VokolPoll poll;
	private List<VokolPollAnswer> listAnswer;

	public VokolPoll getPoll() {
		return poll;
	}

	public List<VokolPollAnswer> getListAnswer() {
		return listAnswer;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
		

	/**
	 * No exception leaves this method. A failure stops parsing and keeps whatever was already set,
	 * so a missing "poll_answers" array leaves a non-null poll with an empty answer list.
	 */
	public void parse(String data){
		errorMessage = null;
		poll = null;
		// Starting from an empty list means getListAnswer never returns null after parse, even for
		// a rejected or malformed response.
		listAnswer = new ArrayList<VokolPollAnswer>();
		try {
			JSONObject jsonObj = new JSONObject(data);
			String successString = jsonObj.getString(TAG_SUCCESS);
			if(Utils.isStringEqual(successString, "true")){
				JSONObject eachPoll = jsonObj.getJSONObject(TAG_RESULT);
				int id = eachPoll.getInt(TAG_ID);
				String title = eachPoll.getString(TAG_TITLE);
				String subtitle = eachPoll.getString(TAG_SUBTITLE);
				String question = eachPoll.getString(TAG_QUESTION);
				String response_text = eachPoll.getString(TAG_RESPONSE_TEXT);
				String response_subtext = eachPoll.getString(TAG_RESPONSE_SUBTEXT);
				String pollAnswerCsv = "";
				String count = eachPoll.getString(TAG_COUNT);
				// The poll is built with an empty answer string; its answers come back through
				// getListAnswer, each one linked to this poll id.
				poll = new VokolPoll(id, title, subtitle, question, response_text, 
						response_subtext, pollAnswerCsv, count);
				
				listAnswer = new ArrayList<VokolPollAnswer>();
				JSONArray each_array = eachPoll.getJSONArray(TAG_POLL_ANSWERS);
				for(int i = 0; i < each_array.length(); ++i){
					VokolPollAnswer eachAnswer = null;
					// Each answer is parsed in its own try, so a bad entry is logged and skipped
					// while the others stay in array order; three entries where the second lacks
					// "count" give a two-item list.
					try{
						JSONObject eachObj = each_array.getJSONObject(i);
						int pollAnswerId = eachObj.getInt(TAG_ID);
						String answerText = eachObj.getString(TAG_TEXT);
						String answerResponseText = eachObj.getString(TAG_RESPONSE_TEXT);
						String answerCount = eachObj.getString(TAG_COUNT);
						
						eachAnswer = new VokolPollAnswer(pollAnswerId, id, answerText, 
								answerResponseText, answerCount);
						
					} catch(Exception e) {
						Log.e(TAG, e.toString());
					}
					if(eachAnswer != null)
						listAnswer.add(eachAnswer);
				}
				
			} else {
				// If "message" is also absent, getString throws and errorMessage stays null, so
				// the caller gets neither a poll nor an error text.
				errorMessage = jsonObj.getString(TAG_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}
	
}
