package com.cyrolin.vokol.android.model;

/**
 * Message model.
 * <P>
 * Singular object for a message between users.
 */
public class VokolMessage {

	private int       dbId;

	private VokolUser sender;
	private int       recipientId;
	private String    sentAt;
	private String    message;

	/** 
	 * Constructor for an 'message' object.
	 */
	public VokolMessage(int dbId, VokolUser sender, int recipientId, String sentAt, String message) {
		this.dbId        = dbId;
		this.sender      = sender;
		this.recipientId = recipientId;
		this.sentAt      = sentAt;
		this.message     = message;
	}

	public VokolUser getSender() {
		return sender;
	}

	public String getSentAt() {
		return sentAt;
	}

	public String getMessage() {
		return message;
	}

	public void setSender(VokolUser sender) {
		this.sender = sender;
	}
}
