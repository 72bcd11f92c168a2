/*
 * Stores and loads per-alias key material in AlternateStorageLib, using two records whose paths
 * come from AliasResolver. The primary record holds the key encrypted by a ChainedKeyProvider
 * built from another secret. The secondary record holds an IV followed by the key encrypted with a
 * caller-supplied Cipher. storeKeyWithCipher writes both records, storeKey re-encrypts only the
 * primary one, and the two load methods each read one record. Local plaintext and ciphertext
 * arrays are cleared once used.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.customstorage.AlternateStorageLib;
import hr.telleza.android.tokenbasesdk.dataModel.Pair2;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor;

import javax.crypto.Cipher;

public final class ApduSource implements TokenKeyRepository {
	private final AlternateStorageLib storage;
	private final AliasResolver nameResolver;

	@Override
	public final SecretCharBuffer loadKey(String alias, SecretCharBuffer key) throws TokenBaseException {
		// The given key is used to decrypt the primary record.
		byte[] kekdata = storage.loadData(primaryPath(alias));
		
		ChainedKeyProvider kek = new ChainedKeyProvider(key);
		byte[] data = kek.decrypt(kekdata, null);
		
		SecretCharBuffer result = new SecretCharBuffer(new SecretBytes(data));
		DataUtils.clearBytes(data);
		
		return result;
	}

	@Override
	public final SecretCharBuffer loadKeyWithCipher(String alias, Cipher kek) throws TokenBaseException {
		String path = secondaryPath(alias);
		byte[] data = storage.loadData(path);
		
		try {
			// The IV part is not passed to doFinal, so kek must already be set up for decryption
			// with the matching IV.
			Pair2<byte[], byte[]> segments = DataUtils.splitIvAndData(data);
			byte[] keydata = kek.doFinal(segments.getSecond());
			
			SecretCharBuffer result = new SecretCharBuffer(new SecretBytes(keydata));
			
			DataUtils.clearBytes(segments.getFirst());
			DataUtils.clearBytes(segments.getSecond());
			DataUtils.clearBytes(keydata);
			
			return result;
		} catch(Exception e) {
			// The platform keystore exception class is looked up by name. When it is the cause,
			// -190 is thrown; since that throw is not a ClassNotFoundException it leaves this
			// block, and every other failure maps to -32.
			try {
				Class<?> className = Class.forName("android.security.KeyStoreException");
				if(e.getCause() != null && e.getCause().getClass().equals(className)) 
					throw new TokenBaseException(-190);
			} catch(ClassNotFoundException ignore) {}
			
			throw new TokenBaseException(-32);
		}
	}

	@Override
	public final void storeKey(String alias, SecretCharBuffer oldKey, SecretCharBuffer newKey) throws TokenBaseException {
		// Only the primary record is re-encrypted, from the old key to the new one; the secondary
		// record is left as it is.
		CipherProcessor oldKekCipher = new ChainedKeyProvider(oldKey);
		CipherProcessor newKekCipher = new ChainedKeyProvider(newKey);
		
		String path = primaryPath(alias);
		byte[] data = storage.loadData(path);
		byte[] decrypted = oldKekCipher.decrypt(data, null);
		byte[] encrypted = newKekCipher.encrypt(decrypted, null);
		storage.save(path, encrypted);
		
		DataUtils.clearBytes(data);
		DataUtils.clearBytes(decrypted);
	}

	@Override
	public final void storeKeyWithCipher(String alias, SecretCharBuffer key, SecretCharBuffer newKey, Cipher kek) throws TokenBaseException {
		// The key's plaintext is obtained through IdentityCipher, then stored twice: under kek
		// with an IV prefix in the secondary record, and under newKey in the primary record.
		byte[] decrypted = key.getStorage().decryptWith(IdentityCipher.getInstance(), null);
		
		byte[] encrypted = encryptWithIv(kek, decrypted);
		
		ChainedKeyProvider newKekCipher = new ChainedKeyProvider(newKey);
		byte[] reencrypted = newKekCipher.encrypt(decrypted, null);
		DataUtils.clearBytes(decrypted);
		
		storage.save(secondaryPath(alias), encrypted);
		storage.save(primaryPath(alias), reencrypted);
		DataUtils.clearBytes(encrypted);
		DataUtils.clearBytes(reencrypted);
	}


	@Override
	public final boolean containsKey(String alias) {
		return storage.exists(secondaryPath(alias));
	}
	
	private static byte[] encryptWithIv(Cipher cipher, byte[] data) throws TokenBaseException {
		try {
			byte[] output = cipher.doFinal(data);
			byte[] iv = cipher.getIV();
			
			// The record layout is the IV followed by the ciphertext, e.g. a 12-byte IV and 32
			// bytes of output give a 44-byte record; splitIvAndData reads this layout in
			// loadKeyWithCipher and getEntry.
			byte[] result = new byte[iv.length + output.length];
			System.arraycopy(iv, 0, result, 0, iv.length);
			System.arraycopy(output, 0, result, iv.length, output.length);
			
			return result;
		} catch(Exception e) {
			throw new TokenBaseException(-32);
		}
	}

	public ApduSource(AlternateStorageLib storage, AliasResolver nameResolver) {
		this.storage = storage;
		this.nameResolver = nameResolver;
	}

	private String primaryPath(String alias) {
		return nameResolver.getTertiaryAlias(alias);
	}

	private String secondaryPath(String alias) {
		return nameResolver.getSecondaryAlias(alias);
	}

	@Override
	public final boolean isLocked(String alias) {
		// Reports locked when the primary record exists.
		return storage.exists(primaryPath(alias));
	}	

	@Override
	public final SecretBytes getEntry(String alias) throws TokenBaseException {
		String path = secondaryPath(alias);
		byte[] data = storage.loadData(path);
		// Returns the IV part of the secondary record, not the encrypted key.
		byte[] entry = DataUtils.splitIvAndData(data).getFirst();
		DataUtils.clearBytes(data);
		
		return new SecretBytes(entry);
	}

	@Override
	public final void removeKey(String alias) throws TokenBaseException {
		storage.remove(primaryPath(alias));
		storage.remove(secondaryPath(alias));
	}
}
