/*
 * Declares the Dagger component that fills the injected members of three feed services and six
 * fragments, using bindings from ApplicationModule. The component is singleton-scoped, so each
 * scoped binding is created once per component instance and then shared. Callers pass an object to
 * the matching inject overload. Dagger picks the overload by the argument's compile-time type, so
 * a new injectable class needs its own method here.
 */
package com.cyrolin.vokol.android.support.injection;

import com.cyrolin.vokol.android.fragment.AboutFragment;
import com.cyrolin.vokol.android.fragment.ExhibitorMapFragment;
import com.cyrolin.vokol.android.fragment.ProfileDetailFragment;
import com.cyrolin.vokol.android.fragment.ProfileEditFragment;
import com.cyrolin.vokol.android.fragment.SpeakerDetailFragment;
import com.cyrolin.vokol.android.fragment.TwitterListFragment;
import com.cyrolin.vokol.android.service.VokolAnalyticsFeedService;
import com.cyrolin.vokol.android.service.VokolAreaFeedService;
import com.cyrolin.vokol.android.service.VokolSponsorCategoryFeedService;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules={ApplicationModule.class})
public interface ApplicationComponent {

    //region services
    void inject (VokolAnalyticsFeedService o);
    void inject (VokolAreaFeedService o);
    void inject (VokolSponsorCategoryFeedService o);

    //endregion

    //region Fragments
    void inject (AboutFragment o);
    void inject (ExhibitorMapFragment o);
    void inject (ProfileEditFragment o);
    void inject (TwitterListFragment o);
    void inject (SpeakerDetailFragment o);
    void inject (ProfileDetailFragment o);
    //endregion
}
