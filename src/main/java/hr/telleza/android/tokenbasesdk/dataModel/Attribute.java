package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.crypto2.ProtectionType;

/**
 * Attribute with a name, a value and the protection type of the value.
 */
public final class Attribute {
    /**
     * @return the attribute name
     */
    public SecretBytes getName() {
        return name;
    }

    /**
     * Check whether this attribute entry matches provided name.
     */
    public boolean nameMatches(SecretBytes name) {
        if (this.name == null) {
            return (name == null);
        }

        return this.name.equals(name);
    }

    public Attribute(SecretBytes attrName, SecretBytes attrValue, ProtectionType encryptionType) {
        this.name = attrName;
        this.value = attrValue;
        this.encryptionType = encryptionType;
    }

    /**
     * @return the value
     */
    public SecretBytes getValue() {
        return value;
    }

    /**
     * @return the encryptionType
     */
    public ProtectionType getEncryptionType() {
        return this.encryptionType;
    }

    SecretBytes name;
    SecretBytes value;
    ProtectionType encryptionType;

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("    Name = " + this.name.toString() + ", ");
        sb.append("    Value = " + (this.value == null ? "" : this.value.toString()) + "; ");
        sb.append("    EncryptionType as value = " + this.encryptionType.toString() + "; ");
        return sb.toString();
    }
}
