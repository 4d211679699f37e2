package com.cyrolin.vokol.android.model.wrappers;

import java.util.List;

import com.cyrolin.vokol.android.model.VokolLocation;

/**
 * LocationWrapper model.
 * <P>
 * API response carrying the location list.
 */
public class VokolLocationWrapper extends ApiResultWrapper<List<VokolLocation>> {
}
