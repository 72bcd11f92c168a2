/*
 * Value key made of an integer code and a message. Two keys are equal only when both fields match,
 * and null messages count as equal. hashCode hashes the same two fields, so it stays consistent
 * with equals.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.Objects;

public final class ErrorCodeKey {
    public final String message;
    public final int code;

    public ErrorCodeKey(int code, String message) {
        this.message = message;
        this.code = code;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ErrorCodeKey errorCodeKey = (ErrorCodeKey) obj;

        if (!Integer.valueOf(code).equals(Integer.valueOf(errorCodeKey.code))
                || !Objects.equals(message, errorCodeKey.message)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Integer.valueOf(code), message);
    }
}
