/*
 * Creates ready-to-use BacAuthenticator instances. get() calls the no-argument constructor and
 * then fills the transceiver and cipher fields through the static setters of
 * BacAuthenticatorMembersInjector. Each get() therefore yields a new authenticator, wired with
 * whatever the two providers return at that moment.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduTransceiver;
import com.cyvaren.api.CipherEngine;

import javax.inject.Provider;

public final class BacAuthenticatorProvider implements Provider<BacAuthenticator> {
    private final Provider<ApduTransceiver> transceiverProvider;
    private final Provider<CipherEngine> cipherProvider;

    public BacAuthenticatorProvider(final Provider<ApduTransceiver> transceiverProvider, final Provider<CipherEngine> cipherProvider) {
        super();
        this.transceiverProvider = transceiverProvider;
        this.cipherProvider = cipherProvider;
    }

    public static BacAuthenticatorProvider create(final Provider<ApduTransceiver> transceiverProvider, final Provider<CipherEngine> cipherProvider) {
        return new BacAuthenticatorProvider(transceiverProvider, cipherProvider);
    }

    /**
     * Builds an authenticator whose transceiver and cipher are still unset. It cannot authenticate
     * until both setters have run.
     */
    public static BacAuthenticator proxyNewBacAuthenticator() {
        return new BacAuthenticator();
    }

    @Override
    public BacAuthenticator get() {
        final BacAuthenticator instance = proxyNewBacAuthenticator();
        BacAuthenticatorMembersInjector.setTransceiver(instance, this.transceiverProvider.get());
        BacAuthenticatorMembersInjector.setCipher(instance, this.cipherProvider.get());
        return instance;
    }
}
