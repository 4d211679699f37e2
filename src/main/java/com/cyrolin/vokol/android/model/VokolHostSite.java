package com.cyrolin.vokol.android.model;

/**
 * HostSite model.
 * <P>
 * Singular object for a host site.
 */
public class VokolHostSite {

	private int    dbId;

	private int    siteNumber;
	private String name;
	private String city;
	private String state;

	/** 
	 * Constructor for an 'host site' object.
	 */
	public VokolHostSite(int dbId, int siteNumber, String name, String city, String state) {
		this.dbId       = dbId;
		this.siteNumber = siteNumber;
		this.name       = name;
		this.city       = city;
		this.state      = state;
	}

	public int getDbId() {
		return dbId;
	}

	public int getSiteNumber() {
		return siteNumber;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}
}
