/*
 * Background loader that asks ServiceApi.setIssuePhysicalCard to issue a physical card for one
 * card id and wraps the outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

public class IssuePhysicalCardExecutor extends hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader {

	private String cardId;

	public IssuePhysicalCardExecutor(Context context, String cardId) {
			super(context);
			this.cardId = cardId;
	}

	@Override
	public hr.telleza.android.stub.ClientResult createClient() {
		try {
			// Any Exception from resolving the service, the cast or the call is caught and
			// returned inside a ClientResult instead of propagating.
			return new hr.telleza.android.stub.ClientResult(((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi)this.resolveStorage(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi.class, "setIssuePhysicalCard")).setIssuePhysicalCard(cardId));
		} catch (Exception e) {
			return new hr.telleza.android.stub.ClientResult(e);
		}
	}
}
