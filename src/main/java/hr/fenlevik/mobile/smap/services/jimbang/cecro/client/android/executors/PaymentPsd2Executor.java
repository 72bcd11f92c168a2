/*
 * Loader that retrieves one payment, identified by account number and payment id, through
 * ServiceApi.getPaymentPsd2 and returns the reply, or the exception raised, inside a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * PaymentPsd2 Executor
 * 
 */
public class PaymentPsd2Executor extends ClientLoader {

	private String accountNumber;

	private String paymentId;

	public PaymentPsd2Executor(Context context, String accountNumber, String paymentId) {
		super(context);
		this.accountNumber = accountNumber;
		this.paymentId = paymentId;
	}

	@Override
	public ClientResult createClient() {
		final ClientResult result;
		try {
			ServiceApi api = (ServiceApi) resolveStorage(ServiceApi.class, "getPaymentPsd2");
			// The string given to resolveStorage matches the method invoked. Errors from either
			// step come back through the catch as an error ClientResult, never as a thrown
			// exception.
			result = new ClientResult(api.getPaymentPsd2(accountNumber, paymentId));
		} catch (Exception e) {
			return new ClientResult(e);
		}
		return result;
	}
}
