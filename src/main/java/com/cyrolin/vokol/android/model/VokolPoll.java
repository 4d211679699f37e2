/*
 * Holds one poll as values fixed at construction, read through getters with no setters, so a poll
 * cannot change after it is built.
 */
package com.cyrolin.vokol.android.model;

/**
 * Poll model.
 * <P>
 * Singular object for a poll.
 */
public class VokolPoll {

	private int    dbId;

	private String title;
	private String subTitle;
	private String question;
	private String responseText;
	private String responseSubText;
	private String responseCountCsv;
	/**
	 * count is a string, not a number, so a caller that adds or compares counts must parse it and
	 * handle text that is not a number.
	 */
	private String count;

	/** 
	 * Constructor for an 'poll' object.
	 */
	public VokolPoll(int dbId, String title, String subTitle, String question, String responseText,
			String responseSubText, String responseCountCsv, String count) {
		this.dbId             = dbId;
		this.title            = title;
		this.subTitle         = subTitle;
		this.question         = question;
		this.responseText     = responseText;
		this.responseSubText  = responseSubText;
		this.responseCountCsv = responseCountCsv;
		this.count            = count;
	}

	public int getDbId() {
		return dbId;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getQuestion() {
		return question;
	}

	public String getCount() {
		return count;
	}
}
