/*
 * Lookup table of US postal abbreviations with no shared state. createMap fills a new mutable
 * HashMap on every call, so a caller may change or add entries without affecting any other caller.
 */
package com.cyrolin.vokol.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * US state abbreviations and the state names they stand for.
 */
public class StateUtils {

    /**
     * Returns a new map from each two-letter USPS abbreviation (the 50 states and DC) to the
     * state name, e.g. "TX" to "Texas".
     */
    public static Map<String, String> createMap() {
        // A HashMap keeps no insertion order, so iterating the result does not follow the
        // alphabetical order of the puts below. Keys match exactly and are case-sensitive, so "tx"
        // finds nothing.
        Map<String, String> map = new HashMap<String, String>();
        map.put("AL", "Alabama");
        map.put("AK", "Alaska");
        map.put("AZ", "Arizona");
        map.put("AR", "Arkansas");
        map.put("CA", "California");
        map.put("CO", "Colorado");
        map.put("CT", "Connecticut");
        map.put("DE", "Delaware");
        // DC is listed by the alphabetical place of its name among the states. It is the only key
        // here that is not a state.
        map.put("DC", "District of Columbia");
        map.put("FL", "Florida");
        map.put("GA", "Georgia");
        map.put("HI", "Hawaii");
        map.put("ID", "Idaho");
        map.put("IL", "Illinois");
        map.put("IN", "Indiana");
        map.put("IA", "Iowa");
        map.put("KS", "Kansas");
        map.put("KY", "Kentucky");
        map.put("LA", "Louisiana");
        map.put("ME", "Maine");
        map.put("MD", "Maryland");
        map.put("MA", "Massachusetts");
        map.put("MI", "Michigan");
        map.put("MN", "Minnesota");
        map.put("MS", "Mississippi");
        map.put("MO", "Missouri");
        map.put("MT", "Montana");
        map.put("NE", "Nebraska");
        map.put("NV", "Nevada");
        map.put("NH", "New Hampshire");
        map.put("NJ", "New Jersey");
        map.put("NM", "New Mexico");
        map.put("NY", "New York");
        map.put("NC", "North Carolina");
        map.put("ND", "North Dakota");
        map.put("OH", "Ohio");
        map.put("OK", "Oklahoma");
        map.put("OR", "Oregon");
        map.put("PA", "Pennsylvania");
        map.put("RI", "Rhode Island");
        map.put("SC", "South Carolina");
        map.put("SD", "South Dakota");
        map.put("TN", "Tennessee");
        map.put("TX", "Texas");
        map.put("UT", "Utah");
        map.put("VT", "Vermont");
        map.put("VA", "Virginia");
        map.put("WA", "Washington");
        map.put("WV", "West Virginia");
        map.put("WI", "Wisconsin");
        map.put("WY", "Wyoming");
        // Every key is put once, so the map holds 51 entries. get returns null for any code not
        // listed here, lowercase codes included.
        return map;
    }
}
