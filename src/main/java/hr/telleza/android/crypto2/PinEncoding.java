package hr.telleza.android.crypto2;

/**
 * The PINEncoding attribute of a PSKC PIN policy (RFC 6030): the characters a PIN may hold.
 */
public enum PinEncoding {
    DECIMAL("DECIMAL"),
    HEXADECIMAL("HEXADECIMAL"),
    ALPHANUMERIC("ALPHANUMERIC"),
    BASE64("BASE64"),
    BINARY("BINARY");

    private final String name;

    PinEncoding(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /** The encoding with this name, or null when the attribute is missing or unknown. */
    public static PinEncoding fromName(String text) {
        for (PinEncoding encoding : values()) {
            if (encoding.name.equals(text)) {
                return encoding;
            }
        }
        return null;
    }
}
