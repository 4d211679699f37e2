/*
 * Reads a success-flagged reply whose result is an array of messages, each with a nested sender
 * object, into VokolMessage instances that carry a VokolUser sender. The sender's interest array
 * is flattened into a comma-joined string for the user. parse resets the list and the error
 * message, then getMessageList and getErrorMessage report the outcome of that call. The same key,
 * message, holds each message's text on success and the server's error text on failure.
 */
package com.cyrolin.vokol.android.service.handler;

import android.util.Log;

import com.cyrolin.vokol.android.model.VokolMessage;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a JSON string representing the messages sent to the current user,
 * and returns the list of messages and an error message, if one is provided.
 *
 */
public class VokolMessageFeedJSONHandler {
    private static final String TAG = "VokolUserFeedJSONHandler";

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_RESULT = "result";
    private static final String TAG_MESSAGE = "message";

    private ArrayList<VokolMessage> messageList;
    private String errorMessage;

    private static final String TAG_ID = "id";
    private static final String TAG_RECIPIENT_ID = "recipient_id";
    private static final String TAG_SENT_AT = "sent_at";

    private static final String TAG_SENDER = "sender";
    private static final String TAG_FIRST_NAME = "first_name";
    private static final String TAG_LAST_NAME = "last_name";
    private static final String TAG_TITLE = "title";
    private static final String TAG_COMPANY = "company";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_SHARE = "share";
    private static final String TAG_CONTACT = "contact";
    private static final String TAG_IMAGE_URL = "image_url";
    private static final String TAG_INTEREST_CSV = "interest_list";

    public ArrayList<VokolMessage> getMessageList() { return messageList; }

    public String getErrorMessage() { return errorMessage; }

    public void parse(String jsonString) {
        errorMessage = null;
        // An empty list rather than null. An unreadable reply leaves it empty, and only the
        // printed stack trace records why.
        messageList = new ArrayList<VokolMessage>();

        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            String success = jsonObj.getString(TAG_SUCCESS);
            if(Utils.isStringEqual(success, "true")) {
                JSONArray jsonArray = jsonObj.getJSONArray(TAG_RESULT);
                for (int i = 0; i < jsonArray.length(); i++) {
                    VokolMessage message = null;
                    try {
                        JSONObject c = jsonArray.getJSONObject(i);

                        int id = c.getInt(TAG_ID);
                        int recipientId = c.getInt(TAG_RECIPIENT_ID);
                        String sentAt = c.getString(TAG_SENT_AT);
                        // Inside a result entry, message holds the message text; at the top level
                        // the same key holds the error text.
                        String messageText = c.getString(TAG_MESSAGE);

                        // The sender is a nested object. If it or any of its fields is missing,
                        // the catch below drops this entry.
                        JSONObject senderObject = c.getJSONObject(TAG_SENDER);

                        // id is read again, now from the sender object, giving the sender's id
                        // rather than the message's.
                        int senderId = senderObject.getInt(TAG_ID);
                        String firstName = senderObject.getString(TAG_FIRST_NAME);
                        String lastName = senderObject.getString(TAG_LAST_NAME);
                        String title = senderObject.getString(TAG_TITLE);
                        String company = senderObject.getString(TAG_COMPANY);
                        String description = senderObject.getString(TAG_DESCRIPTION);
                        String contact = senderObject.getString(TAG_CONTACT);
                        String imageUrl = senderObject.getString(TAG_IMAGE_URL);
                        String share = senderObject.getString(TAG_SHARE);

                        String interestCsv = "";
                        // A missing interest_list throws and drops the whole message, not just its
                        // interests.
                        JSONArray jsonArrayInterest = senderObject.getJSONArray(TAG_INTEREST_CSV);
                        if (jsonArrayInterest != null) {
                            for (int j = 0; j < jsonArrayInterest.length(); j++) {
                                String interests = jsonArrayInterest.getString(j);
                                // The first interest starts the string and later ones follow a
                                // comma, so ["3","7"] gives "3,7".
                                if (Utils.isStringEmpty(interestCsv)) {
                                    interestCsv = interests;
                                } else {
                                    interestCsv += "," + interests;
                                }
                            }
                        }
                        VokolUser sender = new VokolUser(senderId, firstName, lastName,
                                title, company, description, contact, imageUrl, share, interestCsv);

                        message = new VokolMessage(id, sender, recipientId, sentAt, messageText);
                        message.setSender(sender);
                    } catch (Exception e) {
                        // Logs and skips this entry only; the loop goes on with the next message.
                        Log.e(TAG, e.toString());
                    }
                    if(message != null) {
                        messageList.add(message);
                    }
                }
            } else {
                // If message is missing, this throws into the catch and errorMessage stays null.
                errorMessage = jsonObj.getString(TAG_MESSAGE);
            }
        } catch (Exception e) {
            // The failure is only printed as a stack trace; no Log entry is made under TAG.
            e.printStackTrace();
        }
    }
}
