/*
 * Variant of the OATH token that protects every slot seed with the user PIN using the CryptoUtils
 * AES calls instead of the 3DES calls. On lock, each seed is padded with random bytes and
 * encrypted. On unlock, it is decrypted and cut back to the length remembered in the slot's
 * attempt count. Reading the stream and generating codes are inherited from OathToken.
 */
package hr.telleza.android.token.oath;

import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.crypto.CryptoUtils;
import hr.telleza.android.utils.ByteArray;

import java.io.IOException;
import java.io.ObjectInput;
import java.util.Arrays;

/**
 * OATH token čije se tajne štite AES ključem.
 */
public class OathAesToken extends OathToken {

	public OathAesToken(ObjectInput in) throws IOException, ClassNotFoundException {
		super(in);
	}

	@Override
	public int getLength() {
		return 16;
	}

	@Override
	protected boolean applyLockKey(byte[] userPin) {
		for (int k = 0; k < slots.size(); k++) {
			OathTokenData slot = (OathTokenData) slots.elementAt(k);
			if (AppConfig2.debugEnabled) Log.d("OATHTOKEN_AES", "secret " + k + " before encrypt, length " + slot.getSeed().length);
			// The attempt count holds the plain seed length and is recorded only while it is zero
			// or negative, so it survives later lock cycles. For example, a 20-byte seed that
			// comes back from decryption with padding is cut to its first 20 bytes.
			if (slot.getAttemptCount() <= 0) slot.setAttemptCount(slot.getSeed().length);
			byte[] pad = CryptoUtils.padWithRandom(slot.getSeed());
			byte[] seed = slot.getSeed();
			// The plain seed is zeroed in place once the padded copy exists, and the padded copy
			// is zeroed after encryption.
			Arrays.fill(seed, (byte) 0);
			if (AppConfig2.debugEnabled) Log.d("OATHTOKEN_AES", "secret " + k + " before encrypt after padding, length " + pad.length);
			slot.setSeed(CryptoUtils.encryptAesEcb(userPin, pad, false));
			Arrays.fill(pad, (byte) 0);
			if (AppConfig2.debugEnabled) Log.d("OATHTOKEN_AES", "secret " + k + " after encrypt, length " + slot.getSeed().length);
		}
		// The PIN array is zeroed, so the caller cannot reuse it after locking.
		Arrays.fill(userPin, (byte) 0);
		return true;
	}

	@Override
	protected boolean applyUnlockKey(byte[] userPin) {
		for (int k = 0; k < slots.size(); k++) {
			OathTokenData slot = (OathTokenData) slots.elementAt(k);
			if (AppConfig2.debugEnabled) Log.d("OATHTOKEN_AES", "secret " + k + " before decrypt, length " + slot.getSeed().length);
			// The decrypted bytes still contain the random padding until the trim below.
			byte[] orig = CryptoUtils.decryptAes(userPin, slot.getSeed());
			if (AppConfig2.debugEnabled) Log.d("OATHTOKEN_AES", "secret " + k + " after decrypt before trim, length " + orig.length);
			// A non-positive attempt count leaves the decrypted bytes untrimmed.
			if (slot.getAttemptCount() > 0) {
				byte[] origOrg = ByteArray.subArray(orig, 0, slot.getAttemptCount());
				Arrays.fill(orig, (byte) 0);
				orig = origOrg;
			}
			byte[] seed = slot.getSeed();
			Arrays.fill(seed, (byte) 0);
			slot.setSeed(orig);
			if (AppConfig2.debugEnabled) Log.d("OATHTOKEN_AES", "secret " + k + " after decrypt, length " + slot.getSeed().length);
		}
		Arrays.fill(userPin, (byte) 0);
		return true;
	}

}
