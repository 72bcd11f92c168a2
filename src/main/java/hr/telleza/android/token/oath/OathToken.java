/*
 * OATH token that keeps a list of OathTokenData slots, each with a seed, counter, label, OCRA
 * suite and flags. A slot is picked by the value in its digits field: plain codes use the slot
 * holding 1 and OCRA signing uses the slot holding 3. Generating a code reads the slot's seed, may
 * advance its counter and then calls the onStateChanged hook. Saved state is split into a fixed
 * block (version, serial, full slots, attempt counts) and a volatile block (counters by position,
 * server time offset). The volatile block must be read after the fixed block has filled the slots.
 * Locking and unlocking encrypt or decrypt every seed in place under the user PIN.
 */
package hr.telleza.android.token.oath;

import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.crypto.CryptoUtils;
import hr.telleza.android.token.BaseToken;
import hr.telleza.android.utils.ByteArray;
import hr.telleza.android.utils.SecureCharSequence;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Token koji se može koristiti za OATH HOTP, TOTP i OCRA ovjeru.
 */
public class OathToken extends BaseToken {
	/**
	 * Saved with writeUTF by the fixed serializer, which throws on null, so it must be set before
	 * saving.
	 */
	protected String serialNumber;
	/**
	 * Slot position links the fixed and volatile streams, because counters are saved and restored
	 * purely by index.
	 */
	public Vector slots = new Vector();

	/**
	 * Leading int of both the fixed and the volatile stream.
	 */
	private final int version = 1;

	protected OathToken() {
		super();
	}

	/**
	 * The base class reads its data first, then the fixed serializer appends the serial number and
	 * slots from the same stream.
	 */
	public OathToken(ObjectInput in) throws IOException, ClassNotFoundException {
		super(in);
		getFixedDataSerializer().readExternal(in);
	}

	/**
	 * The field order must match readSlot exactly. Attempt counts are not part of a slot record;
	 * they follow after all slots.
	 */
	private void writeSlot(ObjectOutput out, OathTokenData slot) throws IOException {
		out.writeInt(slot.getDigits());
		out.writeBoolean(slot.isEnabled());
		writeNullableUtf(out, slot.getLabel());
		out.writeInt(slot.getPinRetries());
		out.writeInt(slot.getPinLength());
		out.writeLong(slot.getCounter());
		writeNullableUtf(out, slot.getOcraSuite());
		writeByteArray(out, slot.getSeed());
        out.writeInt(slot.getSessionCounter());
	}

	private void readSlot(ObjectInput in, OathTokenData slot) throws IOException {
		slot.setDigits(in.readInt());
		slot.setEnabled(in.readBoolean());
		slot.setLabel(readNullableUtf(in));
		slot.setPinRetries(in.readInt());
		slot.setPinLength(in.readInt());
		slot.setCounter(in.readLong());
		slot.setOcraSuite(readNullableUtf(in));
		slot.setSeed(readByteArray(in));
        slot.setSessionCounter(in.readInt());
	}

	protected void writeNullableUtf(ObjectOutput out, String s) throws IOException {
		// Null, empty or whitespace-only strings become the marker "<null>". readNullableUtf turns
		// that marker, in any letter case, back into null.
		out.writeUTF(s == null || s.trim().length() == 0 ? "<null>" : s);
	}

	protected void writeByteArray(ObjectOutput out, byte[] seed) throws IOException {
		// Length-prefixed format of an int count followed by the raw bytes, read back by
		// readByteArray.
		out.writeInt(seed.length);
		out.write(seed);
	}

	protected String readNullableUtf(ObjectInput in) throws IOException {
		String lab = in.readUTF();
		return "<null>".equalsIgnoreCase(lab) ? null : lab;
	}

	protected byte[] readByteArray(ObjectInput in) throws IOException {
		int len = in.readInt();
		byte[] was = new byte[len];
		// readFully throws EOFException if the stream ends before the stored length.
		in.readFully(was, 0, len);
		return was;
	}

	@Override
	public SecureCharSequence generateCodeWithData(String signData){
		// The single string becomes the one-element data list for the OCRA slot.
		return computeOcra(new String[]{signData});
	}
	
	private SecureCharSequence computeOcra(String[] signData) {

		long now = System.currentTimeMillis();
		// findSlotIndex throws when no slot has digits value 3, before the data is checked.
		int idx = findSlotIndex(3);
		OathTokenData slot = (OathTokenData) slots.elementAt(idx);

		if (signData == null || signData.length == 0) throw new NullPointerException("Invalid number of MAC data");

		int maxAttempts = slot.getPinRetries();
		// readQLength throws when the suite has no Q part, so such a slot fails before any code is
		// computed.
		int qLen = readQLength(slot);

		StringBuffer sb = new StringBuffer();
		// Parts are joined with no separator, and a null part aborts the whole call.
		for (int i = 0; i < signData.length; i++) {
			String dato =  signData[i];
			if(dato == null) throw new NullPointerException("MAC data is null");
			sb.append(dato);
		}

		boolean timeStep =  slot.hasTimeStep();
		boolean hasCounter =  slot.hasCounter();

		long adjTotp = 0;
		// Whole time steps including the server offset; for example, unix time 1000, offset 20 and
		// step 30 give 1020 / 30 = 34.
		if (timeStep) {
			long unixTime = now/1000;
			adjTotp = (unixTime + getServerTimeOffset()) / slot.getTimeStep();
		}

		long counter = slot.getCounter();

		// The counter is passed as a decimal string even when the suite does not use it.
		SecureCharSequence res = OcraAlgorithm.generateOtp(slot.getOcraSuite(), slot.getSeed(), String.valueOf(counter), sb.toString(), null, null, adjTotp, false);
		// Only suites with a counter advance the stored counter and trigger the hook; other suites
		// leave slot state untouched.
		if (hasCounter) {
			slot.setCounter(counter + 1);
			onStateChanged();
		}
		
		return res;
	}

	/**
	 * Takes the lower-cased text after the last colon, finds the first 'q' and parses the two
	 * characters after the next one. For example, "OCRA-1:HOTP-SHA1-6:QN08" becomes "qn08" and
	 * yields 8. Non-digits there throw NumberFormatException.
	 */
	private int readQLength(OathTokenData slot) {
        String suite = slot.getOcraSuite().toLowerCase();
        suite = suite.substring(suite.lastIndexOf(':') + 1);

        int n = suite.indexOf("q");
        if (n == -1) throw new RuntimeException("Mandatory Q missing in OCRA suite");
        return Integer.parseInt(suite.substring(n + 2, n + 4));
    }

    @Override
    public SecureCharSequence generateCode() {

        // Plain codes use the slot whose digits value is 1; findSlotIndex throws if there is none.
        int idx = findSlotIndex(1);
        OathTokenData slot = (OathTokenData) slots.elementAt(idx);

        long counter;
        // The label selects the mode: "TOTP" derives the counter from the clock, and any other
        // label uses the stored counter.
        if ("TOTP".equals(slot.getLabel())) {
        	if(AppConfig2.debugEnabled){
        		Log.e("OATHTOKEN", "Time based OTP: timeStep: "+slot.getTimeStep()+"sec");
        	}
            // The offset is in seconds and is added before dividing; for example, 90 seconds with
            // a 30-second step gives counter 3.
            long now = (System.currentTimeMillis() / 1000) + getServerTimeOffset();
            counter = now / slot.getTimeStep();
        } else {
            counter = slot.getCounter();
        }
		
		// The pin length is the digit count, the enabled flag adds a check digit, and the session
		// counter can fix the truncation offset.
		SecureCharSequence res = OtpCalculator.generateHotp(slot.getSeed(), counter, slot.getPinLength(),
				slot.isEnabled(), slot.getSessionCounter());
        // Only "HOTP" stores counter + 1. TOTP stores the time counter it used, other labels store
        // the same value back, and the hook runs in every case.
        slot.setCounter("HOTP".equals(slot.getLabel()) ? counter + 1 : counter);
        onStateChanged();

		return res;
	}

	@Override
	public Externalizable getFixedDataSerializer() {
		return new Externalizable() {

			public void writeExternal(ObjectOutput out) throws IOException {
				if(AppConfig2.debugEnabled) Log.d("OATHTOKEN", "Write oath getFixedDataSerializator token to file");
				// Layout: version, serial, slot count, each slot record, then one attempt count
				// per slot.
				out.writeInt(version);
				out.writeUTF(serialNumber);
				int size = slots.size();
				out.writeInt(size);
				for (int i = 0; i < size; i++) {
					OathTokenData slot = (OathTokenData) slots.elementAt(i);
					writeSlot(out, slot);
				}
				//AttemptCounter
				for (int i = 0; i < size; i++) {
					out.writeInt(((OathTokenData) slots.elementAt(i)).getAttemptCount());
				}
				if(AppConfig2.debugEnabled){
					Log.d("OATHTOKEN", "Write oath getFixedDataSerializator token to file sucess!");
					Log.d("OATHTOKEN", toString());
				}
			}

			public void readExternal(ObjectInput in) throws IOException {
				if(AppConfig2.debugEnabled){
					Log.d("OATHTOKEN", "Read oath getFixedDataSerializator token from file");
					Log.v("OATHTOKEN", "input available="+in.available());
				}
				int subVersion = in.readInt();
				serialNumber = in.readUTF();
				int nrOfSlots = in.readInt();
				//Load each slot
				for (int i = 0; i < nrOfSlots; i++) {
					OathTokenData slot = new OathTokenData();
					if(AppConfig2.debugEnabled){
						Log.d("OATHTOKEN", "try to read slot "+(i+1));
						Log.v("OATHTOKEN", "input available="+in.available());
					}
					readSlot(in, slot);
					slots.addElement(slot);
				}
				//AttemptCounter, only if still present in the stream
				for (int i = 0; i < nrOfSlots; i++) {
					// Attempt counts are optional trailing data, checked per slot with
					// available(). A stream that lacks them leaves those counts as OathTokenData
					// initialises them.
					if ( in.available() > 0 ) {
						((OathTokenData) slots.elementAt(i)).setAttemptCount(in.readInt());
					}
				}
				if(AppConfig2.debugEnabled){
					Log.d("OATHTOKEN", "Read oath getFixedDataSerializator token from file sucess!");
					Log.v("OATHTOKEN", "input available="+in.available());
					Log.d("OATHTOKEN", toString());
				}
			}

		};
	}

	@Override
	public int getLength() {
		return 16;
	}

    @Override
    public int getDataLength() {
        // Reports the OCRA Q length, so it throws when there is no OCRA slot or its suite has no Q
        // part.
        return getSlotQLength();
    }

	@Override
	public String getSerialNumber() {
		return serialNumber;
	}

	@Override
	public Externalizable getVolatileDataSerializer() {
		return new Externalizable() {
			public void writeExternal(ObjectOutput out) throws IOException {
                if(AppConfig2.debugEnabled)
				Log.d("OATHTOKEN", "Write oath getVolatileDataSerializator token to file");
				// Counters are written by slot position, then the server time offset.
				out.writeInt(version);
				int size = slots.size();
				out.writeInt(size);
				for (int i = 0; i < size; i++) {
					out.writeLong(((OathTokenData) slots.elementAt(i)).getCounter());
				}
				out.writeLong(serverTimeOffset);
                if (AppConfig2.debugEnabled) {
				Log.d("OATHTOKEN", "Write oath getVolatileDataSerializator token to file sucess!");
				Log.d("OATHTOKEN", toString());
                }

			}

			public void readExternal(ObjectInput in) throws IOException {
                if(AppConfig2.debugEnabled)
				Log.d("OATHTOKEN", "Read oath getVolatileDataSerializator token from file");
				int subVersion = in.readInt();
				int nrOfSlots = in.readInt();
				// The slots must already hold at least nrOfSlots entries from the fixed block, or
				// elementAt throws.
				for (int i = 0; i < nrOfSlots; i++) {
                    ((OathTokenData) slots.elementAt(i)).setCounter(in.readLong());
				}
				// A stream that ends before the offset, or any other failure reading it, sets the
				// offset to 0 instead of failing the load.
				try {
					serverTimeOffset = in.readLong();
				} catch (Throwable th) {
					serverTimeOffset = 0;
				}
                if (AppConfig2.debugEnabled) {
				Log.d("OATHTOKEN", "Read oath getVolatileDataSerializator token from file sucess!");
				Log.d("OATHTOKEN", toString());
                }
			}
		};
	}

	@Override
	protected boolean applyLockKey(byte[] userPin) {
		for (int k = 0; k < slots.size(); k++) {
			OathTokenData slot = (OathTokenData) slots.elementAt(k);
			if (AppConfig2.debugEnabled) Log.d("OATHTOKEN", "secret " + k + " before encrypt, length " + slot.getSeed().length);
			// The seed length is stored once in the attempt count so that unlock can strip the
			// random padding; the plain seed, padded copy and PIN are zeroed as in the AES
			// variant.
			if(slot.getAttemptCount() <= 0){
				slot.setAttemptCount(slot.getSeed().length);
			}
			byte[] pad = CryptoUtils.padWithRandom(slot.getSeed());
            byte[] seed = slot.getSeed();
            Arrays.fill(seed, (byte) 0);
			if (AppConfig2.debugEnabled) Log.d("OATHTOKEN", "secret " + k + " before encrypt after padding, length " + pad.length);
			slot.setSeed(CryptoUtils.encrypt3DesEcb(userPin, pad, false));
			Arrays.fill(pad, (byte) 0);
			if (AppConfig2.debugEnabled) Log.d("OATHTOKEN", "secret " + k + " after encrypt, length " + slot.getSeed().length);
		}
		Arrays.fill(userPin, (byte) 0);
		return true;
	}

	@Override
	protected boolean applyUnlockKey(byte[] userPin) {
		for (int k = 0; k < slots.size(); k++) {
			OathTokenData slot = (OathTokenData) slots.elementAt(k);
			if (AppConfig2.debugEnabled) Log.d("OATHTOKEN", "secret " + k + " before decrypt, length " + slot.getSeed().length);
			// The decrypted bytes carry the padding and are trimmed only when a positive length
			// was recorded.
			byte[] orig = CryptoUtils.decrypt3DesEcb(userPin, slot.getSeed(), false);
			if (AppConfig2.debugEnabled) Log.d("OATHTOKEN", "secret " + k + " after decrypt before trim, length " + orig.length);
			if(slot.getAttemptCount() > 0){
				byte[] origOrg = ByteArray.subArray(orig, 0, slot.getAttemptCount());
	            Arrays.fill(orig, (byte) 0);
				orig = origOrg;
			}
            byte[] seed = slot.getSeed();
            Arrays.fill(seed, (byte) 0);
			slot.setSeed(orig);
			if (AppConfig2.debugEnabled) Log.d("OATHTOKEN", "secret " + k + " after decrypt, length " + slot.getSeed().length);
		}
		Arrays.fill(userPin, (byte) 0);
		return true;
	}

	/**
	 * Empty hook called after code generation updates slot counters.
	 */
	protected void onStateChanged() {

	}

	protected long getServerTimeOffset() {
		return serverTimeOffset;
	}

    /**
     * Looks up the OCRA slot (digits value 3) and parses its Q length.
     */
    public int getSlotQLength() {
        int idx = findSlotIndex(3);
        return readQLength((OathTokenData) slots.elementAt(idx));
    }

	@Override
	public void release() {
		Enumeration en = slots.elements();
		while (en.hasMoreElements()) {
			((OathTokenData) en.nextElement()).clear();
		}
	}

	/**
	 * Seconds added to the device clock for time-based counters; saved and restored by the
	 * volatile serializer.
	 */
	protected long serverTimeOffset = 0;

	/**
	 * Returns the position of the first slot whose digits value equals mask; idx always equals i
	 * at that point. If nothing matches, it throws.
	 */
	protected int findSlotIndex(int mask) {
		int idx = 0;
		for (int i = 0; i < slots.size(); i++) {
			OathTokenData slot = (OathTokenData) slots.elementAt(i);
			int digits = slot.getDigits();
			if (digits == mask) {
				return idx;
			} else {
				idx++;
			}
		}
		throw new RuntimeException("Slot data for authentication type \"" + mask + "\" not found");
	}
}
