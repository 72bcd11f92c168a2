package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountEntry2;

/**
 * Submits the AccountEntry2 user to setGhroCreateUser on the service stored under "setGhroCreateUser";
 * any exception is captured in the result instead of thrown.
 */
public class SetGhroCreateUserTask extends ClientLoader{

	private AccountEntry2 ghroUser;

	public SetGhroCreateUserTask(Context context, AccountEntry2 ghroUser) {
		super(context);
		this.ghroUser = ghroUser;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class, "setGhroCreateUser");
			return new ClientResult(service.setGhroCreateUser(ghroUser));
		} catch (Exception e) {
			return new ClientResult(e);
		}
	}	
}
