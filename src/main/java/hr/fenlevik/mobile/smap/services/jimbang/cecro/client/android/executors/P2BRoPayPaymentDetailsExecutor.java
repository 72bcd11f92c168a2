/*
 * Loader that fetches payment details for a merchant request, given by unique id, amount,
 * description and merchant use case, through ServiceApi.p2BRoPayPaymentDetails and returns them
 * wrapped in a ClientResult. PaymentRequestFragment creates it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * P2BRoPayPaymentDetails Executor
 * 
 */
public class P2BRoPayPaymentDetailsExecutor extends ClientLoader {

	private String uniqueId;

	/**
	 * The amount is kept as a String and forwarded as given; no parsing or format check happens
	 * here.
	 */
	private String amount;

	private String description;

	private String merchantUseCase;

	public P2BRoPayPaymentDetailsExecutor(Context context, String uniqueId, String amount, String description, String merchantUseCase) {
		super(context);
		this.uniqueId = uniqueId;
		this.amount = amount;
		this.description = description;
		this.merchantUseCase = merchantUseCase;
	}

	@Override
	public ClientResult createClient() {
		final ClientResult result;
		try {
			ServiceApi api = (ServiceApi) resolveStorage(ServiceApi.class, "p2BRoPayPaymentDetails");
			// Any Exception from the lookup or the call is caught and returned as a ClientResult
			// carrying the exception.
			result = new ClientResult(api.p2BRoPayPaymentDetails(uniqueId, amount, description, merchantUseCase));
		} catch (Exception e) {
			return new ClientResult(e);
		}
		return result;
	}
}
