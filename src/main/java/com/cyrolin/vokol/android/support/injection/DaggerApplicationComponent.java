/*
 * Implements ApplicationComponent by wiring providers and members injectors once, at construction,
 * from the ApplicationModule given to Builder. initialize creates scoped providers for BaseService
 * and Vokol. It then builds the ConferenceService, VokolInfoService and UserService providers on
 * top of the Vokol provider and hands these to per-class members injectors. Each inject method
 * only delegates to its injector. Callers must set applicationModule on the builder before calling
 * build.
 */
package com.cyrolin.vokol.android.support.injection;

import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.fragment.AboutFragment;
import com.cyrolin.vokol.android.fragment.AboutFragment_MembersInjector;
import com.cyrolin.vokol.android.fragment.ExhibitorMapFragment;
import com.cyrolin.vokol.android.fragment.ExhibitorMapFragment_MembersInjector;
import com.cyrolin.vokol.android.fragment.ProfileDetailFragment;
import com.cyrolin.vokol.android.fragment.ProfileDetailFragment_MembersInjector;
import com.cyrolin.vokol.android.fragment.ProfileEditFragment;
import com.cyrolin.vokol.android.fragment.ProfileEditFragment_MembersInjector;
import com.cyrolin.vokol.android.fragment.SpeakerDetailFragment;
import com.cyrolin.vokol.android.fragment.SpeakerDetailFragment_MembersInjector;
import com.cyrolin.vokol.android.fragment.TwitterListFragment;
import com.cyrolin.vokol.android.fragment.TwitterListFragment_MembersInjector;
import com.cyrolin.vokol.android.service.BaseService;
import com.cyrolin.vokol.android.service.ConferenceService;
import com.cyrolin.vokol.android.service.ConferenceService_Factory;
import com.cyrolin.vokol.android.service.UserService;
import com.cyrolin.vokol.android.service.UserService_Factory;
import com.cyrolin.vokol.android.service.VokolAnalyticsFeedService;
import com.cyrolin.vokol.android.service.VokolAnalyticsFeedService_MembersInjector;
import com.cyrolin.vokol.android.service.VokolAreaFeedService;
import com.cyrolin.vokol.android.service.VokolAreaFeedService_MembersInjector;
import com.cyrolin.vokol.android.service.VokolInfoService;
import com.cyrolin.vokol.android.service.VokolInfoService_Factory;
import com.cyrolin.vokol.android.service.VokolSponsorCategoryFeedService;
import com.cyrolin.vokol.android.service.VokolSponsorCategoryFeedService_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Wrapped in ScopedProvider, so the module's BaseService is created on the first get and that
   * same instance goes to all three feed-service injectors.
   */
  private Provider<BaseService> provideBaseServiceProvider;
  private MembersInjector<VokolAnalyticsFeedService> vokolAnalyticsFeedServiceMembersInjector;
  private MembersInjector<VokolAreaFeedService> vokolAreaFeedServiceMembersInjector;
  private MembersInjector<VokolSponsorCategoryFeedService>
      vokolSponsorCategoryFeedServiceMembersInjector;
  /**
   * Scoped, so one Vokol instance backs the conference, info and user service factories.
   */
  private Provider<Vokol> provideVokolProvider;
  private Provider<ConferenceService> conferenceServiceProvider;
  private Provider<VokolInfoService> vokolInfoServiceProvider;
  private MembersInjector<AboutFragment> aboutFragmentMembersInjector;
  private MembersInjector<ExhibitorMapFragment> exhibitorMapFragmentMembersInjector;
  private Provider<UserService> userServiceProvider;
  private MembersInjector<ProfileEditFragment> profileEditFragmentMembersInjector;
  private MembersInjector<TwitterListFragment> twitterListFragmentMembersInjector;
  private MembersInjector<SpeakerDetailFragment> speakerDetailFragmentMembersInjector;
  private MembersInjector<ProfileDetailFragment> profileDetailFragmentMembersInjector;

  /**
   * Private so instances come only from Builder.build, which has already rejected a missing
   * module; the assert runs only when assertions are enabled.
   */
  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each create call reads provider fields at that moment, so a provider must
   * be assigned before any factory or injector that takes it. Building ConferenceService_Factory
   * before provideVokolProvider, for example, would hand it null.
   */
  private void initialize(final Builder builder) {

    this.provideBaseServiceProvider =
        ScopedProvider.create(ApplicationModule_ProvideBaseServiceFactory.create(builder.applicationModule));

    // MembersInjectors.noOp serves as the supertype injector, so nothing is injected for
    // superclasses before this class's own members.
    this.vokolAnalyticsFeedServiceMembersInjector =
        VokolAnalyticsFeedService_MembersInjector.create(
            MembersInjectors.noOp(), provideBaseServiceProvider);

    this.vokolAreaFeedServiceMembersInjector =
        VokolAreaFeedService_MembersInjector.create(
            MembersInjectors.noOp(), provideBaseServiceProvider);

    this.vokolSponsorCategoryFeedServiceMembersInjector =
        VokolSponsorCategoryFeedService_MembersInjector.create(
            MembersInjectors.noOp(), provideBaseServiceProvider);

    this.provideVokolProvider =
        ScopedProvider.create(ApplicationModule_ProvideVokolFactory.create(builder.applicationModule));

    // Scoped, so AboutFragment, ExhibitorMapFragment, TwitterListFragment, SpeakerDetailFragment
    // and ProfileDetailFragment all receive the same ConferenceService from this component.
    this.conferenceServiceProvider =
        ScopedProvider.create(
            ConferenceService_Factory.create(
                MembersInjectors.noOp(), provideVokolProvider));

    this.vokolInfoServiceProvider =
        ScopedProvider.create(
            VokolInfoService_Factory.create(
                MembersInjectors.noOp(), provideVokolProvider));

    // AboutFragment is the only injector here taking two providers; their order must match the
    // create method's parameters.
    this.aboutFragmentMembersInjector =
        AboutFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            conferenceServiceProvider,
            vokolInfoServiceProvider);

    this.exhibitorMapFragmentMembersInjector =
        ExhibitorMapFragment_MembersInjector.create(
            MembersInjectors.noOp(), conferenceServiceProvider);

    // Scoped like the other services and likewise built on the shared Vokol provider; only the
    // ProfileEditFragment injector uses it.
    this.userServiceProvider =
        ScopedProvider.create(
            UserService_Factory.create(
                MembersInjectors.noOp(), provideVokolProvider));

    this.profileEditFragmentMembersInjector =
        ProfileEditFragment_MembersInjector.create(
            MembersInjectors.noOp(), userServiceProvider);

    this.twitterListFragmentMembersInjector =
        TwitterListFragment_MembersInjector.create(
            MembersInjectors.noOp(), conferenceServiceProvider);

    this.speakerDetailFragmentMembersInjector =
        SpeakerDetailFragment_MembersInjector.create(
            MembersInjectors.noOp(), conferenceServiceProvider);

    this.profileDetailFragmentMembersInjector =
        ProfileDetailFragment_MembersInjector.create(
            MembersInjectors.noOp(), conferenceServiceProvider);
  }

  /**
   * Delegates to the injector built in initialize; repeated calls reuse the same scoped service
   * instances rather than creating new ones.
   */
  @Override
  public void inject(VokolAnalyticsFeedService vokolAnalyticsFeedService) {
    vokolAnalyticsFeedServiceMembersInjector.injectMembers(vokolAnalyticsFeedService);
  }

  @Override
  public void inject(VokolAreaFeedService vokolAreaFeedService) {
    vokolAreaFeedServiceMembersInjector.injectMembers(vokolAreaFeedService);
  }

  @Override
  public void inject(VokolSponsorCategoryFeedService vokolSponsorCategoryFeedService) {
    vokolSponsorCategoryFeedServiceMembersInjector.injectMembers(vokolSponsorCategoryFeedService);
  }

  @Override
  public void inject(AboutFragment aboutFragment) {
    aboutFragmentMembersInjector.injectMembers(aboutFragment);
  }

  @Override
  public void inject(ExhibitorMapFragment exhibitorMapFragment) {
    exhibitorMapFragmentMembersInjector.injectMembers(exhibitorMapFragment);
  }

  @Override
  public void inject(ProfileEditFragment profileEditFragment) {
    profileEditFragmentMembersInjector.injectMembers(profileEditFragment);
  }

  @Override
  public void inject(TwitterListFragment twitterListFragment) {
    twitterListFragmentMembersInjector.injectMembers(twitterListFragment);
  }

  @Override
  public void inject(SpeakerDetailFragment speakerDetailFragment) {
    speakerDetailFragmentMembersInjector.injectMembers(speakerDetailFragment);
  }

  @Override
  public void inject(ProfileDetailFragment profileDetailFragment) {
    profileDetailFragmentMembersInjector.injectMembers(profileDetailFragment);
  }

  /**
   * Holds the one required module; there is no default, so build fails with IllegalStateException
   * if applicationModule was never called.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException("applicationModule must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * Rejects null at once with NullPointerException, so build never sees a cleared module.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.applicationModule = applicationModule;
      // Returns the builder so calls chain, as in builder().applicationModule(module).build().
      return this;
    }
  }
}
