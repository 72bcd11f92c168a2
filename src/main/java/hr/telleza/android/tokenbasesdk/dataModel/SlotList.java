package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.crypto2.DataModelConstants;
import hr.telleza.android.crypto2.IdentityCipher;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * The slot list holds a root attribute list and its related slots.<br>
 * Methods that operate on the slot list are for example the {@link #findSlot(SecretBytes, SecretCharBuffer)}.<br>
 */
public final class SlotList implements Iterable<AttributeList> {

    /**
     * Root attribute list
     */
    final AttributeList attributes;

    /**
     * Instances of the slots.
     */
    final AttributeList[] slots;

    /**
     * Constructs an instance of the slot list.
     *
     * @param attributes attribute list
     * @param slots      slots
     */
    public SlotList(AttributeList attributes, AttributeList... slots) {
        this.attributes = attributes;
        this.slots = slots;
    }

    /**
     * @return attributes
     */
    public final AttributeList getAttributes() {
        return this.attributes;
    }

    /**
     * Decrypts attributes text if it exists.
     *
     * @return utf8 string or zero length string
     */
    public final String decryptAttributesText() {
        SecretBytes secretBytes = this.attributes.getValueFor(DataModelConstants.primaryEndpoint);
        try {
            // Identity decrypt
            byte[] bytes = secretBytes.decryptWith(IdentityCipher.getInstance(), null);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception missing) {
            return "";
        }
    }

    /**
     * @return slots
     */
    public final AttributeList[] getSlots() {
        return this.slots;
    }

    /**
     * Finds the slot according to the device code and token.<br>
     * If both are given, both must match the slot. If no token is given, a slot without a stored token matches.
     * If only the token is given, the slot whose stored token equals it matches.
     *
     * @param deviceCode identifier, if unspecified the value should be null
     * @param token      secret, if unspecified the value should be null
     * @return matching slot
     * @throws TokenBaseException exit code 9 if no slot matches
     */
    public final AttributeList findSlot(SecretBytes deviceCode, SecretCharBuffer token) throws TokenBaseException {

        AttributeList held = null;
        for (AttributeList current : this.slots) {

            // A null slot ends the list, as it does for the iterator
            if (current == null) {
                break;
            }

            // Device code and token are both set up and both match
            if (deviceCode != null && token != null
                    && deviceCode.equals(current.getValue(DataModelConstants.SlotKeys.paramDeviceCodePreviousVerifySha512AlgorithmAttribute))
                    && token.equals(current.getValue(DataModelConstants.SlotKeys.paramTokenCodePreviousVerifySha512AlgorithmAttribute))) {
                held = current;
                break;
            }

            // No token and none stored, or only the token is given and it matches
            if (token == null && current.getValue(DataModelConstants.SlotKeys.paramTokenCodePreviousVerifySha512AlgorithmAttribute) == null
                    || deviceCode == null && token != null
                    && token.equals(current.getValue(DataModelConstants.SlotKeys.paramTokenCodePreviousVerifySha512AlgorithmAttribute))) {
                held = current;
                break;
            }
        }

        if (held == null) {
            throw new TokenBaseException(9);
        }

        return held;
    }

    /**
     * Stores the value into the primary endpoint of the attribute list.
     *
     * @param value string to store (array of char), can not be null
     * @throws TokenBaseException if the value is null
     */
    public final void storeValue(SecretCharBuffer value) throws TokenBaseException {
        if (value == null) {
            throw new TokenBaseException(-1);
        }

        // Persist text
        this.attributes.setEntry(DataModelConstants.primaryEndpoint.getStorage(), value.getStorage(), null, true);
    }

    @Override
    public final Iterator<AttributeList> iterator() {
        return new SlotIterator(this);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("  Attributes:");
        builder.append("\n");
        builder.append(this.attributes.toString());
        builder.append("\n");
        for (AttributeList l : this.slots) {
            if (l == null) {
                break;
            }
            builder.append("  Slot:");
            builder.append("\n");
            builder.append(l.toString());
            builder.append("\n");
        }
        return builder.toString();
    }
}
