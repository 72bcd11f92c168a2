/*
 * Resolves McashService under "invalidateTAC" and calls invalidateTac with the TAC from the
 * constructor. It wraps the ResponseStatus, or any Exception, in a ClientResult so a failure is
 * returned rather than thrown.
 */
package hr.fenlevik.mobile.smap.services.mcash.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.mcash.client.android.McashService;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.ResponseStatus;

public class InvalidateTacLoader extends ClientLoader {
	
	private String tac;
	
	public InvalidateTacLoader(Context context, String tac) {
		super(context);
		this.tac = tac;
	}
	
	@Override
	public ClientResult createClient() {
		try {
			McashService service = (McashService)resolveStorage(McashService.class, "invalidateTAC");
			ResponseStatus result = service.invalidateTac(tac);
			return new ClientResult(result);
		} catch (Exception e) {
			return new ClientResult(e);
		}
	}
}
