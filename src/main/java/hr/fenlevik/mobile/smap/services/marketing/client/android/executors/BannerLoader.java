/*
 * Resolves a BannerService through ClientLoader's resolveStorage and calls getBanner on it. The
 * outcome is wrapped in a ClientResult that holds either the returned data or the exception that
 * was thrown.
 */
package hr.fenlevik.mobile.smap.services.marketing.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.marketing.client.android.BannerService;

public class BannerLoader extends ClientLoader {

	public BannerLoader(Context ctx) {
		super(ctx);
	}

	@Override
	public ClientResult createClient() {
		try {
			BannerService client = (BannerService) resolveStorage(BannerService.class, "getBanner");

			return new ClientResult( client.getBanner() );
		} catch (Exception e) {
			return new ClientResult( e );
		}
	}
}
