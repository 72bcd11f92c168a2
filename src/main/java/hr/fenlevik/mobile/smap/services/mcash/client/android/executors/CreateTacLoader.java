/*
 * Resolves McashService under the name "createTAC" and calls createTac with the account id, amount
 * and fee given at construction. It wraps either the AccountInfo or any Exception in a
 * ClientResult, so a failure comes back as a value instead of being thrown.
 */
package hr.fenlevik.mobile.smap.services.mcash.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.mcash.client.android.McashService;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.AccountInfo;

public class CreateTacLoader extends ClientLoader {
	
	private String accountId;
	private Long amount;
	private String fee;
	
	public CreateTacLoader(Context context, String accountId, Long amount, String fee) {
		super(context);
		this.accountId = accountId;
		this.amount = amount;
		this.fee = fee;
	}
	
	@Override
	public ClientResult createClient() {
		try {
			McashService service = (McashService)resolveStorage(McashService.class, "createTAC");
			AccountInfo result = service.createTac(accountId, amount, fee);
			return new ClientResult(result);
		} catch (Exception e) {
			// This catch covers failures from both resolveStorage and createTac.
			return new ClientResult(e);
		}
	}
}
