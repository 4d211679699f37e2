package com.cyrolin.vokol.android.model.wrappers;

import java.util.List;

import com.cyrolin.vokol.android.model.VokolSponsorCategory;

/**
 * SponsorCategoryWrapper model.
 * <P>
 * API response carrying the sponsor category list.
 */
public class VokolSponsorCategoryWrapper extends ApiResultWrapper<List<VokolSponsorCategory>> {
}
