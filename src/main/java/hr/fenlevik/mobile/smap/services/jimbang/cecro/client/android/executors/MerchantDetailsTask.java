package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Passes the merchant id to roPayRequestMerchantDetails on the service resolved under
 * "roPayRequestMerchantDetails"; a failure is returned in the ClientResult, not thrown.
 */
public class MerchantDetailsTask extends ClientLoader{
	
	private String merchantId;
	
	public MerchantDetailsTask(Context context,String merchantId) {
		super(context);
		this.merchantId = merchantId;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class,"roPayRequestMerchantDetails");
			return new ClientResult(service.roPayRequestMerchantDetails(merchantId));
		} catch (Exception e) {
			return new ClientResult(e);
		}
	} 

}
