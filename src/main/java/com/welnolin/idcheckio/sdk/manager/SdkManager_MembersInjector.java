/*
 * Dagger members injector that sets the eventRepository field on an already constructed
 * SdkManager, either from the Provider captured at construction or from a value passed to the
 * static setter.
 */
package com.welnolin.idcheckio.sdk.manager;

import com.welnolin.idcheckio.gateway.repository.EventRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SdkManager_MembersInjector implements MembersInjector<SdkManager> {
    public SdkManager_MembersInjector(Provider<EventRepository> eventRepository) {
        this.eventRepositoryProvider = eventRepository;
    }

    public void injectMembers(SdkManager instance) {
        // get() runs on every call, so the provider, not this class, decides whether instances are
        // shared.
        instance.eventRepository = eventRepositoryProvider.get();
    }

    public static MembersInjector<SdkManager> create(Provider<EventRepository> eventRepository) {
        return new SdkManager_MembersInjector(eventRepository);
    }

    public static void injectEventRepository(SdkManager instance, EventRepository eventRepository) {
        instance.eventRepository = eventRepository;
    }

    private final Provider<EventRepository> eventRepositoryProvider;
}
