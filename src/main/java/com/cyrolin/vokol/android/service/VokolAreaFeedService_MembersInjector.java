/*
 * Fills the baseService field of VokolAreaFeedService: the injector for its IntentService
 * supertype runs first, then the field gets the provider's value. create is a static way to build
 * the injector from the same two dependencies.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VokolAreaFeedService_MembersInjector
    implements MembersInjector<VokolAreaFeedService> {
  private final MembersInjector<IntentService> supertypeInjector;
  private final Provider<BaseService> baseServiceProvider;

  public VokolAreaFeedService_MembersInjector(
      MembersInjector<IntentService> supertypeInjector,
      Provider<BaseService> baseServiceProvider) {
    // These checks run only when assertions are enabled; otherwise a null argument fails later,
    // inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
  }

  @Override
  public void injectMembers(VokolAreaFeedService instance) {
    // Rejects a null target before either injection step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.baseService = baseServiceProvider.get();
  }

  public static MembersInjector<VokolAreaFeedService> create(
      MembersInjector<IntentService> supertypeInjector,
      Provider<BaseService> baseServiceProvider) {
    return new VokolAreaFeedService_MembersInjector(supertypeInjector, baseServiceProvider);
  }
}
