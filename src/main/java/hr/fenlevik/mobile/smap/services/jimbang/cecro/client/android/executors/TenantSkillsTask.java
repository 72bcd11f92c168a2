package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Fetches getTenantSkills for the tenant id through the service stored under "getTenantSkills";
 * exceptions are wrapped in the returned result.
 */
public class TenantSkillsTask extends ClientLoader{

	private String tenantId;

	public TenantSkillsTask(Context context, String tenantId) {
		super(context);
		this.tenantId = tenantId;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class, "getTenantSkills");
			return new ClientResult(service.getTenantSkills(tenantId));
		} catch (Exception e) {
			return new ClientResult(e);
		}
	}	
}
