/*
 * Background loader that sends a FinishStep request to ServiceApi.sendReqMoneyPaymentStatus and
 * wraps the response in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

public class PaymentStatusExecutor extends hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader {

	/**
	 * Held by reference and passed to the service unchanged.
	 */
	private hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FinishStep request;

	public PaymentStatusExecutor(Context context, hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FinishStep request) {
			super(context);
			this.request = request;
	}

	@Override
	public hr.telleza.android.stub.ClientResult createClient() {
		try {
			// Resolving, casting and calling all sit inside the try, so any Exception ends up
			// wrapped in a ClientResult instead of escaping the loader.
			return new hr.telleza.android.stub.ClientResult(((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi)this.resolveStorage(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi.class, "sendReqMoneyPaymentStatus")).sendReqMoneyPaymentStatus(request));
		} catch (Exception e) {
			return new hr.telleza.android.stub.ClientResult(e);
		}
	}
}
