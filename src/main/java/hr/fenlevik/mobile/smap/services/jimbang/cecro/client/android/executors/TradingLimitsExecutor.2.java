package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

/**
 * Unlike the other executors here, this extends the ClientLoader from its own client package,
 * while still returning the stub ClientResult.
 */
public class TradingLimitsExecutor extends hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader {

	private hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionLimits limits;

	public TradingLimitsExecutor(Context context, hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionLimits limits) {
			super(context);
			this.limits = limits;
	}

	@Override
	public hr.telleza.android.stub.ClientResult createClient() {
		try {
			return new hr.telleza.android.stub.ClientResult(((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi)this.resolveStorage(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi.class, "setTradingLimits")).sendMessage(limits));
		} catch (Exception e) {
			// Any Exception comes back wrapped in the result.
			return new hr.telleza.android.stub.ClientResult(e);
		}
	}
}
