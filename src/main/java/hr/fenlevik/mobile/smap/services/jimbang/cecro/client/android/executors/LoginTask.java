package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Extends the ClientLoader of this client package (the login loader), which adds the login
 * headers (installationInfo, geoLat, geoLong), and takes no request data beyond the context.
 */
public class LoginTask extends ClientLoader {

	public LoginTask(Context context) {
		super(context);
	}

	@Override
	public ClientResult createClient() {
		// Any exception is returned wrapped in a ClientResult.
		try {
			ServiceApi client = (ServiceApi)resolveStorage(ServiceApi.class, "login");
			return new ClientResult(client.login());
		} catch(Exception e) {
			return new ClientResult(e);
		}
	}
}
