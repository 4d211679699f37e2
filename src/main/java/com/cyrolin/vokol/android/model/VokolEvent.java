/*
 * Holds one schedule event as values fixed at construction: there are getters and no setters, so
 * an event cannot change after it is built. Times, type and speaker ids are kept as raw strings,
 * with no parsing or checking here.
 */
package com.cyrolin.vokol.android.model;

/**
 * Event model.
 * <P>
 * Singular object for a schedule event.
 */
public class VokolEvent {

	private int    dbId;

	private int    dayId;
	private String name;
	/**
	 * startTime, endTime and showTime are three separate strings, so showTime is not computed from
	 * the other two here.
	 */
	private String startTime;
	private String endTime;
	private String type;
	private String showTime;
	private String location;
	private String description;
	/**
	 * Kept as one string exactly as passed in; nothing here splits it or checks its content.
	 */
	private String speakerIdCsv;

	/** 
	 * Constructor for an 'event' object.
	 */
	public VokolEvent(int dbId, int dayId, String name, String startTime, String endTime, String type,
			String showTime, String location, String description, String speakerIdCsv) {
		this.dbId         = dbId;
		this.dayId        = dayId;
		this.name         = name;
		this.startTime    = startTime;
		this.endTime      = endTime;
		this.type         = type;
		this.showTime     = showTime;
		this.location     = location;
		this.description  = description;
		this.speakerIdCsv = speakerIdCsv;
	}

	public int getDbId() {
		return dbId;
	}

	public int getDayId() {
		return dayId;
	}

	public String getName() {
		return name;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getType() {
		return type;
	}

	public String getShowTime() {
		return showTime;
	}

	public String getLocation() {
		return location;
	}

	public String getDescription() {
		return description;
	}

	public String getSpeakerIdCsv() {
		return speakerIdCsv;
	}
}
