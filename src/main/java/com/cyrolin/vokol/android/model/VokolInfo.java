package com.cyrolin.vokol.android.model;

/**
 * Info model.
 * <P>
 * Singular object for the about information of Vokol itself.
 */
public class VokolInfo {

	private String about;
	private String logoUrl;
	private String url;

	/** 
	 * Default Constructor for an 'info' object.
	 */
	public VokolInfo() {
	}

	public String getAbout() {
		return about;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
