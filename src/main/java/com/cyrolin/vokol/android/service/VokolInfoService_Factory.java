/*
 * Builds VokolInfoService instances: get constructs one with the Vokol from vokolProvider, then
 * runs the members injector on it before returning it. Each get call creates a new instance;
 * create is a static way to build the factory.
 */
package com.cyrolin.vokol.android.service;

import com.cyrolin.vokol.android.Vokol;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class VokolInfoService_Factory implements Factory<VokolInfoService> {
  private final MembersInjector<VokolInfoService> membersInjector;
  private final Provider<Vokol> vokolProvider;

  public VokolInfoService_Factory(
      MembersInjector<VokolInfoService> membersInjector, Provider<Vokol> vokolProvider) {
    // Checked only when assertions are enabled at run time.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert vokolProvider != null;
    this.vokolProvider = vokolProvider;
  }

  @Override
  public VokolInfoService get() {
    VokolInfoService instance = new VokolInfoService(vokolProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<VokolInfoService> create(
      MembersInjector<VokolInfoService> membersInjector, Provider<Vokol> vokolProvider) {
    return new VokolInfoService_Factory(membersInjector, vokolProvider);
  }
}
