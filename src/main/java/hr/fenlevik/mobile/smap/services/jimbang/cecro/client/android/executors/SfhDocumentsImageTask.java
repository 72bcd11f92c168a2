package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Requests sfhDocumentsImage with the session id and the boxed document id via
 * "sfhDocumentsImage"; a null document id passes through unchecked, and errors come back in the
 * result.
 */
public class SfhDocumentsImageTask extends ClientLoader{

	private String sessionId;
	private Long documentId;

	public SfhDocumentsImageTask(Context context, String sessionID,Long documentId) {
		super(context);
		this.sessionId =sessionID;
		this.documentId = documentId;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class, "sfhDocumentsImage");
			return new ClientResult(service.sfhDocumentsImage(sessionId,documentId));
		} catch (Exception e) {
			return new ClientResult(e);
		}
	}	
}
