/*
 * Contract that turns raw key bytes into an IntegrityInfoOffline value.
 */
package hr.garlador.android.integrity.core.crypto;

import hr.garlador.android.integrity.offline.IntegrityInfoOffline;

public interface KeyParser {

  IntegrityInfoOffline parseKey(byte[] key);
}
