/*
 * Sets the injected BaseService field on VokolSponsorCategoryFeedService: injectMembers first runs
 * the injector for the IntentService supertype, then assigns baseService from its provider.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VokolSponsorCategoryFeedService_MembersInjector
    implements MembersInjector<VokolSponsorCategoryFeedService> {
  private final MembersInjector<IntentService> supertypeInjector;
  private final Provider<BaseService> baseServiceProvider;

  public VokolSponsorCategoryFeedService_MembersInjector(
      MembersInjector<IntentService> supertypeInjector,
      Provider<BaseService> baseServiceProvider) {
    // These asserts check only when assertions are enabled; otherwise a null argument shows up
    // later, at injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
  }

  @Override
  public void injectMembers(VokolSponsorCategoryFeedService instance) {
    // A null instance fails at once with a NullPointerException that carries a clear message,
    // before the supertype injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked on every injection, so each service instance gets whatever the
    // provider hands out at that moment.
    instance.baseService = baseServiceProvider.get();
  }

  /**
   * A static factory that passes the same two arguments straight to the constructor.
   */
  public static MembersInjector<VokolSponsorCategoryFeedService> create(
      MembersInjector<IntentService> supertypeInjector,
      Provider<BaseService> baseServiceProvider) {    return new VokolSponsorCategoryFeedService_MembersInjector(
        supertypeInjector, baseServiceProvider);
  }
}
