package com.cyrolin.vokol.android.model.wrappers;

import com.cyrolin.vokol.android.model.VokolConference;

/**
 * ConferenceWrapper model.
 * <P>
 * API response carrying the conference.
 */
public class VokolConferenceWrapper extends ApiResultWrapper<VokolConference> {
}
