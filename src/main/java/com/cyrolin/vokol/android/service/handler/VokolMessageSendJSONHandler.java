/*
 * Reads a success-flagged reply describing one message sent by the user into a VokolMessage whose
 * sender is a VokolUser, or keeps the server's text when the flag isn't "true". The sender comes
 * from a nested object, and its interest array is flattened into a comma-joined string. parse
 * clears both fields first, so after a failed or unreadable reply getUserMessage returns null. The
 * key message carries the message body inside result and the error text at the top level.
 */
package com.cyrolin.vokol.android.service.handler;

import com.cyrolin.vokol.android.model.VokolMessage;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a JSON string representing a message sent by the current user,
 * and returns a VokolMessage object and an error message, if one is provided.
 *
 */
public class VokolMessageSendJSONHandler {
    private static final String TAG = "VokolUserFeedJSONHandler";

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_RESULT = "result";
    private static final String TAG_MESSAGE = "message";

    /**
     * Stays null unless every field, the sender's included, was read.
     */
    private VokolMessage userMessage;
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

    // interest ids, joined into a csv while parsing
    private static final String TAG_INTEREST_CSV = "interest_list";

    public VokolMessage getUserMessage() { return userMessage; }

    public String getErrorMessage() { return errorMessage; }

    public void parse(String jsonString) {
        errorMessage = null;
        // Cleared so a failed call can't return the message from an earlier parse.
        userMessage = null;
        
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            String success = jsonObj.getString(TAG_SUCCESS);
            if(Utils.isStringEqual(success, "true")) {
                // Here result is one object, not an array. An array or an absent value throws and
                // leaves userMessage null.
                JSONObject c = jsonObj.getJSONObject(TAG_RESULT);
                int id = c.getInt(TAG_ID);
                int recipientId = c.getInt(TAG_RECIPIENT_ID);
                String sentAt = c.getString(TAG_SENT_AT);
                String message = c.getString(TAG_MESSAGE);

                JSONObject senderObject = c.getJSONObject(TAG_SENDER);

                // The sender's own id, read from the nested object with the same id key used for
                // the message.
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
                // getJSONArray throws when interest_list is absent, so the whole message is lost,
                // not only its interests.
                JSONArray jsonArrayInterest = senderObject.getJSONArray(TAG_INTEREST_CSV);
                if(jsonArrayInterest != null) {
                    for (int i = 0; i < jsonArrayInterest.length(); i++) {
                        String interest = jsonArrayInterest.getString(i);
                        // Builds "2,5,8" from [2,5,8]: the first item is taken as is, and later
                        // ones are prefixed with a comma.
                        if(Utils.isStringEmpty(interestCsv)) {
                            interestCsv = interest;
                        } else {
                            interestCsv += "," + interest;
                        }
                    }
                }

                VokolUser sender = new VokolUser(senderId, firstName, lastName,
                        title, company, description, contact, imageUrl, share, interestCsv);

                userMessage = new VokolMessage(id, sender, recipientId, sentAt, message);
            } else {
                // If message is missing, this throws into the catch and errorMessage stays null.
                errorMessage = jsonObj.getString(TAG_MESSAGE);
            }
        } catch (Exception e) {
            // No Log call here. A failure reaches only the printed stack trace, and both getters
            // stay null.
            e.printStackTrace();
        }
    }
}
