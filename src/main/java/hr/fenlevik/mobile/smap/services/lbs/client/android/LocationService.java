/*
 * Declares findLocations, which takes a Long and a list and returns SyncData, alongside whatever
 * Storage declares.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android;

import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.SyncData;

import java.util.ArrayList;

public interface LocationService extends Storage {

	SyncData findLocations(Long lastSync, ArrayList types);
	
}
