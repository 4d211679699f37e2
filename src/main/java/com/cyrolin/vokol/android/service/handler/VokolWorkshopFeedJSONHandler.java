/*
 * Parses a workshop-feed JSON response into the list of VokolWorkshop objects that getWorkshopList
 * returns after parse. Each call resets the list and the error first. When "success" is "true", a
 * positive "result_count" makes each "result" element a workshop with its speaker ids and schedule
 * event id. Otherwise the server's "message" becomes errorMessage.
 */
package com.cyrolin.vokol.android.service.handler;

import android.util.Log;

import com.cyrolin.vokol.android.model.VokolWorkshop;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VokolWorkshopFeedJSONHandler {

	private static final String TAG = "VokolExhibitorFeedJSONHandler";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_RESULT = "result";
	private static final String TAG_ID = "id";
	private static final String TAG_NAME = "name";
	private static final String TAG_LOCATION = "location";
	private static final String TAG_SPEAKER_IDS = "speaker_id_list";
	private static final String TAG_SCHEDULE_EVENT_ID = "schedule_event_id";
	private static final String TAG_RESULT_COUNT = "result_count";
	
	private String errorMessage;
	private List<VokolWorkshop> entityList;

	public List<VokolWorkshop> getWorkshopList() {
		return entityList;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
		
	/**
	 * Exceptions never leave this method; a failure outside the per-workshop loop ends parsing
	 * with the list empty.
	 */
	public void parse(String data){
		errorMessage = null;
		entityList = new ArrayList<VokolWorkshop>();
		try {
			JSONObject jsonObj = new JSONObject(data);
			String successString = jsonObj.getString(TAG_SUCCESS);
			if (Utils.isStringEqual(successString, "true")){
				// "result_count" decides whether "result" is read at all: a count of zero or less
				// leaves the list empty without touching the array. A missing count throws into
				// the outer catch, which also leaves the list empty.
				int resultCount = jsonObj.getInt(TAG_RESULT_COUNT);
				if (resultCount > 0) {
					JSONArray each_array = jsonObj.getJSONArray(TAG_RESULT);
					for(int i = 0; i < each_array.length(); ++i){
						VokolWorkshop eachEntity = null;
						// A bad element is logged and skipped, and the rest keep their order; for
						// example, a workshop with no "schedule_event_id" is dropped.
						try{
							JSONObject eachEntityObj = each_array.getJSONObject(i);
							int id = eachEntityObj.getInt(TAG_ID);
							String name = eachEntityObj.getString(TAG_NAME).toString();
							String sectionCoordinates = eachEntityObj.getString(TAG_LOCATION).toString();

							// Speaker ids are copied in array order, so [4, 9] gives the list [4,
							// 9]. A value that getInt cannot read as a number throws and drops
							// this workshop.
							JSONArray jsonArray = eachEntityObj.getJSONArray(TAG_SPEAKER_IDS);
							List<Integer> speakerIds = new ArrayList<Integer>();
							for (int k = 0; k < jsonArray.length(); k++) {
								speakerIds.add(jsonArray.getInt(k));
							}

							int scheduleEventId = eachEntityObj.getInt(TAG_SCHEDULE_EVENT_ID);

							eachEntity = new VokolWorkshop(id, name, sectionCoordinates, speakerIds, scheduleEventId);

						} catch(Exception e) {
							Log.e(TAG, e.toString());
						}
						if(eachEntity != null)
							entityList.add(eachEntity);
					}
				}
			} else {
				errorMessage = jsonObj.getString(TAG_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}
	
}
