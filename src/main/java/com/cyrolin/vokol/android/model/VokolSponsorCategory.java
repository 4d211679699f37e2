/*
 * Mutable holder for one sponsor category: its id, name, a flag for showing the description, a
 * display position and the sponsors it groups, with a getter and setter for each field. The
 * display position is what the VokolDisplayOrderedObject interface exposes.
 */
package com.cyrolin.vokol.android.model;

import java.util.List;

/**
 * SponsorCategory model.
 * <P>
 * Singular object for a sponsor category.
 */
public class VokolSponsorCategory implements VokolDisplayOrderedObject {
	
	private int id;
	
	private String name;
	private boolean show_description;
	private int display_order;
	/**
	 * getSponsors returns this same list reference, so changes made through it change this
	 * category.
	 */
	private List<VokolSponsor> sponsors;

	/** 
	 * Default Constructor for an 'sponsorcategory' object.
	 */
	public VokolSponsorCategory(){
	}
	
	/**
	 * The argument order differs from the field order: display_order comes before
	 * show_description, so take care when calling this with positional arguments.
	 */
	public VokolSponsorCategory(int id, String name, int display_order, boolean show_description,
			List<VokolSponsor> sponsors) {
		this.id = id;
		this.name = name;
		this.show_description = show_description;
		this.display_order = display_order;
		this.sponsors = sponsors;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isShow_description() {
		return show_description;
	}
	public void setShow_description(boolean show_description) {
		this.show_description = show_description;
	}
	@Override
	public int getDisplay_order() {
		return display_order;
	}
	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}
	public List<VokolSponsor> getSponsors() {
		return sponsors;
	}
	public void setSponsors(List<VokolSponsor> sponsors) {
		this.sponsors = sponsors;
	}

	@Override
	public String toString() {
		// The output includes the sponsors list, so each sponsor's own toString appears in it.
		return "VokolSponsorCategory [id=" + id + ", name=" + name
				+ ", show_description=" + show_description + ", display_order="
				+ display_order + ", sponsors=" + sponsors + "]";
	}
	
}
