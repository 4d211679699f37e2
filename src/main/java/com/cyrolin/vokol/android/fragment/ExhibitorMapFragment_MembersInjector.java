/*
 * Fills the injected fields of an ExhibitorMapFragment. The injector for VokolFragment runs first
 * for inherited members, and then the conference service field is set from its provider. Instances
 * come from create, and injectMembers throws NullPointerException for a null target.
 */
package com.cyrolin.vokol.android.fragment;

import com.cyrolin.vokol.android.service.ConferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExhibitorMapFragment_MembersInjector implements MembersInjector<ExhibitorMapFragment> {
  private final MembersInjector<VokolFragment> supertypeInjector;
  private final Provider<ConferenceService> conferenceServiceProvider;

  public ExhibitorMapFragment_MembersInjector(MembersInjector<VokolFragment> supertypeInjector, Provider<ConferenceService> conferenceServiceProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert conferenceServiceProvider != null;
    this.conferenceServiceProvider = conferenceServiceProvider;
  }

  @Override
  public void injectMembers(ExhibitorMapFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Calls get once for each injection; whether instances are shared depends on how the provider
    // is bound.
    instance.conferenceService = conferenceServiceProvider.get();
  }

  public static MembersInjector<ExhibitorMapFragment> create(MembersInjector<VokolFragment> supertypeInjector, Provider<ConferenceService> conferenceServiceProvider) {  
      return new ExhibitorMapFragment_MembersInjector(supertypeInjector, conferenceServiceProvider);
  }
}
