package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Sends the five string parts, in this order, to cancelBillPresentmentSubscription under the
 * "cancelBillPresentmentSubscription" storage key.
 */
public class CancelBillPresentmentTask extends ClientLoader{

	private String part1;
	private String part2;
	private String part3;
	private String part4;
	private String part5;

    public CancelBillPresentmentTask(Context context,String part1,String part2,String part3,String part4,String part5) {
		super(context);
		this.part1 = part1;
		this.part2 = part2;
		this.part3 = part3;
		this.part4 = part4;
		this.part5 = part5;
    }

	@Override
	public ClientResult createClient() {
		// Any exception, including a failed lookup or cast, is returned inside the ClientResult
		// rather than thrown.
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class,"cancelBillPresentmentSubscription");
			return new ClientResult(service.cancelBillPresentmentSubscription(part1,part2,part3,part4,part5));
		} catch (Exception e) {
			return new ClientResult(e);
		}
	} 


}
