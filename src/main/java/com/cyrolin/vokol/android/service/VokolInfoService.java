/*
 * A singleton BaseService whose fetchWrapper sends a GET to a fixed info endpoint and returns the
 * body converted into a VokolInfoWrapper, using the REST template that BaseService supplies.
 */
package com.cyrolin.vokol.android.service;

import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.wrappers.ApiResultWrapper;
import com.cyrolin.vokol.android.model.wrappers.VokolInfoWrapper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VokolInfoService extends BaseService {

    private final static String VOKOL_INFO_URL = "http://api.eventapp.example/index.php/api/info";

    @Inject
    public VokolInfoService(Vokol vokol) {
        super(vokol);
    }

    @Override
    protected ApiResultWrapper fetchWrapper() {

        return getRestTemplate().getForObject(VOKOL_INFO_URL, VokolInfoWrapper.class);
    }
}
