package com.cyrolin.vokol.android.model;

/**
 * SpeakerNote model.
 * <P>
 * Singular object for a notes for speaker.
 */
public class VokolSpeakerNote {
	
	private int dbId;
	
	private String note;
	
	/** 
	 * Constructor for an 'speaker note' object.
	 */
    public VokolSpeakerNote(int dbId, String note) {
    	this.dbId = dbId;
		this.note = note;
    }
		
	public int getDbId() {
		return dbId;
	}
	
	public String getNote() {
		return note;
	}
	
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
