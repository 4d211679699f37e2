/*
 * Singleton service whose fetchWrapper() sends a GET to the conference view endpoint and maps the
 * JSON body into a VokolConferenceWrapper. BaseService's getResult and getResultAsync call it and
 * keep the result.
 */
package com.cyrolin.vokol.android.service;

import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.wrappers.ApiResultWrapper;
import com.cyrolin.vokol.android.model.wrappers.VokolConferenceWrapper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConferenceService extends BaseService {
    /**
     * With the shown constant this resolves to BASE_URL plus view/conference/12.
     */
    private static final String CONFERENCE_URL = ApiConstants.BASE_URL +
            "view/conference/" + ApiConstants.CONFERENCE_ID;

    @Inject
    public ConferenceService(Vokol application) {
        super(application);
    }

    @Override
    protected ApiResultWrapper fetchWrapper() {
        return getRestTemplate().getForObject(CONFERENCE_URL, VokolConferenceWrapper.class);
    }
}
