/*
 * Holds one speaker as values set once by the nine-argument constructor and read back through
 * getters; with no setters, a speaker cannot change after it is built, and no field is checked or
 * parsed here.
 */
package com.cyrolin.vokol.android.model;

/**
 * Speaker model.
 * <P>
 * Singular object for a speaker.
 */
public class VokolSpeaker {

	private int    dbId;

	private String imageUrl;
	private String name;
	private String title;
	private String company;
	private String description;
	/**
	 * Kept as one string exactly as passed in; nothing here splits it or checks its content.
	 */
	private String urlCsv;
	private String twitter;
	private String sessionName;

	/** 
	 * Constructor for an 'speaker' object.
	 */
	public VokolSpeaker(int dbId, String imageUrl, String name, String title, String company,
			String description, String urlCsv, String twitter, String sessionName) {
		this.dbId        = dbId;
		this.imageUrl    = imageUrl;
		this.name        = name;
		this.title       = title;
		this.company     = company;
		this.description = description;
		this.urlCsv      = urlCsv;
		this.twitter     = twitter;
		this.sessionName = sessionName;
	}

	public int getDbId() {
		return dbId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getCompany() {
		return company;
	}

	public String getDescription() {
		return description;
	}

	public String getUrlCsv() {
		return urlCsv;
	}

	public String getTwitter() {
		return twitter;
	}

	public String getSessionName() {
		return sessionName;
	}
}
