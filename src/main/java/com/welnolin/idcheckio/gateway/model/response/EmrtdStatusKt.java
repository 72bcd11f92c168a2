package com.welnolin.idcheckio.gateway.model.response;

public final class EmrtdStatusKt {

    /**
     * Check if status denotes a state where further checking makes sense.
     *
     * @return Flag denoting success
     */
    public static final boolean isEmrtdStatusConsideredAvailable(EmrtdStatus status) {
        // A null status is neither available nor unavailable here, so both checks can return false
        // for the same input.
        if (status == null) {
            return false;
        }
        switch (status) {
            case AVAILABLE:
            case OTHER_SIDE_NEEDED:
                return true;
            // Any status not listed above counts as not available.
            default:
                return false;
        }
    }

    /**
     * Check if status denotes a state where further checking does not make sense.
     *
     * @return Flag denoting lack of success
     */
    public static final boolean isEmrtdStatusConsideredUnavailable(EmrtdStatus status) {
        if (status == null) {
            return false;
        }
        switch (status) {
            case UNAVAILABLE:
            case DEVICE_BLACKLISTED:
            case DOCUMENT_BLACKLISTED:
            case NO_CHIP_ON_DOCUMENT:
                return true;
            // Statuses outside this list, such as AVAILABLE, are not unavailable. Some may fall in
            // neither group.
            default:
                return false;
        }
    }
}
