package com.cyrolin.vokol.android.model.wrappers;

import com.cyrolin.vokol.android.model.VokolInfo;

/**
 * InfoWrapper model.
 * <P>
 * API response carrying the Vokol info.
 */
public class VokolInfoWrapper extends ApiResultWrapper<VokolInfo> {
}
