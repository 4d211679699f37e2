/*
 * Fills the injectable members of a ProfileEditFragment. The VokolFragment injector runs first for
 * the parent class's members, then userService is taken from its provider on every call. create
 * only calls the constructor.
 */
package com.cyrolin.vokol.android.fragment;

import com.cyrolin.vokol.android.service.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileEditFragment_MembersInjector implements MembersInjector<ProfileEditFragment> {
  private final MembersInjector<VokolFragment> supertypeInjector;
  private final Provider<UserService> userServiceProvider;

  public ProfileEditFragment_MembersInjector(
      MembersInjector<VokolFragment> supertypeInjector,
      Provider<UserService> userServiceProvider) {
    // These asserts check only when assertions are enabled; otherwise a null argument fails later,
    // in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(ProfileEditFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.userService = userServiceProvider.get();
  }

  public static MembersInjector<ProfileEditFragment> create(
      MembersInjector<VokolFragment> supertypeInjector,
      Provider<UserService> userServiceProvider) {
    return new ProfileEditFragment_MembersInjector(supertypeInjector, userServiceProvider);
  }
}
