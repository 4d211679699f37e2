/*
 * Sends profile updates for a user. updateUser copies fields from a Bundle into a JSON object,
 * sends it with PUT to the update endpoint with a device-id header through the shared
 * RestTemplate, and parses a successful reply into a VokolUser. Any failure returns null.
 * fetchWrapper returns null, so getResult gives null and getResultAsync passes null to its
 * callback on every call.
 */
package com.cyrolin.vokol.android.service;

import android.os.Bundle;

import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.model.wrappers.ApiResultWrapper;
import com.cyrolin.vokol.android.service.handler.VokolUserGetJSONHandler;
import com.cyrolin.vokol.android.util.Utils;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;

@Singleton
public class UserService extends BaseService {

	@Inject
	public UserService(Vokol application) {
		super(application);
	}

    @Override
    protected ApiResultWrapper fetchWrapper() {
        return null;
    }

	public VokolUser updateUser(Bundle loginBundle) {
        VokolUser user;
        try {
            String userId = loginBundle.getString("id");
            String firstName = loginBundle.getString("first_name");
            String lastName = loginBundle.getString("last_name");
            String contact = loginBundle.getString("contact");
            String title = loginBundle.getString("title");
            String company = loginBundle.getString("company");
            String description = loginBundle.getString("description");
            String share = loginBundle.getString("share");
            String hostSiteId = loginBundle.getString("host_site_id");

            JSONObject json = new JSONObject();
            json.put("id", userId);
            json.put("first_name", firstName);
            json.put("last_name", lastName);
            json.put("contact", contact);
            json.put("title", title);
            json.put("company", company);
            json.put("description", description);
            json.put("share", share);
            // host_site_id is sent only when Utils.isStringEmpty says it is not empty; the other
            // fields are put exactly as read from the Bundle.
            if (!Utils.isStringEmpty(hostSiteId)) {
                json.put("host_site_id", hostSiteId);
            }
            String interestCsv = loginBundle.getString("interest_list");
            if (interestCsv != null) {
                try {
                    // This is a plain comma split with no trimming, so "a, b" gives "a" and " b".
                    // If any step here throws, interest_list is left out and the update still goes
                    // ahead.
                    String[] interestList = interestCsv.split(",");
                    List<String> interests = Arrays.asList(interestList);
                    JSONArray interestJsonArray = new JSONArray(interests);
                    json.put("interest_list", interestJsonArray);
                } catch (Exception e) {
                }
            }
            HttpHeaders headers = new HttpHeaders();
            headers.add("device-id", Utils.getUdid(getVokol()));
            headers.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<String> httpEntity = new HttpEntity<>(json.toString(), headers);
            // userId goes into both the body and the path; for example, id 7 gives BASE_URL plus
            // update/user/7.
            String url = ApiConstants.BASE_URL + "update/user/" + userId;
            ResponseEntity<String> responseEntity = getRestTemplate().exchange(url, HttpMethod.PUT, httpEntity, String.class);
            HttpStatus httpStatus = responseEntity.getStatusCode();
            String response = responseEntity.getBody();
            // BaseService's error handler doesn't throw on 4xx or 5xx, so those responses arrive
            // here with a non-OK status and end up returning null, as does a 200 with an empty
            // body.
            if (httpStatus == HttpStatus.OK && !StringUtils.isEmpty(response)) {
                VokolUserGetJSONHandler myParser = new VokolUserGetJSONHandler();
                myParser.parse(response);
                user = myParser.getUser();
                return user;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
