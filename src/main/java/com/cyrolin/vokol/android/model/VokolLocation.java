/*
 * Holds one entry of the location list, built either all at once by the eleven-argument
 * constructor or through setters after the no-argument constructor; each field has a plain getter
 * and setter, with nothing checked or derived.
 */
package com.cyrolin.vokol.android.model;

/**
 * Location model.
 * <P>
 * Singular object for a location in the conference area.
 */
public class VokolLocation {

	/**
	 * id is a primitive int, so it reads 0 until set, while the numeric fields below are boxed.
	 */
	private int id;

	private String name;
	private String category;
	/**
	 * rating is a string, not a number, so any comparison or sorting on it is textual unless a
	 * caller parses it first.
	 */
	private String rating;
	private String address;
	private String city;
	private String state;
	/**
	 * zip, lat and lon are boxed (Integer, Double), so each can be null when no value was given; a
	 * caller that unboxes one, for example for arithmetic, must check for null first or get a
	 * NullPointerException.
	 */
	private Integer zip;
	private String phone;
	private Double lat;
	private Double lon;

	/** 
	 * Default Constructor for an 'location' object.
	 */
	public VokolLocation() {
	}

	/** 
	 * Constructor for an 'location' object.
	 */
	public VokolLocation(int id, String name, String category, String rating, String address, String city,
			String state, Integer zip, String phone, Double lat, Double lon) {
		this.id       = id;
		this.name     = name;
		this.category = category;
		this.rating   = rating;
		this.address  = address;
		this.city     = city;
		this.state    = state;
		this.zip      = zip;
		this.phone    = phone;
		this.lat      = lat;
		this.lon      = lon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public String getRating() {
		return rating;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public Integer getZip() {
		return zip;
	}

	public String getPhone() {
		return phone;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZip(Integer zip) {
		this.zip = zip;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}
}
