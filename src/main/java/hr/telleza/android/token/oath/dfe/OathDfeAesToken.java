/*
 * AES variant of the DFE token: it restores its serial number and slots from a stream through the
 * inherited fixed-data serializer, and replaces the inherited 3DES lock and unlock with AES. Both
 * directions rewrite each slot's seed and seed2 in place under one key. Locking saves the clear
 * seed length in the slot's attempt count so that unlocking can cut the padded plaintext back to
 * that size.
 */
package hr.telleza.android.token.oath.dfe;

import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.crypto.CryptoUtils;
import hr.telleza.android.utils.ByteArray;
import hr.telleza.android.utils.HexUtils;

import java.io.IOException;
import java.io.ObjectInput;
import java.util.Arrays;

public class OathDfeAesToken extends OathDfeToken {
	
	/**
	 * The implicit parent constructor runs first, and then serialNumber and slots are filled from
	 * the fixed-data layout at the start of the stream.
	 */
	public OathDfeAesToken(ObjectInput in) throws IOException, ClassNotFoundException {
        getFixedDataSerializer().readExternal(in);
	}
    
    @Override
	public int getLength() {
		return 16;
	}

	@Override
	protected boolean applyLockKey(byte[] lockKey) {
    	for (int i = 0; i < slots.size(); i++) {
			OathSlot slot = (OathSlot) slots.elementAt(i);
			
			boolean log = AppConfig2.debugEnabled;
			
			if(log)Log.d("OATHTOKEN_DFE7_AES","secret "+i+" before encrypt");
			
			// Only a count of zero or less is replaced by the seed length, so a 20-byte seed sets
			// it to 20; a positive count stays as it is.
			if(slot.getAttemptCount()<=0)
				slot.setAttemptCount(slot.getSeed().length);
			
			byte[] secret = CryptoUtils.padWithRandom(slot.getSeed());
			Arrays.fill(slot.getSeed(), (byte)0);
			
			
			if(log)Log.d("OATHTOKEN_DFE7_AES","secret "+i+" before encrypt after padding");
			
			slot.setSeed(CryptoUtils.encryptAesEcb(lockKey, secret, false));
			Arrays.fill(secret, (byte)0);
			
			byte[] counterBytes = CryptoUtils.encryptAesEcb(lockKey, slot.getSeed2(), false);
			Arrays.fill(slot.getSeed2(), (byte)0);
			slot.setSeed2(counterBytes);
			
			if(log)Log.d("OATHTOKEN_DFE7_AES","secret "+i+" after encrypt "+HexUtils.toHex(slot.getSeed()));
		}
		// The caller's key array is zeroed once every slot is done, so it cannot be reused
		// afterwards; with no slots the key is still zeroed and true is returned.
		Arrays.fill(lockKey, (byte)0);
		return true;
	}

	@Override
	protected boolean applyUnlockKey(byte[] unlockKey) {

		for (int i = 0; i < slots.size(); i++) {
			OathSlot slot = (OathSlot) slots.elementAt(i);
			
			boolean log = AppConfig2.debugEnabled;
			
			if(log)Log.d("OATHTOKEN_DFE7_AES","secret "+i+" before decrypt "+HexUtils.toHex(slot.getSeed()));

			byte[] secret = CryptoUtils.decryptAes(unlockKey, slot.getSeed());
			if(log)Log.d("OATHTOKEN_DFE7_AES","secret "+i+" after decrypt before trim");
			
			// With a recorded length such as 20, only bytes 0 to 19 of the decrypted buffer are
			// kept and the full buffer is zeroed; a count of zero or less leaves the whole
			// decrypted buffer as the seed.
			if(slot.getAttemptCount()>0){
				byte[] tempSecret = ByteArray.subArray(secret, 0, slot.getAttemptCount());
				Arrays.fill(secret, (byte)0);
				secret = tempSecret;
			}
			
			Arrays.fill(slot.getSeed(),(byte)0);
			slot.setSeed(secret);
			
			byte[] counterBytes = CryptoUtils.decryptAesEcb(unlockKey, slot.getSeed2(), false);
			Arrays.fill(slot.getSeed2(), (byte)0);
			slot.setSeed2(counterBytes);
			
			if(log)Log.d("OATHTOKEN_DFE7_AES","secret "+i+" after decrypt");
			
		}
		
		Arrays.fill(unlockKey, (byte)0);
		
		return true;
	}
}
