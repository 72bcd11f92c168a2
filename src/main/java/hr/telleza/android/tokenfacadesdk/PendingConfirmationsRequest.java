/*
 * Describes a pending-confirmations query made of an optional notification-type filter, a previous
 * id and an offset, plus a page limit and a mode. Builder validates each value and lets each
 * setter succeed only once; build hands its fields to the private constructor, and toBuilder goes
 * the other way. DEFAULT comes from an untouched builder, so it has no filter, previous id or
 * offset, a limit of 20 and mode 2.
 */
package hr.telleza.android.tokenfacadesdk;

import hr.telleza.android.notificationinboxsdk.NotificationType;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

public final class PendingConfirmationsRequest {

    static final class Defaults {
        public static final int defaultMode = 2;
        private static int defaultFlag = 1;

        protected Defaults() {
        }
    }

    public static final class Builder {
        private Set<NotificationType> notificationTypes;
        private Long previousId;
        private Integer offset;
        /**
         * Each flag records a successful setter call. checkNotAlreadySet reads it so that a second
         * call throws IllegalStateException, for example "limit is already set!".
         */
        private boolean notificationTypesSet;
        private boolean previousIdSet;
        private boolean offsetSet;
        private boolean limitSet;
        private int limit = 20;
        private int mode = PendingConfirmationsRequest.Defaults.defaultMode;

        private static void checkNotAlreadySet(boolean alreadySet, String name) {
            if (alreadySet) {
                StringBuilder message = new StringBuilder();
                message.append(name);
                message.append(" is already set!");
                throw new IllegalStateException(message.toString());
            }
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * The notification-type set is passed on, not copied, so the builder and the request share
         * it.
         */
        public final PendingConfirmationsRequest build() {
            return new PendingConfirmationsRequest(this.notificationTypes, this.previousId, this.offset, this.limit, this.mode);
        }

        public final Builder setLimit(int limit) {
            // The duplicate check runs first and the flag is set only on success, so a rejected 0
            // or 101 can be retried; values from 1 to 100 inclusive are accepted.
            checkNotAlreadySet(this.limitSet, "limit");
            boolean valid;
            if (limit > 0 && limit <= 100) {
                valid = true;
            } else {
                valid = false;
            }

            if (valid) {
                this.limit = limit;
                this.limitSet = true;
                return this;
            } else {
                throw new IllegalArgumentException("Limit must be greater than 0 and less then 100 (inclusive)!");
            }
        }

        public final Builder setNotificationTypes(NotificationType... types) {
            checkNotAlreadySet(this.notificationTypesSet, "notificationTypes");
            Objects.requireNonNull(types, "notificationTypes == null");
            int count = types.length;

            // All elements are checked before the set is built. A null at position 2 throws
            // NullPointerException naming that position and leaves the builder unchanged.
            for (int position = 0; position < count; ++position) {
                Objects.requireNonNull(types[position], "notification type at position " + position + " is null!");
            }

            // The TreeSet orders the types by their natural order and drops duplicates. An empty
            // array gives an empty set that still counts as set.
            this.notificationTypes = new TreeSet<>();
            Collections.addAll(this.notificationTypes, types);
            this.notificationTypesSet = true;
            return this;
        }

        public final Builder setOffset(Integer offset) {
            checkNotAlreadySet(this.offsetSet, "offset");
            // Null throws NullPointerException. After unboxing only values of 1 or more pass, so 0
            // is rejected.
            Objects.requireNonNull(offset, "offset == null");
            boolean valid = false;
            if (offset > 0) {
                valid = true;
            }

            if (valid) {
                this.offset = offset;
                this.offsetSet = true;
                return this;
            } else {
                throw new IllegalArgumentException("Offset must be greater than 0");
            }
        }

        public final Builder setPreviousId(Long previousId) {
            checkNotAlreadySet(this.previousIdSet, "previousId");
            // Same rule as setOffset: null throws, and only values above 0 are stored.
            Objects.requireNonNull(previousId, "previousId == null");
            boolean valid;
            if (previousId > 0L) {
                valid = true;
            } else {
                valid = false;
            }

            if (valid) {
                this.previousId = previousId;
                this.previousIdSet = true;
                return this;
            } else {
                throw new IllegalArgumentException("PreviousId must be greater than 0!");
            }
        }
    }

    public static final PendingConfirmationsRequest DEFAULT;
    private Set<NotificationType> notificationTypes;
    private Long previousId;
    private Integer offset;
    private int limit;
    private int mode;

    static {
        DEFAULT = Builder.create().build();
    }

    private PendingConfirmationsRequest(Set<NotificationType> notificationTypes, Long previousId, Integer offset,
            int limit, int mode) {
        this.notificationTypes = notificationTypes;
        this.previousId = previousId;
        this.offset = offset;
        this.limit = limit;
        this.mode = mode;
    }

    /**
     * Returns the stored set itself, or null when no types were set.
     */
    final Set<NotificationType> getNotificationTypes() {
        return this.notificationTypes;
    }

    final Long getPreviousId() {
        return this.previousId;
    }

    final Integer getOffset() {
        return this.offset;
    }

    final int getLimit() {
        return this.limit;
    }

    /**
     * The type set is copied into a new TreeSet, but the set flags stay false. Each setter may
     * therefore run once more on the copy and replace the copied value.
     */
    public final Builder toBuilder() {
        Builder builder = new Builder();
        TreeSet<NotificationType> types;
        if (this.notificationTypes != null) {
            types = new TreeSet<>(this.notificationTypes);
        } else {
            types = null;
        }

        builder.notificationTypes = types;
        builder.previousId = this.previousId;
        builder.offset = this.offset;
        builder.limit = this.limit;
        builder.mode = this.mode;
        return builder;
    }
}
