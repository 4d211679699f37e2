/*
 * Dependency-injection factory for UserService. Each get() call builds a new service from the
 * provided application, passes it through the members injector, and then returns it.
 */
package com.cyrolin.vokol.android.service;

import com.cyrolin.vokol.android.Vokol;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserService_Factory implements Factory<UserService> {
  private final MembersInjector<UserService> membersInjector;
  private final Provider<Vokol> vokolProvider;

  public UserService_Factory(MembersInjector<UserService> membersInjector,
      Provider<Vokol> vokolProvider) {  
    // These checks take effect only when Java assertions are enabled, so without them a null
    // provider is stored and fails later, inside get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert vokolProvider != null;
    this.vokolProvider = vokolProvider;
  }

  @Override
  public UserService get() {  
    UserService instance = new UserService(vokolProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<UserService> create(MembersInjector<UserService> membersInjector,
      Provider<Vokol> vokolProvider) {  
    return new UserService_Factory(membersInjector, vokolProvider);
  }
}
