/*
 * Plain mutable holder for one exhibitor's database id, name and booth number. The constructor
 * sets all three fields, and each setter overwrites one of them without any checks. The getters
 * return the stored values unchanged.
 */
package com.cyrolin.vokol.android.model;

/**
 * Exhibitor model.
 * <P>
 * Singular object for an exhibitor.
 */
public class VokolExhibitor {
	
	private int    dbId;
	
	private String name;
	private String boothNumber;
	
	/** 
	 * Constructor for an 'exhibitor' object.
	 */
    public VokolExhibitor(int dbId, String name, String boothNumber) {
    	this.dbId         		= dbId;
		this.name 				= name;
		this.boothNumber        = boothNumber;
    }
		
	public int getDbId() {
		return dbId;
	}
	
	public String getName() {
		return name;
	}
	
	public String getBoothNumber() {
		return boothNumber;
	}
	
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setBoothNumber(String boothNumber) {
		this.boothNumber = boothNumber;
	}
}
