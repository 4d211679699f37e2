package com.cyrolin.vokol.android.service;

/**
 * Various constants for use across the API and the services that use it.
 */
public class ApiConstants {
	
	public static final String BASE_URL = "http://api.conference-host.example/index.php/api/";
	public static final String CONFERENCE_ID = "12";
}
