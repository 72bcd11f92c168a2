/*
 * Loader that passes a build version, platform and language to checkForceUpdate on the service
 * interface and returns the answer, or any caught exception, as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Calls checkForceUpdate with the three values in the order given to the constructor, through the
 * storage resolved as "checkForceUpdate".
 */
public class ForceUpdateTask extends ClientLoader {

	/**
	 * The three strings are stored without checks, so nulls or empty values reach checkForceUpdate
	 * unchanged.
	 */
	private String buildVersion;
	private String platform;
	private String lang;

	public ForceUpdateTask(Context context, String buildVersion, String platform, String lang) {
		super(context);
		this.buildVersion = buildVersion;
		this.platform = platform;
		this.lang = lang;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi client = (ServiceApi) resolveStorage(ServiceApi.class, "checkForceUpdate");
			return new ClientResult(client.checkForceUpdate(buildVersion, platform, lang));
		} catch (Exception e) {
			// A failure in resolving or in the call becomes an error ClientResult.
			return new ClientResult(e);
		}
	}
}
