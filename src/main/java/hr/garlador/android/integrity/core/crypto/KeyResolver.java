/*
 * Contract that maps an IntegrityInfoOffline value to a java.security Key.
 */
package hr.garlador.android.integrity.core.crypto;

import hr.garlador.android.integrity.offline.IntegrityInfoOffline;

import java.security.Key;

public interface KeyResolver {

  Key resolveKey(IntegrityInfoOffline key);
}
