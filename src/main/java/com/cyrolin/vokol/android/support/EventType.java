/*
 * Maps event type strings to constants. fromString matches case-sensitively and returns unknown
 * for any other name, including null, and toString gives back the stored string.
 */
package com.cyrolin.vokol.android.support;

public enum EventType {
    workshop ("workshop"),
    unknown  ("unknown");


    private String type;
    EventType(String type) {this.type = type;}

    public static EventType fromString(String name){
        for (EventType type : EventType.values()) {
            if (type.type.equals(name)) {
                return type;
            }
        }
        return unknown;
    }

    @Override
    public String toString () {return type;}
}
