/*
 * Parses a user-feed JSON response into the list of VokolUser objects that getUserList returns
 * after parse. Each call resets the list and the error first. A "success" value of "true" turns
 * each "result" element into a user whose "interest_list" array is joined into one comma-separated
 * string; any other value keeps the server's "message" as errorMessage.
 */
package com.cyrolin.vokol.android.service.handler;

import android.util.Log;

import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VokolUserFeedJSONHandler {

	private static final String TAG = "VokolUserFeedJSONHandler";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_RESULT = "result";
	private static final String TAG_ID = "id";
	private static final String TAG_IMAGE_URL = "image_url";
	private static final String TAG_FIRST_NAME = "first_name";
	private static final String TAG_LAST_NAME = "last_name";
	private static final String TAG_TITLE = "title";
	private static final String TAG_COMPANY = "company";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_CONTACT = "contact";
	private static final String TAG_INTEREST_CSV = "interest_list";
	private static final String TAG_SHARE = "share";
	
	private String errorMessage;
	private ArrayList<VokolUser> userList;

	public ArrayList<VokolUser> getUserList() {
		return userList;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
		

	/**
	 * Exceptions never leave this method. If the top-level JSON or its fields are malformed, the
	 * list stays empty, and errorMessage stays null when "message" is missing too.
	 */
	public void parse(String data){
		errorMessage = null;
		userList = new ArrayList<VokolUser>();
		try {
			JSONObject jsonObj = new JSONObject(data);
			String successString = jsonObj.getString(TAG_SUCCESS);
			if(Utils.isStringEqual(successString, "true")){
				JSONArray each_array = jsonObj.getJSONArray(TAG_RESULT);
				for(int i = 0; i < each_array.length(); ++i){
					VokolUser eachUser = null;
					// Each user is parsed in its own try. Any missing field, including a missing
					// "interest_list" array, logs the error and skips only that user, and the rest
					// keep their array order.
					try{
						JSONObject eachObj = each_array.getJSONObject(i);
						int id = eachObj.getInt(TAG_ID);
						String first_name = eachObj.getString(TAG_FIRST_NAME);
						String last_name = eachObj.getString(TAG_LAST_NAME);
						String title = eachObj.getString(TAG_TITLE);
						String company = eachObj.getString(TAG_COMPANY);
						String description = eachObj.getString(TAG_DESCRIPTION);
						String contact = eachObj.getString(TAG_CONTACT);
						String image_url = eachObj.getString(TAG_IMAGE_URL);
						String share = eachObj.getString(TAG_SHARE);
						
						// Interests are joined with commas between them, so ["music", "golf"]
						// becomes "music,golf" and an empty array leaves an empty string.
						String interestCsv = "";
						JSONArray interest_array = eachObj.getJSONArray(TAG_INTEREST_CSV);
						if(interest_array != null) {
							for(int j = 0; j < interest_array.length(); ++j){
									String each_interest = interest_array.getString(j);
								if(Utils.isStringEmpty(interestCsv)){
									interestCsv = each_interest;
								}
								else{
									interestCsv = interestCsv + "," + each_interest;
								}
							}
						}
						
						eachUser = new VokolUser(id, first_name, last_name, title, company, description,
								contact, image_url, share, interestCsv);
					} catch(Exception e) {
						Log.e(TAG, e.toString());
					}
					if(eachUser != null)
						userList.add(eachUser);
				}
				
			} else {
				errorMessage = jsonObj.getString(TAG_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
