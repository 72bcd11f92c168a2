package hr.telleza.android.rasp.portal.detection;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Pairs a possibly absent value with an integer availability code used by equals, hashCode and
 * toString.
 */
public final class OptionalInfo {
    @Nullable
    public final Object value;

    public final int availability;

    /**
     * Creates new instance from provided {@link ValueSupplier}.
     *
     * Executes the provided supplier's 'get' method and resolves availability.
     *
     * @param supplier Supplier to get value from.
     * @return New instance.
     */
    public static OptionalInfo fromSupplier(ValueSupplier supplier) {
        Object value;
        int localAvailability;
        try {
            value = supplier.get();
            // Null and the empty string are treated alike: both become a null value with
            // availability 5, so an empty string is never reported as present.
            if (value == null || value.equals("")) {
                localAvailability = 5; value = null;
            } else {
                localAvailability = 1;
            }
        } catch (Throwable throwable) {
            localAvailability = 5; value = null;
        }
        return new OptionalInfo(value, localAvailability);
    }

    /**
     * Creates a new instance of this class based on provided params.
     *
     * @param value Value
     * @param availability Availability for provided value
     */
    public OptionalInfo(@Nullable Object value, int availability) {
        this.value = value;
        this.availability = availability;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false;}
        OptionalInfo that = (OptionalInfo) o;
        return Objects.equals(value, that.value) && availability == that.availability;
    }

    @Override
    public int hashCode() {
        int result = (value != null ? value.hashCode() : 0);
        // Equal availabilities always contribute equally, which keeps hashCode consistent with
        // equals. An availability of zero contributes 0.
        result = 31 * result + (availability != 0 ? Decrement.decrement(availability) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OptionalInfo{" +
                "value=" + value +
                ", availability=" + AvailabilityFormatter.format(availability) +
                '}';
    }
}
