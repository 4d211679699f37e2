package com.cyrolin.vokol.android.model.wrappers;

import java.util.List;

import com.cyrolin.vokol.android.model.VokolAnalytics;

/**
 * AnalyticsWrapper model.
 * <P>
 * API response carrying the analytics list.
 */
public class VokolAnalyticsWrapper extends ApiResultWrapper<List<VokolAnalytics>> {
}
