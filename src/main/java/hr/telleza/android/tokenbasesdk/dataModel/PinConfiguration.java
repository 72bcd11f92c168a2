package hr.telleza.android.tokenbasesdk.dataModel;

import java.util.Objects;

/**
 * Immutable representation of PIN policy configuration.
 * <p>Contains minimum and maximum PIN length and flags for ascending, descending, equal,
 * repeating and diverse PINs.</p>
 */
public final class PinConfiguration {
    private final int minPinLength;
    private final int maxPinLength;
    private final boolean ascendingAllowed;
    private final boolean descendingAllowed;
    private final boolean equalAllowed;
    private final boolean repeatingAllowed;
    private final boolean diverseRequired;

    private PinConfiguration(int minPinLength, int maxPinLength, boolean ascendingAllowed, boolean descendingAllowed, boolean equalAllowed, boolean repeatingAllowed, boolean diverseRequired) {
        this.minPinLength = minPinLength;
        this.maxPinLength = maxPinLength;
        this.ascendingAllowed = ascendingAllowed;
        this.descendingAllowed = descendingAllowed;
        this.equalAllowed = equalAllowed;
        this.repeatingAllowed = repeatingAllowed;
        this.diverseRequired = diverseRequired;
    }

    /**
     * Creates PinConfiguration instance.
     *
     * @param minPinLength        minimum length of PIN
     * @param maxPinLength        maximum length of PIN
     * @param ascendingAllowed    ascending flow is allowed or not
     * @param descendingAllowed   descending flow is allowed or not
     * @param equalAllowed        equal flow is allowed or not
     * @param repeatingAllowed    repeating flow is allowed or not
     * @param diverseCharRequired diverse characters are required or not
     * @return the new configuration
     * @throws IllegalArgumentException when <code>minPinLength</code> is greater than
     *                                  <code>maxPinLength</code> or one of those is equal to 0.
     */
    public static PinConfiguration createInstance(int minPinLength, int maxPinLength, boolean ascendingAllowed,
                                                  boolean descendingAllowed, boolean equalAllowed, boolean repeatingAllowed, boolean diverseCharRequired) {
        if (maxPinLength < minPinLength) {
            throw new IllegalArgumentException("minPinLength bigger than maxPinLength!");
        }
        if (minPinLength == 0 || maxPinLength == 0) {
            throw new IllegalArgumentException("PIN length cannot be 0");
        }
        return new PinConfiguration(minPinLength, maxPinLength, ascendingAllowed, descendingAllowed, equalAllowed, repeatingAllowed, diverseCharRequired);
    }

    public final boolean ascendingAllowed() {
        return ascendingAllowed;
    }

    public final boolean descendingAllowed() {
        return descendingAllowed;
    }

    public final boolean diverseRequired() {
        return diverseRequired;
    }

    public final boolean equalAllowed() {
        return equalAllowed;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || PinConfiguration.class != o.getClass()) return false;
        PinConfiguration that = (PinConfiguration) o;
        return this.minPinLength == that.minPinLength &&
                this.maxPinLength == that.maxPinLength &&
                this.ascendingAllowed == that.ascendingAllowed &&
                this.descendingAllowed == that.descendingAllowed &&
                this.equalAllowed == that.equalAllowed &&
                this.repeatingAllowed == that.repeatingAllowed &&
                this.diverseRequired == that.diverseRequired;
    }

    public final int getMaxPinLength() {
        return this.maxPinLength;
    }

    public final int getMinPinLength() {
        return this.minPinLength;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.minPinLength, this.maxPinLength, this.ascendingAllowed, this.descendingAllowed,
                this.equalAllowed, this.repeatingAllowed, this.diverseRequired);
    }

    public final boolean repeatingAllowed() {
        return repeatingAllowed;
    }

    @Override
    public final String toString() {
        return "PinConfiguration{" +
                "minPinLength=" + minPinLength +
                ", maxPinLength=" + maxPinLength +
                ", ascendingAllowed=" + ascendingAllowed +
                ", descendingAllow=" + descendingAllowed +
                ", equalAllowed=" + equalAllowed +
                ", repeatingAllowed=" + repeatingAllowed +
                ", diverseRequired=" + diverseRequired +
                '}';
    }
}
