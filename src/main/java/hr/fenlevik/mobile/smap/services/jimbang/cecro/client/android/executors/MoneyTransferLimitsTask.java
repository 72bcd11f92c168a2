package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Calls getMoneyTransferLimits with limitType via "getMoneyTransferLimits"; limitType is a boxed Integer and
 * may be null, and exceptions come back in the result.
 */
public class MoneyTransferLimitsTask extends ClientLoader{

	private Integer limitType;

	public MoneyTransferLimitsTask(Context context, Integer limitType) {
		super(context);
		this.limitType = limitType;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class, "getMoneyTransferLimits");
			return new ClientResult(service.getMoneyTransferLimits(limitType));
		} catch (Exception e) {
			return new ClientResult(e);
		}
	}	
}
