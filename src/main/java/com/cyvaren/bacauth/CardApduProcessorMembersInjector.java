/*
 * Fills the two injectable fields of an existing CardApduProcessor by assigning them directly,
 * which works because the fields are package-private and this class is in the same package.
 * injectMembers takes one value from each provider per call. The static setters make the same
 * assignments and are also used by CardApduProcessorFactory.
 */
package com.cyvaren.bacauth;

import javax.inject.Provider;

import com.cyvaren.api.ApduProcessor;
import com.cyvaren.api.SecureMessaging;

import dagger.MembersInjector;

public final class CardApduProcessorMembersInjector implements MembersInjector<CardApduProcessor> {
	private final Provider<SecureMessaging> secureMessagingProvider;
	private final Provider<ApduProcessor>   transportProvider;
	
	public CardApduProcessorMembersInjector(Provider<SecureMessaging> secureMessagingProvider, Provider<ApduProcessor> transportProvider) {
		this.secureMessagingProvider = secureMessagingProvider;
		this.transportProvider = transportProvider;
	}
	
	@Override
	public void injectMembers(CardApduProcessor instance) {
		setSecureMessaging(instance, this.secureMessagingProvider.get());
		setTransport(instance, this.transportProvider.get());
	}
	
	/**
	 * Overwrites any earlier value; with null, the first sendCommand fails at hasKeys, and that
	 * failure is wrapped as KMC_NFC_EXCEPTION.
	 */
	public static void setSecureMessaging(CardApduProcessor instance, SecureMessaging secureMessaging) {
		instance.secureMessaging = secureMessaging;
	}
	
	public static void setTransport(CardApduProcessor instance, ApduProcessor transport) {
		instance.transport = transport;
	}
	
	public static MembersInjector<CardApduProcessor> create(Provider<SecureMessaging> secureMessagingProvider, Provider<ApduProcessor> transportProvider) {
		return new CardApduProcessorMembersInjector(secureMessagingProvider, transportProvider);
	}
}
