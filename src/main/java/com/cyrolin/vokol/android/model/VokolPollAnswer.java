package com.cyrolin.vokol.android.model;

/**
 * PollAnswer model.
 * <P>
 * Singular object for an answer of a poll.
 */
public class VokolPollAnswer {

	private int    dbId;

	private int    pollId;
	private String text;
	private String responseText;
	private String count;

	/** 
	 * Constructor for an 'poll answer' object.
	 */
	public VokolPollAnswer(int dbId, int pollId, String text, String responseText, String count) {
		this.dbId         = dbId;
		this.pollId       = pollId;
		this.text         = text;
		this.responseText = responseText;
		this.count        = count;
	}

	public int getDbId() {
		return dbId;
	}

	public String getText() {
		return text;
	}

	public String getCount() {
		return count;
	}
}
