package com.cyrolin.vokol.android.support.injection;

import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.service.BaseService;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the application object and the one BaseService shared by the feed services. Built in
 * Vokol.onCreate with the application itself.
 */
@Module
public class ApplicationModule {

    private final Vokol app;

    public ApplicationModule(Vokol app) {
        this.app = app;
    }

    @Provides
    @Singleton
    Vokol provideVokol() {
        return app;
    }

    /**
     * BaseService has no @Inject constructor, so it is built here.
     */
    @Provides
    @Singleton
    BaseService provideBaseService() {
        return new BaseService(app);
    }
}
