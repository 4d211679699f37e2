/*
 * Uploads a profile image file for a user and, when the server returns the updated user, stores it
 * as the application's current user. onHandleIntent reads the file path and user id from the
 * extras. It builds a multipart POST to the upload-user endpoint with a "name" text part and an
 * "image" file part and sends it with the Apache HTTP client. The reply body is parsed with
 * VokolUserGetJSONHandler whatever the status. Any failure sets the application's exception
 * message, and a completion broadcast is sent in every case.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.service.handler.VokolUserGetJSONHandler;
import com.cyrolin.vokol.android.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * IntentService which attempts to upload an image to the Vokol API for a particular user's profile
 */

public class VokolProfileImageUploadService extends IntentService {

    private static final String TAG = "ImageUploadService";
    URL[] urls;

    public VokolProfileImageUploadService() {
        super("VokolProfileImageUploadService");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        boolean successfulFeed = false;

        try
        {
            Bundle extras = intent.getExtras();
            // filename is a local file path: it becomes a File below, and that file's bytes are
            // what gets sent.
            String filename = extras.getString("filename");
            String user_id = extras.getString("user_id");

            StringBuilder apiUrlBuilder = new StringBuilder();
            apiUrlBuilder.append(getString(R.string.API_PROD_SERVER_URL));
            apiUrlBuilder.append(getString(R.string.API_RELATIVE_PATH));
            apiUrlBuilder.append("upload/");
            apiUrlBuilder.append("user/");
            // The user id ends the path, so the upload goes to the upload/user/ endpoint followed
            // by that id.
            apiUrlBuilder.append(user_id);

            String apiUrl = apiUrlBuilder.toString();

            // The parts are first listed as name-value pairs; the loop below decides for each pair
            // whether its value is text or a file path.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("name","profile"));
            nameValuePairs.add(new BasicNameValuePair("image", filename));

            // A new client and context are built for each intent, so no cookies or connection
            // state carry over from one upload to the next.
            HttpClient httpclient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(apiUrl);
            httpPost.addHeader("device-id", Utils.getUdid(getApplicationContext()));

            // BROWSER_COMPATIBLE mode writes the part headers the way web browsers do for form
            // uploads.
            MultipartEntity myEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            for (int index = 0; index < nameValuePairs.size(); index++) {
                // The match ignores case, so a pair named "Image" would also be sent as a file;
                // here the parts come out as name=profile and image=the file's bytes.
                if (nameValuePairs.get(index).getName().equalsIgnoreCase("image")) {
                    // If the key equals to "image", we use FileBody to transfer the data
                    myEntity.addPart(nameValuePairs.get(index).getName(), new FileBody(new File(nameValuePairs.get(index).getValue())));
                } else {
                    // Normal string data
                    myEntity.addPart(nameValuePairs.get(index).getName(), new StringBody(nameValuePairs.get(index).getValue()));
                }
            }

            httpPost.setEntity(myEntity);

            // Whatever body comes back goes to the parser. Only a reply that carries the user
            // counts as an upload; an error status or a refusal carries none.
            String responseText = EntityUtils.toString(httpclient.execute(httpPost, localContext).getEntity());
            VokolUserGetJSONHandler myParser = new VokolUserGetJSONHandler();
            myParser.parse(responseText);

            Vokol myApp = (Vokol)getApplicationContext();
            VokolUser user = myParser.getUser();
            // A null user leaves the current user unchanged and fails the upload with the server's
            // message, through the catch below.
            if (user != null)
            {
                myApp.setThisUser(user);
            } else {
                throw new IOException("Upload refused: " + myParser.getErrorMessage());
            }
            // Reached only when a user came back, since the null branch throws.
            successfulFeed = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Vokol myApp = (Vokol)getApplicationContext();
            myApp.setExceptionMessage(e.toString());
            Log.e(TAG, e.toString());
        }

        if (!successfulFeed) {
            Log.e(TAG, "ERROR uploading profile image");
        }
        Intent broadcastIntent = new Intent();
        //set the broadcast action
        broadcastIntent.setAction(
                getString(R.string.broadcast_action_profile_image_uploaded));

        //broadcast the completion
        getBaseContext().sendBroadcast(broadcastIntent);
    }
}
