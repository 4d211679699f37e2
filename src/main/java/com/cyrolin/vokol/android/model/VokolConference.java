/*
 * Holds the conference details as fields that stay null until their setters run, since the only
 * constructor takes no arguments; nothing here checks or combines the values.
 */
package com.cyrolin.vokol.android.model;

import java.util.List;

/**
 * Conference model.
 * <P>
 * Singular object for a conference.
 */
public class VokolConference {

	private String aboutDescription;
	private String aboutUrl;
	private String logoUrl;
	private String twitterName;
	/**
	 * The list is kept and handed out as the very reference passed to the setter, with no copy, so
	 * a change made through the getter or to the caller's list shows up here too.
	 */
	private List<String> twitterHashTags;
	private String exhibitorMapUrl;

	/** 
	 * Default Constructor for an 'conference' object.
	 */
	public VokolConference() {
	}

	public String getAboutDescription() {
		return aboutDescription;
	}

	public String getAboutUrl() {
		return aboutUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getTwitterName() {
		return twitterName;
	}

	public List<String> getTwitterHashTags() {
		return twitterHashTags;
	}

	public String getExhibitorMapUrl() {
		return exhibitorMapUrl;
	}

	public void setAboutDescription(String aboutDescription) {
		this.aboutDescription = aboutDescription;
	}

	public void setAboutUrl(String aboutUrl) {
		this.aboutUrl = aboutUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setTwitterName(String twitterName) {
		this.twitterName = twitterName;
	}

	public void setTwitterHashTags(List<String> twitterHashTags) {
		this.twitterHashTags = twitterHashTags;
	}

	public void setExhibitorMapUrl(String exhibitorMapUrl) {
		this.exhibitorMapUrl = exhibitorMapUrl;
	}
}
