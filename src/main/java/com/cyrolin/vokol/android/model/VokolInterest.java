package com.cyrolin.vokol.android.model;

/**
 * Interest model.
 * <P>
 * Singular object for an interest.
 */
public class VokolInterest {

	private int    dbId;

	private String name;

	/** 
	 * Constructor for an 'interest' object.
	 */
	public VokolInterest(int dbId, String name) {
		this.dbId = dbId;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
