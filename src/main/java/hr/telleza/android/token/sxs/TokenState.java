/*
 * Holds a token id and its slot states and streams them in a fixed order: an int version, the id
 * as UTF, the slot count, then each slot in turn. Reading follows the same order and ignores the
 * version value.
 */
package hr.telleza.android.token.sxs;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class TokenState implements Externalizable {

    private String tokenId = null;
    private SerializedState[] slots = null;

    /**
     * Externalizable needs a public no-argument constructor to create instances before
     * readExternal.
     */
    public TokenState() {
    }

    public TokenState(String tokenId, SerializedState[] slot) {
        this.tokenId = tokenId;
        this.slots = slot;
    }

    public SerializedState[] getSlots() {
        return this.slots;
    }

    public String getTokenId() {
        return this.tokenId;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        // Reads past the version int without checking it.
        in.readInt();

        tokenId = in.readUTF();
        int count = in.readInt();
        slots = new SerializedState[count];

        for (int i = 0; i < count; i++) {
            slots[i] = new SerializedState();
            slots[i].readExternal(in);
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Writes 0 as the version; slots and the token id must both be non-null, because their
        // length and UTF form are written.
        int version = 0;
        out.writeInt(version);
        out.writeUTF(tokenId);

        int count = slots.length;
        out.writeInt(count);

        for (int i = 0; i < count; i++)
            slots[i].writeExternal(out);
    }

}
