package com.cyrolin.vokol.android.notification;

import android.content.Context;
import android.util.Log;

import com.cyrolin.vokol.android.service.ApiConstants;
import com.cyrolin.vokol.android.util.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Keeps this device's GCM (push notification) token and registers it with Vokol, so that user
 * messages can be pushed to this device.
 */
public class NotificationSupport {

	private static final String TAG = "NotificationSupport";
	private static final NotificationSupport instance = new NotificationSupport();

	// Written from the main thread and from background threads.
	private volatile String gcmToken;

	private NotificationSupport() {
	}

	public static NotificationSupport getInstance() {
		return instance;
	}

	/**
	 * Saves the token as given, even a null or empty one.
	 */
	public void setGcmToken(String token) {
		gcmToken = token;
	}

	/**
	 * <p>
	 * Registers the token with Vokol for this device (device-id header). Blocking network I/O, so
	 * call it off the main thread. Returns true when Vokol answers 200 with "success": true.
	 * </p>
	 */
	public boolean registerTokenWithVokol(String token, Context context) {
		try {
			URL url = new URL(ApiConstants.BASE_URL + "create/" + ApiConstants.CONFERENCE_ID + "/devicetoken");
			HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
			httpCon.setDoOutput(true);
			httpCon.setRequestMethod("PUT");
			httpCon.setRequestProperty("device-id", Utils.getUdid(context));
			httpCon.setRequestProperty("Content-type", "application/json");
			httpCon.setUseCaches(false);

			DataOutputStream wr = new DataOutputStream(httpCon.getOutputStream());
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("token", token);
			wr.writeBytes(jsonParam.toString());
			wr.flush();
			wr.close();

			if (httpCon.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "Registering the token failed: HTTP " + httpCon.getResponseCode());
				return false;
			}
			BufferedReader rd = new BufferedReader(new InputStreamReader(httpCon.getInputStream()), 4096);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}
			rd.close();
			return new JSONObject(sb.toString()).optBoolean("success");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return false;
		}
	}
}
