/*
 * Static helpers for AES and two-key Triple DES encryption and decryption through javax.crypto,
 * plus random key and padding generation from one shared SecureRandom. The short methods fix the
 * mode to ECB and choose PKCS7Padding or NoPadding before delegating to the general cipher
 * methods. Every cipher failure, including a bad key size or input length, is rethrown as an
 * unchecked RuntimeException that wraps the cause.
 */
package hr.telleza.android.crypto;

import hr.telleza.android.utils.HexUtils;
import hr.telleza.android.utils.ByteArray;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtils {

	/**
	 * Shared by every random helper; it falls back to the default SecureRandom when the SHA1PRNG
	 * algorithm is not available.
	 */
	static Random random;
	static {
		try {
			random = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			random = new SecureRandom(); 
		}
	}
	
	/**
	 * Decrypts raw ECB without padding, so the cipher text length must be a multiple of the
	 * 16-byte AES block.
	 */
	public static byte[] decryptAes(byte[] key, byte[] cipherText) {
		return decryptAesEcb(key, cipherText, false);
	}
	
	public static byte[] decryptAesEcb(byte[] key, byte[] cipherText, boolean withPadding) {
		return decryptAesWithOptions(key, null, cipherText, "ECB", withPadding ? "PKCS7Padding" : "NoPadding");
	}
	
	/**
	 * The transformation string is built from the arguments; for example, mode "CBC" and padding
	 * "PKCS7Padding" give "AES/CBC/PKCS7Padding". A null iv initialises the cipher without
	 * parameters, which suits ECB.
	 */
	public static byte[] decryptAesWithOptions(byte[] key, byte[] iv, byte[] cipherText, String mode, String padding) {
		try {
			Cipher cr = Cipher.getInstance(String.format("AES/%s/%s", mode, padding));
			SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
			if (iv != null) {
				cr.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iv));				
			} else {	
				cr.init(Cipher.DECRYPT_MODE, aesKey);
			}
			return cr.doFinal(cipherText);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] encryptAesEcb(byte[] key, byte[] plainText, boolean withPadding) {
		return encryptAesWithOptions(key, null, plainText, "ECB", withPadding ? "PKCS7Padding" : "NoPadding");
	}
	
	public static byte[] encryptAesWithOptions(byte[] key, byte[] iv, byte[] plainText, String mode, String padding) {
		try {
			Cipher cr = Cipher.getInstance(String.format("AES/%s/%s", mode, padding));			
			SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
			if (iv != null) {
				cr.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));				
			} else {	
				cr.init(Cipher.ENCRYPT_MODE, aesKey);
			}
			return cr.doFinal(plainText);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns two keys, each made by joining two random longs after converting them to bytes
	 * through their hex form.
	 */
	public static byte[][] generateRandomKeys() {
		byte res[][] = new byte[2][];
		long l1 = random.nextLong(), l2 = random.nextLong(), l3 = random.nextLong(), l4 = random.nextLong();
		res[0] = ByteArray.concat(HexUtils.fromHex(HexUtils.longToHex(l1)), HexUtils.fromHex(HexUtils.longToHex(l2))); 
		res[1] = ByteArray.concat(HexUtils.fromHex(HexUtils.longToHex(l3)), HexUtils.fromHex(HexUtils.longToHex(l4))); 
		return res;
	}
	
	public static void fillRandomBytes(byte[] arr) {
		random.nextBytes(arr);		
	}
	
	/**
	 * Rounds the length up to the next multiple of 16 and always adds at least one byte: 20 bytes
	 * become 32, 32 become 48, and an empty array becomes 16. The whole buffer is filled with
	 * random bytes first and the data is then copied over its start, so only the tail stays
	 * random.
	 */
	public static byte[] padWithRandom(byte[] data) {
		final int blockLen = 16;
		byte[] dataRndPadded = new byte[data.length + blockLen - (data.length % blockLen)];
		random.nextBytes(dataRndPadded);
		System.arraycopy(data, 0, dataRndPadded, 0, data.length);
		return dataRndPadded;
	}
	
	public static byte[] decrypt3Des(byte[] key, byte[] cipherText) {
		return decrypt3DesEcb(key, cipherText, false);
	}
	
	public static byte[] decrypt3DesEcb(byte[] key, byte[] cipherText, boolean withPadding) {
		// Accepts only 16-byte keys, that is two-key Triple DES; any other length fails before a
		// cipher is created.
		if (key.length != 16) {
			throw new RuntimeException("3DES key must be 128 bits long");
		}
		try {
			Cipher cr = withPadding ? 
					Cipher.getInstance("DESede/ECB/PKCS7Padding") : 
					Cipher.getInstance("DESede/ECB/NoPadding"); 
			cr.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
			return cr.doFinal(cipherText);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] encrypt3Des(byte[] key, byte[] plainText) {
		return encrypt3DesEcb(key, plainText, false);
	}	
	
	public static byte[] encrypt3DesEcb(byte[] key, byte[] plainText, boolean withPadding) {
		if (key.length != 16) {
			throw new RuntimeException("3DES key must be 128 bits length");
		}
		try {
			Cipher cr = withPadding ? 
					Cipher.getInstance("DESede/ECB/PKCS7Padding") : 
					Cipher.getInstance("DESede/ECB/NoPadding"); 
			cr.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
			return cr.doFinal(plainText);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
