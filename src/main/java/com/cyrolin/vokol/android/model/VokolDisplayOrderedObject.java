package com.cyrolin.vokol.android.model;

/**
 * DisplayOrderedObject model.
 * <P>
 * Common type for the sponsor list entries (categories and sponsors) that are sorted by display order.
 */
public interface VokolDisplayOrderedObject {

	int getDisplay_order();
}
