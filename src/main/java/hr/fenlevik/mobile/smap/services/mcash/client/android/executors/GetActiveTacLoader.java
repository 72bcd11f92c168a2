/*
 * Resolves McashService under "getActiveTAC" and calls getActiveTac. It wraps the AccountInfo, or
 * any Exception thrown during resolution or the call, in a ClientResult instead of letting it
 * propagate.
 */
package hr.fenlevik.mobile.smap.services.mcash.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.mcash.client.android.McashService;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.AccountInfo;

public class GetActiveTacLoader extends ClientLoader {
	
	public GetActiveTacLoader(Context context) {
		super(context);
	}
	
	@Override
	public ClientResult createClient() {
		try {
			McashService service = (McashService)resolveStorage(McashService.class, "getActiveTAC");
			AccountInfo result = service.getActiveTac();
			return new ClientResult(result);
		} catch (Exception e) {
			return new ClientResult(e);
		}
	}
}
