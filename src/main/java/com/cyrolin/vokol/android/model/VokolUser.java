package com.cyrolin.vokol.android.model;

/**
 * User model.
 * <P>
 * Singular object for a user (attendee profile).
 */
public class VokolUser {

	private int    dbId;

	private String firstName;
	private String lastName;
	private String title;
	private String company;
	private String description;
	private String contact;
	private String imageUrl;
	private String share;
	private String interestCsv;

	/** 
	 * Default Constructor for an 'user' object.
	 */
	public VokolUser() {
	}

	/** 
	 * Constructor for an 'user' object.
	 */
	public VokolUser(int dbId, String firstName, String lastName, String title, String company,
			String description, String contact, String imageUrl, String share, String interestCsv) {
		this.dbId        = dbId;
		this.firstName   = firstName;
		this.lastName    = lastName;
		this.title       = title;
		this.company     = company;
		this.description = description;
		this.contact     = contact;
		this.imageUrl    = imageUrl;
		this.share       = share;
		this.interestCsv = interestCsv;
	}

	/** 
	 * Returns a new 'user' object with the same values, so edits on it leave this one unchanged.
	 */
	public VokolUser copyMe() {
		return new VokolUser(dbId, firstName, lastName, title, company,
				description, contact, imageUrl, share, interestCsv);
	}

	public int getDbId() {
		return dbId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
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

	public String getContact() {
		return contact;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getShare() {
		return share;
	}

	public String getInterestCsv() {
		return interestCsv;
	}

	public void setShare(String share) {
		this.share = share;
	}
}
