/*
 * Lists protection kinds, each tagged with a zero or negative byte code; the names are those of
 * PositiveProtectionType with negated codes. matches compares codes only, so a constant matches
 * any ProtectionType that carries the same code.
 */
package hr.telleza.android.crypto2;

public enum NegativeProtectionType implements ProtectionType {
    skip((byte) 0),
    none((byte) -1),
    withPinWithoutDeviceFingerPrint((byte) -2),
    withPinWithDeviceFingerPrint((byte) -3),
	withPinWithApplicationId((byte) -10),
    withLocalPasswordWithoutDeviceFingerPrint((byte) -4),
	withLocalPasswordWithDeviceFingerPrint((byte) -5),
    rsaPublicDecryption((byte) -6),
    lengthWithLocalPasswordWithoutDeviceFingerprint((byte) -7),
    humanReadableDataWithLocalPasswordWithoutDeviceFingerprint((byte) -8),
    tokenSNWithLocalPasswordWithoutDeviceFingerprint((byte) -9);
    
    private byte code;

    NegativeProtectionType(byte code) {
        this.code = code;
    }

    @Override // hr.telleza.android.crypto2.ProtectionType
    public final byte getCode() {
        return this.code;
    }

    @Override // hr.telleza.android.crypto2.ProtectionType
    public final boolean matches(ProtectionType type) {
        if (type != null) {
            return type.getCode() == this.code;
        }
        return false;
    }

    public static NegativeProtectionType[] getValues() {
        // Returns a separate array of all constants in declaration order.
        return (NegativeProtectionType[]) values().clone();
    }

    @Override
    public final String toString() {
        // Prints the numeric code, for example "-10" for withPinWithApplicationId, not the
        // constant name.
        return this.code + "";
    }
}
