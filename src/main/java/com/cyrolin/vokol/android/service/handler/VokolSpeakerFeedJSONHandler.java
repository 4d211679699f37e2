/*
 * Parses a speaker-feed JSON response into the list of VokolSpeaker objects that getSpeakerList
 * returns after parse. Each call resets the list and the error first. When "success" is "true",
 * each element of the "result" array becomes one speaker with its external links joined into a
 * single comma-separated string. Otherwise the server's "message" is kept as errorMessage.
 */
package com.cyrolin.vokol.android.service.handler;

import android.util.Log;

import com.cyrolin.vokol.android.model.VokolSpeaker;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UriComponentsBuilder;

public class VokolSpeakerFeedJSONHandler {

	private static final String TAG = "VokolSpeakerFeedJSONHandler";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_RESULT = "result";
	private static final String TAG_ID = "id";
	private static final String TAG_IMAGE_URL = "image_url";
	private static final String TAG_NAME = "name";
	private static final String TAG_TITLE = "title";
	private static final String TAG_COMPANY = "company";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_EXTERNAL_LINKS = "external_links";
	private static final String TAG_TWITTER = "twitter";
	private static final String TAG_SESSION_NAME = "session_name";
	
	
	private String errorMessage;
	private ArrayList<VokolSpeaker> speakerList;

	public ArrayList<VokolSpeaker> getSpeakerList() {
		return speakerList;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
		

	/**
	 * Exceptions never leave this method. A malformed top level ends parsing with an empty list,
	 * and errorMessage stays null if "message" cannot be read either.
	 */
	public void parse(String data){
		errorMessage = null;
		speakerList = new ArrayList<VokolSpeaker>();
		try {
			JSONObject jsonObj = new JSONObject(data);
			String successString = jsonObj.getString(TAG_SUCCESS);
			if(Utils.isStringEqual(successString, "true")){
				JSONArray each_array = jsonObj.getJSONArray(TAG_RESULT);
				for(int i = 0; i < each_array.length(); ++i){
					VokolSpeaker eachSpeaker = null;
					// A failure on one element drops only that speaker: it is logged and the loop
					// goes on, so the remaining speakers keep their array order.
					try{
						JSONObject eachSpeakerObj = each_array.getJSONObject(i);
						int id = eachSpeakerObj.getInt(TAG_ID);
						String imageUrl = eachSpeakerObj.getString(TAG_IMAGE_URL).toString();
						// A non-empty image URL is rebuilt through UriComponentsBuilder.
						// fromHttpUrl throws for a value it cannot parse as an http URL, and that
						// drops the whole speaker through the catch below.
						if (!StringUtils.isEmpty(imageUrl)) {
							imageUrl = UriComponentsBuilder.fromHttpUrl(imageUrl).toUriString();
						}

						String name = eachSpeakerObj.getString(TAG_NAME).toString();
						String title = eachSpeakerObj.getString(TAG_TITLE).toString();
						String company = eachSpeakerObj.getString(TAG_COMPANY).toString();
						String description = eachSpeakerObj.getString(TAG_DESCRIPTION).toString();
						String twitter = eachSpeakerObj.getString(TAG_TWITTER).toString();
						String sessionName = eachSpeakerObj.getString(TAG_SESSION_NAME).toString();
						String urlCsv = "";
						// A missing or non-array "external_links" value makes getJSONArray throw,
						// which drops this speaker.
						JSONArray url_array = eachSpeakerObj.getJSONArray(TAG_EXTERNAL_LINKS);
						// Commas go only between links: ["a", "b", "c"] becomes "a,b,c", one link
						// stays as it is, and an empty array leaves the string empty.
						for(int j = 0; j < url_array.length(); ++j){
							String url = url_array.getString(j);
							if(Utils.isStringEmpty(urlCsv)){
								urlCsv = url;
							}
							else{
								urlCsv = urlCsv + "," + url;
							}
						}
						eachSpeaker = new VokolSpeaker(id, imageUrl, name, title, company, 
								description, urlCsv, twitter, sessionName);
					
					} catch(Exception e) {
						Log.e(TAG, e.toString());
					}
					if(eachSpeaker != null)
						speakerList.add(eachSpeaker);
				}
				
			} else {
				errorMessage = jsonObj.getString(TAG_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
