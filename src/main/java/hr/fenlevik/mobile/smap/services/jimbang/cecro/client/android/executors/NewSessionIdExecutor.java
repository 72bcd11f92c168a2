/*
 * Background loader that calls ServiceApi.sfhNewSessionId with a user id and token and wraps the
 * returned value in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

public class NewSessionIdExecutor extends hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader {

	private String userId;
	private String token;

	public NewSessionIdExecutor(Context context, String userId, String token) {
			super(context);
			this.userId = userId;
			this.token = token;
	}

	@Override
	public hr.telleza.android.stub.ClientResult createClient() {
		try {
			// The service is resolved by interface and method name; any Exception along the way is
			// returned wrapped in a ClientResult rather than thrown.
			return new hr.telleza.android.stub.ClientResult(((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi)this.resolveStorage(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi.class, "sfhNewSessionId")).sfhNewSessionId(userId, token));
		} catch (Exception e) {
			return new hr.telleza.android.stub.ClientResult(e);
		}
	}
}
