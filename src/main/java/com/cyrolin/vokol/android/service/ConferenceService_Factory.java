/*
 * Dependency-injection factory for ConferenceService. Each get() call builds a new service from
 * the provided application and runs the members injector on it before returning it.
 */
package com.cyrolin.vokol.android.service;

import com.cyrolin.vokol.android.Vokol;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConferenceService_Factory implements Factory<ConferenceService> {
  private final MembersInjector<ConferenceService> membersInjector;
  private final Provider<Vokol> vokolProvider;

  public ConferenceService_Factory(MembersInjector<ConferenceService> membersInjector,
      Provider<Vokol> vokolProvider) {  
    // Java assert statements run only when assertions are enabled; otherwise a null argument is
    // stored here and fails later, inside get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert vokolProvider != null;
    this.vokolProvider = vokolProvider;
  }

  @Override
  public ConferenceService get() {  
    ConferenceService instance = new ConferenceService(vokolProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ConferenceService> create(MembersInjector<ConferenceService> membersInjector,
      Provider<Vokol> vokolProvider) {  
    return new ConferenceService_Factory(membersInjector, vokolProvider);
  }
}
