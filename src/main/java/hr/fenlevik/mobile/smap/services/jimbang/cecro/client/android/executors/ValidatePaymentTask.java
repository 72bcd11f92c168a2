package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;

/**
 * Validates the payment with validatePayment on the service stored under "validatePayment"; the
 * lookup and the call share one try, so either failure becomes the result.
 */
public class ValidatePaymentTask extends ClientLoader{

	private ValidatedPayment payment;
	
	public ValidatePaymentTask(Context context,ValidatedPayment payment) {
		super(context);
		this.payment = payment;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class,"validatePayment");
			return new ClientResult(service.validatePayment(payment));
	} catch (Exception e) {
		return new ClientResult(e);
		}
	} 

}
