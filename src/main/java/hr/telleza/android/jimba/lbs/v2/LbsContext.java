/*
 * Gives LbsDataStore a client id and the preferences where per-client snapshot ids are kept.
 */
package hr.telleza.android.jimba.lbs.v2;

import android.content.SharedPreferences;

public interface LbsContext {
	public String getClientId();
	public SharedPreferences getPreferences();
}
