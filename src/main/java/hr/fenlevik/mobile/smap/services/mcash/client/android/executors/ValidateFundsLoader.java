/*
 * Resolves McashService under "validateFunds" and calls validateFunds with the account id and
 * amount from the constructor. It returns the FeeResult, or any Exception thrown on the way,
 * inside a ClientResult, so the caller receives a failure as a value instead of an exception.
 */
package hr.fenlevik.mobile.smap.services.mcash.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.mcash.client.android.McashService;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.FeeResult;

public class ValidateFundsLoader extends ClientLoader {
	
	private String accountId;
	private Integer amount;
	
	public ValidateFundsLoader(Context context, String accountId, Integer amount) {
		super(context);
		this.accountId = accountId;
		this.amount = amount;
	}
	
	@Override
	public ClientResult createClient() {
		try {
			McashService service = (McashService)resolveStorage(McashService.class, "validateFunds");
			FeeResult result = service.validateFunds(accountId, amount);
			return new ClientResult(result);
		} catch (Exception e) {
			return new ClientResult(e);
		}
	}
}
