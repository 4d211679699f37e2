/*
 * Fills the @Inject fields of an AboutFragment. It first runs the VokolFragment injector for
 * inherited members, then assigns the two services from their providers. The asserts reject null
 * dependencies only when assertions are enabled. A null target always fails with a
 * NullPointerException.
 */
package com.cyrolin.vokol.android.fragment;

import com.cyrolin.vokol.android.service.ConferenceService;
import com.cyrolin.vokol.android.service.VokolInfoService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutFragment_MembersInjector implements MembersInjector<AboutFragment> {
  private final MembersInjector<VokolFragment> supertypeInjector;
  private final Provider<ConferenceService> conferenceServiceProvider;
  private final Provider<VokolInfoService> vokolInfoServiceProvider;

  public AboutFragment_MembersInjector(
      MembersInjector<VokolFragment> supertypeInjector,
      Provider<ConferenceService> conferenceServiceProvider,
      Provider<VokolInfoService> vokolInfoServiceProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert conferenceServiceProvider != null;
    this.conferenceServiceProvider = conferenceServiceProvider;
    assert vokolInfoServiceProvider != null;
    this.vokolInfoServiceProvider = vokolInfoServiceProvider;
  }

  @Override
  public void injectMembers(AboutFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.conferenceService = conferenceServiceProvider.get();
    instance.vokolInfoService = vokolInfoServiceProvider.get();
  }

  /**
   * Static factory equivalent to calling the constructor with the same three arguments.
   */
  public static MembersInjector<AboutFragment> create(
      MembersInjector<VokolFragment> supertypeInjector,
      Provider<ConferenceService> conferenceServiceProvider,
      Provider<VokolInfoService> vokolInfoServiceProvider) {
    return new AboutFragment_MembersInjector(
        supertypeInjector, conferenceServiceProvider, vokolInfoServiceProvider);
  }
}
