/*
 * Declares a single operation that locks or unlocks using a PIN, a key id and an iteration count,
 * and returns bytes.
 */
package hr.telleza.android.crypto;

import hr.telleza.android.utils.SecureCharSequence;

public interface LockProcessor {
	
	public enum LockAction {
		UNKNOWN, LOCK, UNLOCK
	};
			
	byte[] process(LockAction action, SecureCharSequence pin, String unlockKeyId, int iterations);

}
