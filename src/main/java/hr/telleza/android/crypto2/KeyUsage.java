package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

/**
 * The key usages of a PSKC key policy (RFC 6030, KeyUsage element).
 */
public enum KeyUsage implements KeyUsageElement {
    OTP("OTP"),
    CR("CR"),
    ENCRYPT("Encrypt"),
    INTEGRITY("Integrity"),
    VERIFY("Verify"),
    UNLOCK("Unlock"),
    DECRYPT("Decrypt"),
    KEY_WRAP("KeyWrap"),
    UNWRAP("Unwrap"),
    DERIVE("Derive"),
    GENERATE("Generate");

    private final String name;

    KeyUsage(String name) {
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }

    /** The usage with this element name, or null for an unknown or missing one. */
    public static KeyUsage fromName(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        for (KeyUsage usage : values()) {
            if (usage.name.equals(trimmed)) {
                return usage;
            }
        }
        return null;
    }

    public static KeyUsage fromElement(KeyUsageElement element) {
        if (element instanceof KeyUsage) {
            return (KeyUsage) element;
        }
        return element == null ? null : fromName(element.getName());
    }

    /** The usage as the slot attribute value TokenExchange stores (its name's bytes), or null. */
    public static SecretBytes fromUri(KeyUsage usage) {
        if (usage == null) {
            return null;
        }
        SecretCharBuffer value = SecretCharBuffer.fromString(usage.name);
        return value == null ? null : value.getStorage();
    }
}
