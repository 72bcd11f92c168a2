/*
 * Fetches event of interest locations for one snapshot and filter list from the location service
 * backend. Any exception, including a failed storage lookup, is wrapped in the returned
 * ClientResult rather than thrown, so the loader always yields a result object.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.lbs.client.android.LocationService;

import java.util.ArrayList;

/**
 * Loads event of interests data from the server.
 *
 */
public class EoiLoader extends ClientLoader {

	private Long snapshotId;
	private ArrayList filters;

	public EoiLoader(Context context, Long snapshotId, ArrayList filters) {
		super(context);
		this.snapshotId = snapshotId;
		this.filters = filters;
	}

	@Override
	public ClientResult createClient() {
		try {
			LocationService storage = (LocationService) resolveStorage(LocationService.class, "getEOIs" );

			// Passes the snapshot and filters given to the constructor straight through; an empty
			// result is wrapped the same way as any other.
			return new ClientResult( storage.findLocations( snapshotId, filters ) );
		} catch (Exception e) {
			return new ClientResult(e);
		}
	}
}
