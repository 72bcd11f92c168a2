package hr.telleza.android.tokenfacadesdk;

import java.util.Date;
import java.util.Objects;

/**
 * Class that holds the result of a login OTP validation.
 */
public final class ValidateLoginOtpResult {

    /**
     * Determines if the validation was successful or not.
     */
    private final boolean validated;

    /**
     * Code associated with the validation result.
     */
    private final Integer code;

    /**
     * Current try counter.
     */
    private final Integer currentTryCounter;

    /**
     * Max try counter.
     */
    private final Integer maxTryCounter;

    /**
     * Current lockout try counter.
     */
    private final Integer currentLockoutCounter;

    /**
     * Max lockout try counter.
     */
    private final Integer maxLockoutTryCounter;

    /**
     * Date until which this token is locked out.
     */
    private final Date lockedOutUntil;

    ValidateLoginOtpResult(boolean validated,
                           Integer code,
                           Integer currentTryCounter,
                           Integer maxTryCounter,
                           Integer currentLockoutCounter,
                           Integer maxLockoutTryCounter,
                           Date lockedOutUntil) {
        this.validated = validated;
        this.code = code;
        this.currentTryCounter = currentTryCounter;
        this.maxTryCounter = maxTryCounter;
        this.currentLockoutCounter = currentLockoutCounter;
        this.maxLockoutTryCounter = maxLockoutTryCounter;
        this.lockedOutUntil = lockedOutUntil;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ValidateLoginOtpResult that = (ValidateLoginOtpResult) o;
        return validated == that.validated &&
               Objects.equals(code, that.code) &&
               Objects.equals(currentTryCounter, that.currentTryCounter) &&
               Objects.equals(maxTryCounter, that.maxTryCounter) &&
               Objects.equals(currentLockoutCounter, that.currentLockoutCounter) &&
               Objects.equals(maxLockoutTryCounter, that.maxLockoutTryCounter) &&
               Objects.equals(lockedOutUntil, that.lockedOutUntil);
    }

    public final Integer getCode() {
        return code;
    }

    /**
     * Current lockout try counter.
     * @return Current lockout try counter.
     */
    public final Integer getCurrentLockoutCounter() {
        return currentLockoutCounter;
    }

    /**
     * Current try counter.
     * @return Current try counter.
     */
    public final Integer getCurrentTryCounter() {
        return currentTryCounter;
    }

    /**
     * Date until which this token is locked out.
     * @return Date until which this token is locked out.
     */
    public final Date getLockedOutUntil() {
        return lockedOutUntil;
    }

    /**
     * Max lockout try counter.
     * @return Max lockout try counter.
     */
    public final Integer getMaxLockoutTryCounter() {
        return maxLockoutTryCounter;
    }

    /**
     * Max try counter.
     * @return Max try counter.
     */
    public final Integer getMaxTryCounter() {
        return maxTryCounter;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(validated, code, currentTryCounter, maxTryCounter, currentLockoutCounter,
                maxLockoutTryCounter, lockedOutUntil);
    }

    /**
     * Determines if the validation was successful or not.
     * @return True if validated, false if not.
     */
    public final boolean isValidated() {
        return validated;
    }
}
