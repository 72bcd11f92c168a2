/*
 * Derives numBytes of key material from a password-keyed MAC, a salt and an iteration count, one
 * MAC-sized block at a time.
 */
package hr.telleza.android.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/*
 * PBKDF2 key derivation over the given MAC.
 */
public abstract class Pbkdf2 {

	public static void fillPbkdf2Key(Mac mac, byte[] salt, int itcount, byte[] derivedKey, int numBytes) throws GeneralSecurityException {
		int hlen = mac.getMacLength();
		// The derived length is capped at (2^32 - 1) MAC lengths, the most that a four-byte block
		// counter can address.
		if (numBytes > (((Math.pow(2, 32) - 1) * hlen))) {
			throw new GeneralSecurityException("Requested key length too long");
		}
		byte T[] = new byte [hlen];
		byte U[] = new byte [hlen];

		byte[] j = new byte [salt.length + 4];
		// With a 32-byte MAC and 40 requested bytes, numBlocks is 2 and leftBytes is 8, so only
		// the first 8 bytes of the second block are kept.
		int numBlocks = (int) Math.ceil((double)numBytes / hlen);
		int leftBytes = numBytes - (numBlocks - 1) * hlen;
		System.arraycopy(salt, 0, j, 0, salt.length);
		for (int block = 1; block <= numBlocks; ++block) {
			// Appends the one-based block number to the salt in big-endian order; the salt part
			// itself is copied only once, before the loop.
			j[salt.length] = (byte) ((block >> 24) & 0xff);
			j[salt.length + 1] = (byte) ((block >> 16) & 0xff);
			j[salt.length + 2] = (byte) ((block >> 8) & 0xff);
			j[salt.length + 3] = (byte) (block & 0xff);
			mac.update(j);

			// doFinal resets the MAC, so each U is a fresh MAC of the previous U, and T holds
			// their running XOR; an itcount of 1 or less keeps just the first U.
			mac.doFinal(U, 0);
			System.arraycopy(U, 0, T, 0, hlen);
			for (int i = 1; i < itcount; i++) {
				mac.update(U);
				mac.doFinal(U, 0);
				for (int k = 0; k < hlen; k++) {
					T[k] ^= U[k];
				}
			}

			System.arraycopy(T, 0, derivedKey, (block - 1) * hlen, block == numBlocks ? leftBytes : hlen);
		}
	}

	public static byte[] pbkdf2(String macAlgo, byte[] pw, byte[] salt, int itcount, int numBytes) throws GeneralSecurityException {
		Mac mac = Mac.getInstance(macAlgo);
		mac.init(new SecretKeySpec(pw, macAlgo));
		byte[] derivedKey = new byte[numBytes];
		fillPbkdf2Key(mac, salt, itcount, derivedKey, numBytes);
		return derivedKey;
	}
	
}
