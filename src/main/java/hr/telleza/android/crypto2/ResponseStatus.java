package hr.telleza.android.crypto2;

/**
 * The Status attribute of a DSKPP server response (RFC 6063). Only SUCCESS and WARNING let the
 * response be processed (StatusResponse).
 */
public enum ResponseStatus {
    CONTINUE("Continue"),
    SUCCESS("Success"),
    WARNING("Warning"),
    ABORT("Abort"),
    ACCESS_DENIED("AccessDenied"),
    MALFORMED_REQUEST("MalformedRequest"),
    UNKNOWN_REQUEST("UnknownRequest"),
    UNKNOWN_CRITICAL_EXTENSION("UnknownCriticalExtension"),
    UNSUPPORTED_VERSION("UnsupportedVersion"),
    NO_SUPPORTED_KEY_TYPES("NoSupportedKeyTypes"),
    NO_SUPPORTED_ENCRYPTION_ALGORITHMS("NoSupportedEncryptionAlgorithms"),
    NO_SUPPORTED_MAC_ALGORITHMS("NoSupportedMacAlgorithms"),
    NO_PROTOCOL_VARIANTS("NoProtocolVariants"),
    NO_SUPPORTED_KEY_PACKAGES("NoSupportedKeyPackages"),
    AUTHENTICATION_DATA_MISSING("AuthenticationDataMissing"),
    AUTHENTICATION_DATA_INVALID("AuthenticationDataInvalid"),
    INITIALIZATION_FAILED("InitializationFailed"),
    PROVISIONING_PERIOD_EXPIRED("ProvisioningPeriodExpired");

    private final String value;

    ResponseStatus(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /** The status with this text; an unknown or missing text reads as ABORT. */
    public static ResponseStatus fromValue(String text) {
        for (ResponseStatus status : values()) {
            if (status.value.equals(text)) {
                return status;
            }
        }
        return ABORT;
    }
}
