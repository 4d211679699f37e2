/*
 * Fills the injected fields of TwitterListFragment. It first runs the injector for the
 * VokolListFragment supertype, then sets conferenceService from its provider; create is a static
 * factory taking the same two arguments as the constructor.
 */
package com.cyrolin.vokol.android.fragment;

import com.cyrolin.vokol.android.service.ConferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TwitterListFragment_MembersInjector implements MembersInjector<TwitterListFragment> {
    private final MembersInjector<VokolListFragment> supertypeInjector;
    private final Provider<ConferenceService> conferenceServiceProvider;

    public TwitterListFragment_MembersInjector(
            MembersInjector<VokolListFragment> supertypeInjector,
            Provider<ConferenceService> conferenceServiceProvider) {
        // These asserts run only when Java assertions are enabled; otherwise null arguments are
        // stored and fail later, during injection.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert conferenceServiceProvider != null;
        this.conferenceServiceProvider = conferenceServiceProvider;
    }

    @Override
    public void injectMembers(TwitterListFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        // get() is called on every injection; whether it returns the same instance depends on the
        // provider.
        instance.conferenceService = conferenceServiceProvider.get();
    }

    public static MembersInjector<TwitterListFragment> create(
            MembersInjector<VokolListFragment> supertypeInjector,
            Provider<ConferenceService> conferenceServiceProvider) {
        return new TwitterListFragment_MembersInjector(
                supertypeInjector, conferenceServiceProvider);
    }
}
