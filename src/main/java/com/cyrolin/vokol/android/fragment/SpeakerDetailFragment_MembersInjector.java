/*
 * Dagger members injector for SpeakerDetailFragment. injectMembers first runs the VokolFragment
 * injector, then sets conferenceService from its provider. create is the static factory for this
 * injector.
 */
package com.cyrolin.vokol.android.fragment;

import com.cyrolin.vokol.android.service.ConferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SpeakerDetailFragment_MembersInjector implements MembersInjector<SpeakerDetailFragment> {
  private final MembersInjector<VokolFragment> supertypeInjector;
  private final Provider<ConferenceService> conferenceServiceProvider;

  public SpeakerDetailFragment_MembersInjector(
      MembersInjector<VokolFragment> supertypeInjector,
      Provider<ConferenceService> conferenceServiceProvider) {  
    // These checks run only when Java assertions are enabled; otherwise null arguments are stored
    // unchecked.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert conferenceServiceProvider != null;
    this.conferenceServiceProvider = conferenceServiceProvider;
  }

  @Override
  public void injectMembers(SpeakerDetailFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked on every injection, so whether instances are shared depends on how it
    // is scoped.
    instance.conferenceService = conferenceServiceProvider.get();
  }

  public static MembersInjector<SpeakerDetailFragment> create(
      MembersInjector<VokolFragment> supertypeInjector,
      Provider<ConferenceService> conferenceServiceProvider) {  
    return new SpeakerDetailFragment_MembersInjector(supertypeInjector, conferenceServiceProvider);
  }
}
