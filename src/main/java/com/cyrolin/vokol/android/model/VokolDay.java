package com.cyrolin.vokol.android.model;

/**
 * Day model.
 * <P>
 * Singular object for a schedule day.
 */
public class VokolDay {

	private int    dbId;

	private String name;
	private String dateTime;

	/** 
	 * Constructor for an 'day' object.
	 */
	public VokolDay(int dbId, String name, String dateTime) {
		this.dbId     = dbId;
		this.name     = name;
		this.dateTime = dateTime;
	}

	public int getDbId() {
		return dbId;
	}

	public String getName() {
		return name;
	}

	public String getDateTime() {
		return dateTime;
	}
}
