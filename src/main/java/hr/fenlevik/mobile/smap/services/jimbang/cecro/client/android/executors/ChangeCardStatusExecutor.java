/*
 * Background loader that sends a card id, status code and reason to
 * ServiceApi.setChangeCardStatusData and wraps the outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

public class ChangeCardStatusExecutor extends hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader {

	private String cardId;
	private String statusCode;
	private String reason;

	public ChangeCardStatusExecutor(Context context, String cardId, String statusCode, String reason) {
			super(context);
			this.cardId = cardId;
			this.statusCode = statusCode;
			this.reason = reason;
	}

	@Override
	public hr.telleza.android.stub.ClientResult createClient() {
		try {
			// The service is resolved by interface and method name. The call's result, or any
			// Exception thrown while resolving, casting or calling, is returned inside a
			// ClientResult rather than thrown.
			return new hr.telleza.android.stub.ClientResult(((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi)this.resolveStorage(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi.class, "setChangeCardStatusData")).setChangeCardStatusData(cardId, statusCode, reason));
		} catch (Exception e) {
			return new hr.telleza.android.stub.ClientResult(e);
		}
	}
}
