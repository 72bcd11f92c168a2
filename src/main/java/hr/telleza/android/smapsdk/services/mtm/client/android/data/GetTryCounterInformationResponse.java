/*
 * Holds retry and lockout counters plus an optional locked-out-until timestamp string, and parcels
 * them with DataUtils. writeToParcel writes currentTryCounter, maxTryCounter,
 * currentLockoutCounter, maxLockoutTryCounter and lockedOutUntil in that order. The Parcel
 * constructor reads them back in the same order. The timestamp is kept as a string, and
 * getLockedOutUntilDate parses it on demand with the instance's own SimpleDateFormat. toString
 * prints all five values.
 */
package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.DskppParcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class GetTryCounterInformationResponse implements DskppParcelable {

    /**
     * The pattern is day-month-year, a literal T, then hours:minutes:seconds.milliseconds, then a
     * zone offset read by the Z letter. Locale.US keeps parsing independent of the device
     * language. This field is neither parcelled nor copied by clone, but every new instance gets a
     * fresh one from this initializer. That includes instances built from a Parcel or by clone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss.SSSZZZZ", Locale.US);
    /**
     * The counters are boxed Integers, so each one may be null, and null is parcelled and cloned
     * like any other value.
     */
    private Integer currentTryCounter;
    private Integer maxTryCounter;
    private Integer currentLockoutCounter;
    private Integer maxLockoutTryCounter;
    private String lockedOutUntil; //Nullable

    public static final GetTryCounterInformationResponseCreator CREATOR;

    static {
        // the creator is instantiated and exposed as the CREATOR field
        CREATOR = new GetTryCounterInformationResponseCreator();
    }

    public GetTryCounterInformationResponse() {

    }

    /**
     * @return the currentTryCounter
     */
    public final Integer getCurrentTryCounter() {
        return currentTryCounter;
    }

    /**
     * @param currentTryCounter the currentTryCounter to set
     */
    public final void setCurrentTryCounter(Integer currentTryCounter) {
        this.currentTryCounter = currentTryCounter;
    }

    /**
     * @return the maxTryCounter
     */
    public final Integer getMaxTryCounter() {
        return maxTryCounter;
    }

    /**
     * @param maxTryCounter the maxTryCounter to set
     */
    public final void setMaxTryCounter(Integer maxTryCounter) {
        this.maxTryCounter = maxTryCounter;
    }

    /**
     * @return the currentLockoutCounter
     */
    public final Integer getCurrentLockoutCounter() {
        return currentLockoutCounter;
    }

    /**
     * @param currentLockoutCounter the currentLockoutCounter to set
     */
    public final void setCurrentLockoutCounter(Integer currentLockoutCounter) {
        this.currentLockoutCounter = currentLockoutCounter;
    }

    /**
     * @return the maxLockoutTryCounter
     */
    public final Integer getMaxLockoutTryCounter() {
        return maxLockoutTryCounter;
    }

    /**
     * @param maxLockoutTryCounter the maxLockoutTryCounter to set
     */
    public final void setMaxLockoutTryCounter(Integer maxLockoutTryCounter) {
        this.maxLockoutTryCounter = maxLockoutTryCounter;
    }

    /**
     * Reads the five values in the same order writeToParcel writes them. The date format is not in
     * the Parcel and comes from the field initializer.
     */
    public GetTryCounterInformationResponse(Parcel in) {
        this.currentTryCounter = (Integer) DataUtils.readParcelValue(in);
        this.maxTryCounter = (Integer) DataUtils.readParcelValue(in);
        this.currentLockoutCounter = (Integer) DataUtils.readParcelValue(in);
        this.maxLockoutTryCounter = (Integer) DataUtils.readParcelValue(in);
        this.lockedOutUntil = (String) DataUtils.readParcelValue(in);
    }

    /**
     * @param lockedOutUntil the lockedOutUntil to set
     */
    public final void setLockedOutUntil(String lockedOutUntil) {
        this.lockedOutUntil = lockedOutUntil;
    }

    /**
     * Copies the five values into a new instance. Integer and String are immutable, so the copy
     * and the original cannot affect each other through them.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        GetTryCounterInformationResponse clone = new GetTryCounterInformationResponse();

        clone.currentTryCounter = this.currentTryCounter;
        clone.maxTryCounter = this.maxTryCounter;
        clone.currentLockoutCounter = this.currentLockoutCounter;
        clone.maxLockoutTryCounter = this.maxLockoutTryCounter;
        clone.lockedOutUntil = this.lockedOutUntil;

        return clone;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Returns "lockedOutUntil" as a {@link Date}. Will return null if such a string does not actually represent a valid date.
     *
     * @return the lockedOutUntil as a date
     */
    public final Date getLockedOutUntilDate() {
        // A null string gives null without parsing. A string that does not match the pattern makes
        // parse throw ParseException, which also yields null, so callers cannot tell a missing
        // timestamp from a malformed one.
        try {
            return this.lockedOutUntil != null ? this.dateFormat.parse(this.lockedOutUntil) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Prints every field by name. Null values appear as the text null because
     * StringBuilder.append(Object) writes them that way.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GetTryCounterInformationResponse{");
        builder.append("currentTryCounter=");
        builder.append(this.currentTryCounter);
        builder.append(", maxTryCounter=");
        builder.append(this.maxTryCounter);
        builder.append(", currentLockoutCounter=");
        builder.append(this.currentLockoutCounter);
        builder.append(", maxLockoutTryCounter=");
        builder.append(this.maxLockoutTryCounter);
        builder.append(", lockedOutUntil=");
        builder.append(this.lockedOutUntil);
        builder.append("}");
        return builder.toString();
    }

    /**
     * The order of these five writes is the parcel layout. Changing it without changing the Parcel
     * constructor puts values into the wrong fields.
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        DataUtils.writeParcelValue(dest, this.currentTryCounter);
        DataUtils.writeParcelValue(dest, this.maxTryCounter);
        DataUtils.writeParcelValue(dest, this.currentLockoutCounter);
        DataUtils.writeParcelValue(dest, this.maxLockoutTryCounter);
        DataUtils.writeParcelValue(dest, this.lockedOutUntil);
    }
}
