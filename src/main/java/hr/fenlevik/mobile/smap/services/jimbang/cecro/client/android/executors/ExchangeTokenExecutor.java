/*
 * Loader that passes an authorization code together with a user id and secret to
 * ServiceApi.exchangeTokenAndSaveUserData and returns its reply, or the exception it threw, in a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Exchangetoken Executor
 * 
 */
public class ExchangeTokenExecutor extends ClientLoader {

	private String authorizationCode;

	private String userId;

	private String userSecret;

	/**
	 * Stores the three credentials unchanged; no check is made here for null or empty values.
	 */
	public ExchangeTokenExecutor(Context context, String authorizationCode, String userId, String userSecret) {
		super(context);
		this.authorizationCode = authorizationCode;
		this.userId = userId;
		this.userSecret = userSecret;
	}

	@Override
	public ClientResult createClient() {
		final ClientResult result;
		try {
			ServiceApi api = (ServiceApi) resolveStorage(ServiceApi.class, "exchangeTokenAndSaveUserData");
			// Failures are not rethrown. The catch turns any Exception into a ClientResult, so the
			// caller must look inside the result to tell success from error.
			result = new ClientResult(api.exchangeTokenAndSaveUserData(authorizationCode, userId, userSecret));
		} catch (Exception e) {
			return new ClientResult(e);
		}
		return result;
	}
}
