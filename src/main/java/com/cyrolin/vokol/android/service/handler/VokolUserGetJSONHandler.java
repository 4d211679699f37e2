/*
 * Parses a JSON response for a single user into one VokolUser, which getUser returns after parse.
 * Each call clears the previous user and error. When "success" is "true", the "result" object is
 * read field by field and its "interest_list" array is joined with commas; otherwise the server's
 * "message" is stored as errorMessage.
 */
package com.cyrolin.vokol.android.service.handler;

import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class VokolUserGetJSONHandler {

	private static final String TAG = "VokolUserGetJSONHandler";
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
	private VokolUser user;

	public VokolUser getUser() {
		return user;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
		

	/**
	 * The user is assigned only after every field has been read, so any missing required field
	 * leaves getUser null. Exceptions are printed and never propagate.
	 */
	public void parse(String data){
		errorMessage = null;
		user = null;
		try {
			JSONObject jsonObj = new JSONObject(data);
			String successString = jsonObj.getString(TAG_SUCCESS);
			if(Utils.isStringEqual(successString, "true")){
				JSONObject each = jsonObj.getJSONObject(TAG_RESULT);
				int id = each.getInt(TAG_ID);
				String first_name = each.getString(TAG_FIRST_NAME);
				String last_name = each.getString(TAG_LAST_NAME);
				String title = each.getString(TAG_TITLE);
				String company = each.getString(TAG_COMPANY);
				String description = each.getString(TAG_DESCRIPTION);
				String contact = each.getString(TAG_CONTACT);
				String image_url;
				// isNull is true both for a missing key and for a JSON null, so either case gives
				// an empty image URL instead of an exception; no other field has this fallback.
				if (each.isNull(TAG_IMAGE_URL))
					image_url = "";
				else
					image_url = each.getString(TAG_IMAGE_URL);
				String share = each.getString(TAG_SHARE);
				
				// A response with interests ["a", "b", "c"] gives "a,b,c" here, and an empty array
				// gives an empty string.
				String interestCsv = "";
				JSONArray interest_array = each.getJSONArray(TAG_INTEREST_CSV);
				if(interest_array != null) {
					for(int i = 0; i < interest_array.length(); ++i){
						String each_interest = interest_array.getString(i);
						if(Utils.isStringEmpty(interestCsv)){
							interestCsv = each_interest;
						}
						else{
							interestCsv = interestCsv + "," + each_interest;
						}
					}
				}
				
				user = new VokolUser(id, first_name, last_name, title, company, description,
						contact, image_url, share, interestCsv);
				
			} else {
				errorMessage = jsonObj.getString(TAG_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
