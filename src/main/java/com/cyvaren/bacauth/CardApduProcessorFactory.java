/*
 * Supplies ready CardApduProcessor objects: get() builds one through the no-argument constructor,
 * then fills its SecureMessaging and transport fields through the static setters of
 * CardApduProcessorMembersInjector. Each call takes a fresh value from both providers, so whether
 * those values are shared depends on the providers.
 */
package com.cyvaren.bacauth;

import javax.inject.Provider;

import com.cyvaren.api.ApduProcessor;
import com.cyvaren.api.SecureMessaging;

public final class CardApduProcessorFactory implements Provider {
	private final Provider<SecureMessaging> secureMessagingProvider;
	private final Provider<ApduProcessor>   transportProvider;
	
	public CardApduProcessorFactory(Provider<SecureMessaging> secureMessagingProvider, Provider<ApduProcessor> transportProvider) {
		this.secureMessagingProvider = secureMessagingProvider;
		this.transportProvider = transportProvider;
	}
	
	@Override
	public CardApduProcessor get() {
		CardApduProcessor instance = newInstance();
		// Secure messaging is set before transport, and neither setter checks for null.
		CardApduProcessorMembersInjector.setSecureMessaging(instance, this.secureMessagingProvider.get());
		CardApduProcessorMembersInjector.setTransport(instance, this.transportProvider.get());
		return instance;
	}
	
	public static CardApduProcessorFactory create(Provider<SecureMessaging> secureMessagingProvider, Provider<ApduProcessor> transportProvider) {
		return new CardApduProcessorFactory(secureMessagingProvider, transportProvider);
	}
	
	public static CardApduProcessor newInstance() {
		return new CardApduProcessor();
	}
}
