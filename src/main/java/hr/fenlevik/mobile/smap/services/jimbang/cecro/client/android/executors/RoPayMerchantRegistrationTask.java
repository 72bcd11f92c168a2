/*
 * Calls roPayMerchantRegistration with a cui, a list of use cases, a list of schemes and an iban,
 * and wraps the returned value or the thrown exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class RoPayMerchantRegistrationTask extends ClientLoader {

	private String cui;
	/**
	 * Both lists are the caller's references, not copies, and are passed to the call unchanged.
	 */
	private ArrayList merchantUseCases;
	private ArrayList merchantSchemes;
	private String iban;

	public RoPayMerchantRegistrationTask(Context context, String cui, ArrayList merchantUseCases, ArrayList merchantSchemes, String iban) {
		super(context);
		this.cui = cui;
		this.merchantUseCases = merchantUseCases;
		this.merchantSchemes = merchantSchemes;
		this.iban = iban;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi client = (ServiceApi)resolveStorage(ServiceApi.class, "roPayMerchantRegistration");
			// The argument order matches the constructor. A failure here or in resolveStorage
			// becomes an error result.
			return new ClientResult(client.roPayMerchantRegistration(cui, merchantUseCases, merchantSchemes, iban));
		} catch(Exception e) {
			return new ClientResult(e);
		}
	}
}
