/*
 * Fills the injected field of VokolAnalyticsFeedService. injectMembers throws on a null instance,
 * runs the IntentService supertype injector first, and then sets baseService from its provider.
 * Until this has run, baseService is null and onHandleIntent's request would fail.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VokolAnalyticsFeedService_MembersInjector implements MembersInjector<VokolAnalyticsFeedService> {
  private final MembersInjector<IntentService> supertypeInjector;
  private final Provider<BaseService> baseServiceProvider;

  public VokolAnalyticsFeedService_MembersInjector(
      MembersInjector<IntentService> supertypeInjector,
      Provider<BaseService> baseServiceProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
  }

  @Override
  public void injectMembers(VokolAnalyticsFeedService instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first so that inherited fields are set before this class's own field.
    supertypeInjector.injectMembers(instance);
    // The provider is called on each injection; whether every service gets the same BaseService
    // depends on how that provider is bound.
    instance.baseService = baseServiceProvider.get();
  }

  public static MembersInjector<VokolAnalyticsFeedService> create(
      MembersInjector<IntentService> supertypeInjector,
      Provider<BaseService> baseServiceProvider) {  
    return new VokolAnalyticsFeedService_MembersInjector(supertypeInjector, baseServiceProvider);
  }
}
