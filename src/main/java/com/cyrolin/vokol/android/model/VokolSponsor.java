/*
 * Holds one sponsor, filled through setters after the no-argument constructor, and exposes its
 * display order through VokolDisplayOrderedObject so it can be sorted in the same list as sponsor
 * categories.
 */
package com.cyrolin.vokol.android.model;

/**
 * Sponsor model.
 * <P>
 * Singular object for a sponsor.
 */
public class VokolSponsor implements VokolDisplayOrderedObject {

	private String name;
	private String description;
	private String url;
	private String logo_url;
	/**
	 * A primitive int, so a sponsor whose order is never set reads 0 and ties with any other entry
	 * at 0.
	 */
	private int display_order;

	/** 
	 * Default Constructor for an 'sponsor' object.
	 */
	public VokolSponsor() {
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLogo_url() {
		return logo_url;
	}
	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}
	@Override
	public int getDisplay_order() {
		return display_order;
	}
	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}
}
