/*
 * Holds one workshop as values fixed at construction, read through getters with no setters.
 */
package com.cyrolin.vokol.android.model;

import java.util.List;

/**
 * Workshop model.
 * <P>
 * Singular object for a workshop.
 */
public class VokolWorkshop {

	private int           dbId;

	private String        name;
	private String        location;
	/**
	 * The list is kept and returned as the same reference passed to the constructor, so changes
	 * made to that list elsewhere show up here.
	 */
	private List<Integer> speakerIds;
	private int           eventId;

	/** 
	 * Constructor for an 'workshop' object.
	 */
	public VokolWorkshop(int dbId, String name, String location, List<Integer> speakerIds, int eventId) {
		this.dbId       = dbId;
		this.name       = name;
		this.location   = location;
		this.speakerIds = speakerIds;
		this.eventId    = eventId;
	}

	public int getDbId() {
		return dbId;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public List<Integer> getSpeakerIds() {
		return speakerIds;
	}

	public int getEventId() {
		return eventId;
	}
}
