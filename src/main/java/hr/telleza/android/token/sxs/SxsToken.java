/*
 * Keeps a token's slots as two index-paired arrays, a frame bundle and its key material, and
 * builds codes from them. The constructor reads the base state and then the fixed-data stream,
 * which becomes a TokenState that restoreSlots turns into the arrays. snapshot does the reverse
 * when fixed data is written. A separate volatile stream holds the event counter and time offset.
 * generateCode uses the slot whose value is 1, and generateCodeWithData the slot whose value is 3.
 * The lock and unlock methods encrypt or decrypt each slot's key bytes with a password and hand
 * the new arrays back to the bundle.
 */
package hr.telleza.android.token.sxs;

import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.crypto.CryptoUtils;
import hr.telleza.android.token.BaseToken;
import hr.telleza.android.utils.ArrayUtils2;
import hr.telleza.android.utils.HexUtils;
import hr.telleza.android.utils.SecureCharSequence;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class SxsToken extends BaseToken {

    /**
     * Always the same length as keys; a slot is usable only when both entries at an index are
     * non-null.
     */
    private FrameBundle[] slots = null;
    private KeyMaterial[] keys = null;

    /**
     * Counter for counter-based codes; each such code uses the current value and then adds one.
     */
    private long otpEventCount = 0;
    private String tokenId = null;

    /**
     * Stored in the volatile data and passed, times 1000, to each time-stamped frame built in
     * restoreSlots.
     */
    private long timeOffset = 0;

    public SxsToken(ObjectInput in) throws IOException, ClassNotFoundException {
        super(in);
        getFixedDataSerializer().readExternal(in);
    }

    /**
     * Rebuilds every slot from a TokenState and drops all previous state first, so old and new
     * slots are never mixed.
     */
    private void restoreSlots(TokenState state) {

        clear();

        try {
            tokenId = state.getTokenId();
            int numOfSlots = ArrayUtils2.safeLength(state.getSlots());

            slots = new FrameBundle[numOfSlots];
            keys = new KeyMaterial[numOfSlots];

            for (int i = 0; i < numOfSlots; ++i) {
                SerializedState slot = state.getSlots()[i];
                // A null entry in the state leaves nulls at that index in both arrays, and the
                // lookups skip those indices.
                if (slot != null) {
                    keys[i] = new KeyMaterial();
                    keys[i].keyBytes = slot.dataA;
                    // The key counts as valid only when the second key array is present.
                    keys[i].valid = slot.dataB != null;
                    keys[i].ivBytes = slot.dataB;
                    keys[i].expiry = slot.counter;

                    // The field-id count sets the set's size, so the value and flag arrays must be
                    // at least that long or the copy throws.
                    FlagSet data = new FlagSet(slot.fieldIds.length);
                    data.count = slot.tag;

                    for (int j = 0; j < slot.fieldIds.length; ++j) {
                        data.setFieldA(j, slot.fieldIds[j]);
                        data.setFieldB(j, slot.fieldValues[j]);
                        data.setFlag(j, slot.fieldFlags[j]);
                    }

                    ParamTriple flags = new ParamTriple(slot.mode, slot.enabled, slot.checksum);

                    ResponseCalculator algo = null;
                    // Version 1 slots get a counter frame or a date frame, depending on their
                    // timestamp; every other version gets a time-stamped frame. With a time offset
                    // of 30, that frame receives 30000.
                    if (slot.version == 1) {
                        int alg = resolveSlotType(slot.timestamp);
                        if (alg == 2)
                            algo = new CounterFrame((int) slot.timestamp);
                        else if (alg == 1)
                            algo = new DateFrame((int) slot.timestamp);
                    } else
                        algo = new TimeStampedFrame((int) slot.timestamp, getTimeOffset() * 1000l);

                    slots[i] = new FrameBundle(data, flags, algo);
                    slots[i].setValue(slot.version);
                    // Hands the key to the bundle once its parameters, flags and strategy are set.
                    slots[i].apply(keys[i]);
                }

            }
        } finally {
            if (!hasTypeTwoSlot())
                // a token without a usable type 2 slot is discarded
                clear();
        }
    }

    /**
     * Leaves the object with no slots; findSlotIndex must not run afterwards, because it reads
     * slots.length.
     */
    private void clear() {
        tokenId = null;
        slots = null;
        keys = null;
    }

    /**
     * Returns the first index whose bundle value matches and whose key is present, or -1 when none
     * does.
     */
    private int findSlotIndex(int value) {
        for (int i = 0; i < slots.length; ++i) {
            if (slots[i] != null && slots[i].getValue() == value && keys[i] != null)
                return i;
        }
        return -1;
    }

    private long getTimeOffset() {
        return timeOffset;
    }

    /**
     * Only this one timestamp selects type 2 (counter-based); any other value gives type 1
     * (date-based).
     */
    private int resolveSlotType(long timestamp) {
        if (timestamp == 26624L)
            return 2;
        return 1;
    }

    /**
     * Turns the paired arrays back into a TokenState, copying keys, field data, flags, the
     * strategy's flags and the slot value.
     */
    private TokenState snapshot() {

        Vector<SerializedState> vslot = new Vector<SerializedState>();

        for (int i = 0; i < slots.length; ++i) {
            // A slot that throws here, for example one with a null bundle or key, is left out of
            // the snapshot, so the saved state can hold fewer slots than the arrays.
            try {

                SerializedState slot = new SerializedState();

                slot.dataA = keys[i].keyBytes;
                slot.dataB = keys[i].ivBytes;
                slot.counter = keys[i].expiry;

                FlagSet data = slots[i].getParams();
                slot.fieldIds = new int[data.getSize()];
                slot.fieldValues = new int[data.getSize()];
                slot.fieldFlags = new boolean[data.getSize()];

                for (int j = 0; j < data.getSize(); ++j) {
                    slot.fieldIds[j] = data.getFieldA(j);
                    slot.fieldValues[j] = data.getFieldB(j);
                    slot.fieldFlags[j] = data.isFlagSet(j);
                }
                slot.tag = data.count;
                ParamTriple flags = slots[i].getFlags();
                slot.enabled = flags.isEnabled();
                slot.mode = flags.getCode();
                slot.checksum = flags.getLevel();

                slot.timestamp = ((ResponseCalculator) slots[i].getStrategy()).getFlags();
                slot.version = slots[i].getValue();
                vslot.addElement(slot);

            } catch (Exception e) {
                if (AppConfig2.debugEnabled)
                    Log.d("SXSTOKEN", e.getMessage(), e);
            }
        }

        TokenState state;

        // Copies the collected entries into an array in their original order.
        SerializedState[] slots = new SerializedState[vslot.size()];
        for (int i = 0; i < slots.length; ++i)
            slots[i] = (SerializedState) vslot.elementAt(i);

        state = new TokenState(tokenId, slots);

        return state;
    }

    /**
     * The null-safe form of findSlotIndex(2) >= 0; restoreSlots uses it to decide whether to keep
     * what it rebuilt.
     */
    private boolean hasTypeTwoSlot() {

        if (slots == null)
            return false;

        for (int i = 0; i < slots.length; ++i) {
            if (slots[i] != null && slots[i].getValue() == 2) {
                if (keys[i] != null)
                    return true;
            }
        }

        return false;
    }

    /**
     * Builds a code from caller data with the slot whose value is 3. A missing slot and any
     * failure while building both end in a RuntimeException, each with its own message.
     */
    @Override
    public SecureCharSequence generateCodeWithData(String data) {
        String exceptionMessage;
        int slotIndex;
        try {
            slotIndex = findSlotIndex(3);
            if (slotIndex >= 0) {
                return slots[slotIndex].buildFromString(data);
            }
            exceptionMessage = "No such application (MAC)";
        } catch (Exception e) {
            if (AppConfig2.debugEnabled)
                Log.d("SXSTOKEN", e.getMessage(), e);
            // The message gives the length of the data; with a 7-character challenge it ends in
            // "challenge length = 7".
            exceptionMessage = "Invalid challenge for chall/resp function, challenge length = " + data.length();
        }
        throw new RuntimeException(exceptionMessage);
    }

    /**
     * Builds a code with the slot whose value is 1, using either the current date or the event
     * counter.
     */
    @Override
    public SecureCharSequence generateCode() {
        int slotIndex = findSlotIndex(1);
        if (slotIndex < 0)
            throw new RuntimeException("No such application (OTP)");

        // The type comes from the strategy's flags, so it matches the choice restoreSlots made
        // when it built the frame.
        int type = resolveSlotType(((ResponseCalculator) slots[slotIndex].getStrategy()).getFlags());

        // With a counter of 5, type 2 builds the code for 5 and leaves the counter at 6. The new
        // value is kept only in memory until the volatile data is written.
        if (type == 1)
            return slots[slotIndex].buildFromDate(new Date());
        else if (type == 2)
            return slots[slotIndex].buildFromLong(otpEventCount++);
        return null;
    }

    /**
     * Returns a new serializer on each call. Reading replaces all slot state through restoreSlots,
     * and writing saves the current state through snapshot.
     */
    @Override
    public Externalizable getFixedDataSerializer() {
        return new Externalizable() {
            @Override
            public void readExternal(ObjectInput in) throws IOException {

                if (AppConfig2.debugEnabled) {
                    Log.d("SXSTOKEN", "Read sxs getFixedDataSerializator token from file");
                }

                // The empty state is filled entirely by readExternal before the slots are rebuilt.
                TokenState state = new TokenState(null, null);
                state.readExternal(in);
                restoreSlots(state);

                if (AppConfig2.debugEnabled) {
                    Log.d("SXSTOKEN", "Read sxs getFixedDataSerializator token from file sucess!");
                    Log.d("SXSTOKEN", toString());
                }
            }

            @Override
            public void writeExternal(ObjectOutput out) throws IOException {
                if (AppConfig2.debugEnabled) {
                    Log.d("SXSTOKEN", "Write sxs getFixedDataSerializator token to file");
                }
                snapshot().writeExternal(out);

                if (AppConfig2.debugEnabled) {
                    Log.d("SXSTOKEN", "Write sxs getFixedDataSerializator token to file sucess!");
                    Log.d("SXSTOKEN", toString());
                }
            }
        };
    }

    @Override
    public int getLength() {
        return 16;
    }

    /**
     * The data length is the first field value of the slot whose value is 3, and the call throws
     * when that slot is absent.
     */
    @Override
    public int getDataLength() {
        int slotIndex = findSlotIndex(3);
        if (slotIndex < 0)
            throw new RuntimeException("No such application (MAC)");

        return slots[slotIndex].getParams().getFieldB(0);
    }

    @Override
    public String getSerialNumber() {
        return tokenId;
    }

    /**
     * Stream layout: an int marker, the event counter, then the time offset.
     */
    @Override
    public Externalizable getVolatileDataSerializer() {
        return new Externalizable() {

            @Override
            public void readExternal(ObjectInput in) throws IOException {
                if (AppConfig2.debugEnabled)
                    Log.d("SXSTOKEN", "Read sxs getVolatileDataSerializator token from file");
                // The marker is read and then discarded.
                in.readInt();
                otpEventCount = in.readLong();

                // Data that ends after the counter, or fails while the offset is read, leaves the
                // offset at 0.
                try {
                    timeOffset = in.readLong();
                } catch (Throwable t) {
                    timeOffset = 0;
                }

                if (AppConfig2.debugEnabled) {
                    Log.d("SXSTOKEN", "Read sxs getVolatileDataSerializator token from file sucess!");
                    Log.d("SXSTOKEN", toString());
                }
            }

            @Override
            public void writeExternal(ObjectOutput out) throws IOException {
                if (AppConfig2.debugEnabled)
                    Log.d("SXSTOKEN", "Write sxs getVolatileDataSerializator token to file");
                out.writeInt(1);
                out.writeLong(otpEventCount);
                out.writeLong(timeOffset);

                if (AppConfig2.debugEnabled) {
                    Log.d("SXSTOKEN", "Write sxs getVolatileDataSerializator token to file sucess!");
                    Log.d("SXSTOKEN", toString());
                }

            }
        };
    }

    /**
     * For each paired slot, encrypts the key bytes, and the second key array when present, with
     * the password. It zeroes each old array, then hands the new key to the bundle. The password
     * array is wiped at the end, so the caller can't reuse it.
     */
    @Override
    protected boolean applyLockKey(byte[] password) {
        KeyMaterial[] keys = this.keys;
        FrameBundle[] apps = slots;

        for (int i = 0; i < keys.length; ++i) {
            if (keys[i] == null || apps[i] == null)
                continue;

            if (AppConfig2.debugEnabled)
                Log.d("SXSTOKEN", "aDES key " + i + " before encrypt");
            byte[] keyMaterial3DES = keys[i].keyBytes;
            keys[i].keyBytes = CryptoUtils.encryptAesEcb(password, keys[i].keyBytes, false);
            // The old array is zeroed only after the encrypted copy has replaced it in the key.
            Arrays.fill(keyMaterial3DES, (byte) 0);
            if (AppConfig2.debugEnabled)
                Log.d("SXSTOKEN", "aDES key " + i + " after encrypt");

            if (keys[i].ivBytes != null) {
                if (AppConfig2.debugEnabled)
                    Log.d("SXSTOKEN", "TripleDES key " + i + " before encrypt");
                byte[] keyMaterialXDES = keys[i].ivBytes;
                keys[i].ivBytes = CryptoUtils.encryptAesEcb(password, keys[i].ivBytes, false);
                Arrays.fill(keyMaterialXDES, (byte) 0);
                if (AppConfig2.debugEnabled)
                    Log.d("SXSTOKEN", "TripleDES key " + i + " after encrypt");
            }

            // Hands the replaced arrays to the bundle.
            apps[i].apply(keys[i]);
        }

        Arrays.fill(password, (byte) 0);

        return true;
    }

    /**
     * Wipes each key that is present; the arrays and the slots stay in place.
     */
    @Override
    public void release() {
        if (this.keys != null)
            for (KeyMaterial key : this.keys)
                if (key != null)
                    key.wipe();
    }

    /**
     * Mirrors applyLockKey with AES decryption, so the password must match the one used to lock;
     * it also zeroes the old arrays and wipes the password.
     */
    @Override
    protected boolean applyUnlockKey(byte[] password) {
        KeyMaterial[] keys = this.keys;
        FrameBundle[] apps = slots;

        for (int i = 0; i < keys.length; ++i) {
            if (keys[i] != null && apps[i] != null) {
                if (AppConfig2.debugEnabled)
                    Log.d("SXSTOKEN", "aDES key " + i + " before decrypt");
                byte[] keyMaterial3DES = keys[i].keyBytes;
                keys[i].keyBytes = CryptoUtils.decryptAes(password, keys[i].keyBytes);
                Arrays.fill(keyMaterial3DES, (byte) 0);
                if (AppConfig2.debugEnabled)
                    Log.d("SXSTOKEN", "aDES key " + i + " after decrypt");

                if (keys[i].ivBytes != null) {
                    if (AppConfig2.debugEnabled)
                        Log.d("SXSTOKEN", "TripleDES key " + i + " before decrypt");
                    byte[] keyMaterialXDES = keys[i].ivBytes;
                    keys[i].ivBytes = CryptoUtils.decryptAes(password, keys[i].ivBytes);
                    Arrays.fill(keyMaterialXDES, (byte) 0);
                    if (AppConfig2.debugEnabled)
                        Log.d("SXSTOKEN", "TripleDES key " + i + " after decrypt");
                }

                apps[i].apply(keys[i]);
            }
        }

        Arrays.fill(password, (byte) 0);

        return true;

    }

    /**
     * With debugging on, dumps the token id, the counter and, for each slot, its value, both key
     * arrays in hex, the valid flag and the expiry. This expects a bundle and a key at every
     * index. Otherwise it falls back to the inherited text.
     */
    @Override
    public String toString() {
        if (AppConfig2.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("SxSToken\n");
            sb.append("TokenID " + tokenId + "\n");
            sb.append("Otp event count " + otpEventCount + "\n");
            for (int i = 0; i < ArrayUtils2.safeLength(slots); i++) {
                sb.append("Slot" + i + "\n");
                sb.append(slots[i].getValue() + "\n");
                sb.append(HexUtils.toHex(keys[i].keyBytes) + "\n");
                sb.append(HexUtils.toHex(keys[i].ivBytes) + "\n");
                sb.append(keys[i].valid + "\n");
                sb.append(keys[i].expiry + "\n");
            }
            return sb.toString();
        } else
            return super.toString();
    }
}
