/*
 * Persists a record through Java Externalizable in a fixed field order: version, timestamp, two
 * optional byte arrays and counter, then parallel id, value and flag arrays, then tag, mode,
 * enabled and checksum. readExternal and writeExternal must keep the same order, because the
 * stream carries no field names.
 */
package hr.telleza.android.token.sxs;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SerializedState implements Externalizable {

    public int version;

    public long timestamp;

    public byte[] dataA;
    public byte[] dataB;

    public long counter;

    public int[] fieldIds;
    public int[] fieldValues;
    public boolean[] fieldFlags;


    public int tag;

    public int mode;

    public boolean enabled;

    public int checksum;

    /**
     * Externalizable needs this public no-argument constructor to recreate the object before
     * readExternal fills it.
     */
    public SerializedState() {
    }


    private byte[] readBytes(ObjectInput in) throws IOException {
        // -1 is the null sentinel that writeBytes emits, and any other value that does not match
        // the marker below is taken as the byte count and read in full.
        int length = in.readInt();

        if (length == -1) {
            return null;
        }

        // this marker value stands for null and is followed by one more int
        if (((length >> 16) & 0xff) == 6 &&
                (char) ((length >> 8) & 0xff) == '<' &&
                (char) (length & 0xff) == 'n') {
            in.readInt();

            return null;
        }

        byte[] bytes = new byte[length];
        in.readFully(bytes, 0, length);

        return bytes;
    }


    private void writeBytes(ObjectOutput out, byte[] bytes) throws IOException {
        if (bytes == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(bytes.length);
            out.write(bytes);
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        version = in.readInt();
        timestamp = in.readLong();

        this.dataA = readBytes(in);
        this.dataB = readBytes(in);

        counter = in.readLong();

        // One count sizes all three parallel arrays, and each entry is read as id, value and flag
        // in that order.
        this.fieldIds = new int[in.readInt()];
        this.fieldValues = new int[fieldIds.length];
        this.fieldFlags = new boolean[fieldIds.length];
        for( int i=0; i<this.fieldIds.length; i++){
            this.fieldIds[i] = in.readInt();
            this.fieldValues[i] = in.readInt();
            this.fieldFlags[i] = in.readBoolean();
        }

        this.tag = in.readInt();
        mode = in.readInt();
        enabled = in.readBoolean();
        checksum = in.readInt();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {

        out.writeInt(version);
        out.writeLong(timestamp);

        writeBytes(out, dataA);
        writeBytes(out, dataB);

        out.writeLong(counter);

        // All three arrays must be non-null, and the values and flags arrays must be at least as
        // long as the ids array, because only the ids length is written.
        out.writeInt(this.fieldIds.length);
        for( int i=0; i<this.fieldIds.length; i++) {
            out.writeInt(fieldIds[i]);
            out.writeInt(fieldValues[i]);
            out.writeBoolean(fieldFlags[i]);
        }

        out.writeInt(tag);
        out.writeInt(mode);
        out.writeBoolean(enabled);

        out.writeInt(checksum);
    }
}
