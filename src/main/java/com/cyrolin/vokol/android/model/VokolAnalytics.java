/*
 * Holds one analytics record as plain mutable fields, filled either all at once by the
 * five-argument constructor or field by field through the setters after the no-argument
 * constructor; nothing is checked or derived.
 */
package com.cyrolin.vokol.android.model;

/**
 * Analytics model.
 * <P>
 * Singular object for an analytics tracker entry.
 */
public class VokolAnalytics {

	/**
	 * id and conferenceId are primitive ints, so a record built with the no-argument constructor
	 * reads 0 for both until a setter runs.
	 */
	private int id;

	private int conferenceId;
	private String ua;
	private boolean active;
	private String description;

	/** 
	 * Default Constructor for an 'analytics' object.
	 */
	public VokolAnalytics() {
	}

	/** 
	 * Constructor for an 'analytics' object.
	 */
	public VokolAnalytics(int id, int conferenceId, String ua, boolean active, String description) {
		this.id           = id;
		this.conferenceId = conferenceId;
		this.ua           = ua;
		this.active       = active;
		this.description  = description;
	}

	public int getId() {
		return id;
	}

	public int getConferenceId() {
		return conferenceId;
	}

	public String getUa() {
		return ua;
	}

	public boolean isActive() {
		return active;
	}

	public String getDescription() {
		return description;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setConferenceId(int conferenceId) {
		this.conferenceId = conferenceId;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
