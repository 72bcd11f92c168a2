/*
 * Wraps one eloUpload call in a loader: the ReaderSession from the constructor is kept and sent
 * unchanged when createClient runs.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ReaderSession;

/**
 * Submits the ReaderSession request through eloUpload, using the service resolved under the
 * "eloUpload" storage key.
 */
public class EloUploadTask extends ClientLoader{

	private ReaderSession request;

	public EloUploadTask(Context context,ReaderSession request) {
		super(context);
		this.request = request;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class, "eloUpload");
			return new ClientResult(service.eloUpload(request));
		} catch (Exception e) {
			// Catching Exception covers a failed lookup or cast as well as a failure inside
			// eloUpload, so callers get the error inside a ClientResult.
			return new ClientResult(e);
		}
	}
}
