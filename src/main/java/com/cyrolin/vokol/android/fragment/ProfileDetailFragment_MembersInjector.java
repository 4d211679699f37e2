/*
 * Fills the injectable members of a ProfileDetailFragment. The VokolFragment injector runs first
 * for the parent class's members, then conferenceService is taken from its provider on every call.
 * create only calls the constructor.
 */
package com.cyrolin.vokol.android.fragment;

import com.cyrolin.vokol.android.service.ConferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileDetailFragment_MembersInjector implements MembersInjector<ProfileDetailFragment> {
  private final MembersInjector<VokolFragment> supertypeInjector;
  private final Provider<ConferenceService> conferenceServiceProvider;

  public ProfileDetailFragment_MembersInjector(
      MembersInjector<VokolFragment> supertypeInjector,
      Provider<ConferenceService> conferenceServiceProvider) {
    // These asserts check only when assertions are enabled; otherwise a null argument surfaces
    // later, in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert conferenceServiceProvider != null;
    this.conferenceServiceProvider = conferenceServiceProvider;
  }

  @Override
  public void injectMembers(ProfileDetailFragment instance) {
    // A null instance is rejected before any member is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.conferenceService = conferenceServiceProvider.get();
  }

  public static MembersInjector<ProfileDetailFragment> create(
      MembersInjector<VokolFragment> supertypeInjector,
      Provider<ConferenceService> conferenceServiceProvider) {
    return new ProfileDetailFragment_MembersInjector(supertypeInjector, conferenceServiceProvider);
  }
}
