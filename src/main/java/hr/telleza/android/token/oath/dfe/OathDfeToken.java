/*
 * Base DFE token that stores a serial number and a list of OathSlot entries in two streams and
 * locks or unlocks every slot's secrets with 3DES. The fixed-data stream holds a format version,
 * the serial number, a slot count and, for each slot, a field count followed by twelve typed
 * fields and any extras. The volatile stream holds only each slot's counter and counter2 plus the
 * server time offset, matched to slots by position, so the fixed data must be read first.
 * Subclasses override getLength and the two key methods while reusing this layout.
 */
package hr.telleza.android.token.oath.dfe;

import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.crypto.CryptoUtils;
import hr.telleza.android.serialization.TypedStreamCodec;
import hr.telleza.android.token.oath.OathToken;
import hr.telleza.android.utils.ArrayUtils2;
import hr.telleza.android.utils.ByteArray;
import hr.telleza.android.utils.HexUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

public class OathDfeToken extends OathToken {

	/**
	 * This value is written first in both the fixed and the volatile stream.
	 */
	private final int formatVersion = 1;
	private long interval = 1<<24;

	
	protected OathDfeToken() {		
	}
	
	/**
	 * The implicit parent constructor runs first, and then the slots read by the fixed-data
	 * serializer are appended to the inherited list.
	 */
	public OathDfeToken(ObjectInput in) throws IOException, ClassNotFoundException {
        getFixedDataSerializer().readExternal(in);						
	}

	private void readSlot(ObjectInput in, OathSlot slot) throws IOException {
		// This is the total field count stored for the slot; the twelve fields below are read
		// whatever it holds, and only a count above twelve reads more.
		int extraVersionsCount = (Integer) TypedStreamCodec.readObject(in);
		
		// Fields must be read in the same order, numbered 0 to 11, in which writeSlot writes them;
		// a value of another type in any position throws ClassCastException.
		slot.setDigits((Integer) TypedStreamCodec.readObject(in)); //0
		slot.setEnabled((Boolean) TypedStreamCodec.readObject(in)); //1
		slot.setLabel((String) TypedStreamCodec.readObject(in)); //2
		slot.setPinRetries((Integer) TypedStreamCodec.readObject(in)); //3
		slot.setPinLength((Integer) TypedStreamCodec.readObject(in)); //4
		slot.setCounter((Long) TypedStreamCodec.readObject(in)); //5
		// A stored value of the form S#T is split back into suite S and tag T by
		// OathSlot.setOcraSuite.
		slot.setOcraSuite((String) TypedStreamCodec.readObject(in)); //6
		slot.setSeed((byte[])TypedStreamCodec.readObject(in)); //7
		slot.setAttemptCount((Integer)TypedStreamCodec.readObject(in)); //8
		slot.setSessionCounter((Integer)TypedStreamCodec.readObject(in)); //9
		slot.setSeed2((byte[])TypedStreamCodec.readObject(in)); //10
		slot.setCounter2((byte[])TypedStreamCodec.readObject(in)); //11
		
		//dodatne verzije
		if(extraVersionsCount > 12){
			// The extra values are consumed so the stream lands on the next slot; for example, a
			// count of 14 reads two more objects.
			int n = extraVersionsCount-12;
			
			Object extras[] = new Object[n];
			for (int i = 0; i < n; i++) {
				extras[i] = TypedStreamCodec.readObject(in);
			}
		}
	}

	private void writeSlot(ObjectOutput out, OathSlot slot) throws IOException {
		TypedStreamCodec.writeObject(out,12 + ArrayUtils2.safeLength(slot.getExtras()));
		
		TypedStreamCodec.writeObject(out, slot.getDigits()); //0
		TypedStreamCodec.writeObject(out, slot.isEnabled()); //1
	
		TypedStreamCodec.writeObject(out, (slot.getLabel())); //2
		TypedStreamCodec.writeObject(out, slot.getPinRetries()); //3
		TypedStreamCodec.writeObject(out, slot.getPinLength()); //4
		TypedStreamCodec.writeObject(out, slot.getCounter()); //5
		String ocraSuite = slot.getOcraSuite();
		// A non-empty tag is appended after '#', so suite S with tag T is written as S#T; a null
		// or empty tag writes the suite alone.
		if(slot.getTag() != null && slot.getTag().length() > 0){
			ocraSuite+= '#'+slot.getTag();
		}
		TypedStreamCodec.writeObject(out, ocraSuite); //6
		TypedStreamCodec.writeObject(out,slot.getSeed()); //7
		
		TypedStreamCodec.writeObject(out, slot.getAttemptCount()); //8
		TypedStreamCodec.writeObject(out, slot.getSessionCounter()); //9
		
		TypedStreamCodec.writeObject(out, slot.getSeed2()); //10
		TypedStreamCodec.writeObject(out, slot.getCounter2()); //11
		
		//dodatne verzije
		for (int i = 0; i < ArrayUtils2.safeLength(slot.getExtras()); i++) {
			TypedStreamCodec.writeObject(out,slot.getExtras()[i]);
		}
				
	}

	@Override
	public Externalizable getFixedDataSerializer(){
    	
    	 // Each call returns a new Externalizable that reads and writes this token's serialNumber
    	 // and slots directly, keeping no state of its own.
    	 return new Externalizable() {
			
    		 @Override
    		 public void readExternal(ObjectInput in) throws IOException {
    			 	if(AppConfig2.debugEnabled)
    			 	{
    			 		Log.d("OATHTOKEN_DFE7","Read oath DFE getFixedDataSerializator token from file");
    			 		Log.v("OATHTOKEN_DFE7","input available="+in.available());
    			 	}
    			 	Integer version = (Integer) TypedStreamCodec.readObject(in);//File version
    			 	serialNumber = (String) TypedStreamCodec.readObject(in);
					int slotCount = (Integer) TypedStreamCodec.readObject(in);
					for (int i = 0; i < slotCount; i++) {
						OathSlot slot = new OathSlot();
						if(AppConfig2.debugEnabled)
						{
							Log.d("OATHTOKEN_DFE7","try to read slot "+(i+1));
							Log.v("OATHTOKEN_DFE7","input available="+in.available());
						}
						readSlot(in, slot);
						// Slots are appended to the existing list, so reading into a token that
						// already holds slots leaves the old ones in front.
						slots.addElement(slot);
					}
					if(AppConfig2.debugEnabled)
					{
						Log.d("OATHTOKEN_DFE7","Read oath DFE getFixedDataSerializator token from file sucess!");
						Log.v("OATHTOKEN_DFE7","input available="+in.available());
						Log.d("OATHTOKEN_DFE7",toString());
					}
    		 }
    		 
    		 @Override
    		 public void writeExternal(ObjectOutput out) throws IOException {
    			 	if(AppConfig2.debugEnabled)Log.d("OATHTOKEN_DFE7","Write oath DFE getFixedDataSerializator token to file");
    			 	
    				TypedStreamCodec.writeObject(out, formatVersion);//TokenFileVersion
    			 	
    			    TypedStreamCodec.writeObject(out,serialNumber);
    			    
					int slotCount = slots.size();
					TypedStreamCodec.writeObject(out, slotCount);

					for (int i = 0; i < slotCount; i++) {
						OathSlot slot = (OathSlot) slots.elementAt(i);
						writeSlot(out, slot);
					}
					
					if(AppConfig2.debugEnabled)
					{
						Log.d("OATHTOKEN_DFE7","Write oath DFE getFixedDataSerializator token to file sucess!");
						Log.d("OATHTOKEN_DFE7",toString());
					}
				}
    		 
        };
    }
    
    @Override
	public Externalizable getVolatileDataSerializer() {
		return new Externalizable() {
			@Override
			public void readExternal(ObjectInput in) throws IOException {
				if(AppConfig2.debugEnabled)Log.d("OATHTOKEN_DFE7","Read oath DFE getVolatileDataSerializator token from file");
				
				Integer version = (Integer) TypedStreamCodec.readObject(in);
				int slotCount = (Integer) TypedStreamCodec.readObject(in);
				for (int i = 0; i < slotCount; i++) {
					// Slots are looked up by position, so the fixed data must already have loaded
					// at least slotCount slots; otherwise elementAt throws
					// ArrayIndexOutOfBoundsException.
					OathSlot slot = (OathSlot) slots.elementAt(i);
					slot.setCounter((Long) TypedStreamCodec.readObject(in));
					slot.setCounter2((byte[])TypedStreamCodec.readObject(in));
				}
				// The offset is a raw long outside the typed codec and is written by writeLong; if
				// reading it fails for any reason, such as a stream that ends here, the offset
				// falls back to 0.
				try {
					serverTimeOffset = in.readLong();
				} catch (Throwable t) {
					serverTimeOffset = 0;
				}
				
				if(AppConfig2.debugEnabled)
				{
					Log.d("OATHTOKEN_DFE7","Read oath DFE getVolatileDataSerializator token from file sucess!");
					Log.d("OATHTOKEN_DFE7",toString());
				}

			}
			@Override
			public void writeExternal(ObjectOutput out) throws IOException {
				if(AppConfig2.debugEnabled)Log.d("OATHTOKEN_DFE7","Write oath DFE getVolatileDataSerializator token to file");
				
				TypedStreamCodec.writeObject(out, formatVersion);
				
				int slotCount = slots.size();
				TypedStreamCodec.writeObject(out,slotCount);
				for (int i = 0; i < slotCount; i++) {
					OathSlot slot = (OathSlot)slots.elementAt(i);
					
					TypedStreamCodec.writeObject(out,slot.getCounter());
					TypedStreamCodec.writeObject(out,slot.getCounter2());
				}
				out.writeLong(serverTimeOffset);
				
				if(AppConfig2.debugEnabled)
				{
					Log.d("OATHTOKEN_DFE7","Write oath DFE getVolatileDataSerializator token to file sucess!");
					Log.d("OATHTOKEN_DFE7",toString());
				}
				
			}
		};
	}
	
	private int[][] bitPatterns= new int[][]{
	            new int[]{ 0, 0},
	            new int[]{ 0, 1},
	            new int[]{ 1, 0},
	            new int[]{ 1, 1}
	    };   
    
    protected byte[]keyMaterial=null;
	
    @Override
	protected boolean applyLockKey(byte[] lockKey) {
    	for (int i = 0; i < slots.size(); i++) {
			OathSlot slot = (OathSlot) slots.elementAt(i);
			
			boolean log = AppConfig2.debugEnabled;
			
			if(log)Log.d("OATHTOKEN_DFE7","secret "+i+" before encrypt");

			// The attempt count holds the clear seed length: only zero or less is replaced, so a
			// 20-byte seed stores 20, which applyUnlockKey later uses to trim the padded
			// plaintext.
			if(slot.getAttemptCount()<=0){
				slot.setAttemptCount(slot.getSeed().length);
			}
			
			byte[] secret = CryptoUtils.padWithRandom(slot.getSeed());
			// The seed is zeroed only after padWithRandom has produced secret, because secret is
			// what gets encrypted next.
			Arrays.fill(slot.getSeed(), (byte)0);
			
			
			if(log)Log.d("OATHTOKEN_DFE7","secret "+i+" before encrypt after padding");
			
			slot.setSeed(CryptoUtils.encrypt3DesEcb(lockKey, secret, false));
			Arrays.fill(secret, (byte)0);
			
			// seed2 is encrypted as it stands, with no padding and no recorded length, so
			// decrypting it returns the stored value untrimmed.
			byte[] counterBytes = CryptoUtils.encrypt3DesEcb(lockKey, slot.getSeed2(), false);
			Arrays.fill(slot.getSeed2(),(byte)0);
			slot.setSeed2(counterBytes);
			
			if(log)Log.d("OATHTOKEN_DFE7","secret "+i+" after encrypt "+HexUtils.toHex(slot.getSeed()));
		}
		// The caller's key is wiped once every slot is done and must not be reused; with no slots
		// it is still wiped and true is returned.
		Arrays.fill(lockKey, (byte)0);
		return true;
	}

	@Override
	protected boolean applyUnlockKey(byte[] unlockKey) {

		for (int i = 0; i < slots.size(); i++) {
			OathSlot slot = (OathSlot) slots.elementAt(i);
			
			boolean log = AppConfig2.debugEnabled;
			
			if(log)Log.d("OATHTOKEN_DFE7","secret "+i+" before decrypt "+HexUtils.toHex(slot.getSeed()));

			byte[] secret = CryptoUtils.decrypt3DesEcb(unlockKey, slot.getSeed(), false);
			
			if(log)Log.d("OATHTOKEN_DFE7","secret "+i+" after decrypt before trim");

			
			// A positive count such as 20 keeps bytes 0 to 19 and zeroes the full decrypted
			// buffer; zero or less keeps the whole buffer as the seed.
			if(slot.getAttemptCount()>0){
				byte[] tempSecret = ByteArray.subArray(secret, 0, slot.getAttemptCount());
				
				Arrays.fill(secret, (byte)0);
				secret =tempSecret;
			}
			
			Arrays.fill(slot.getSeed(),(byte)0);
			slot.setSeed(secret);
			
			byte[] counterBytes = CryptoUtils.decrypt3DesEcb(unlockKey, slot.getSeed2(), false);
			Arrays.fill(slot.getSeed2(),(byte)0);
			slot.setSeed2(counterBytes);
			
			if(log)Log.d("OATHTOKEN_DFE7","secret "+i+" after decrypt");
			
		}
		
		Arrays.fill(unlockKey, (byte)0);
		
		return true;
	}
}
