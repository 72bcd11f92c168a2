/*
 * Maps each RASPReaction ordinal to a case number for a switch: KILL to 1, NOTIFY_END_USER to 2
 * and any other constant to 0. Each assignment catches NoSuchFieldError, so a constant that is
 * absent at runtime leaves its slot at 0.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.rasp.RASPReaction;

public abstract class RaspReactionSwitchMap {
    public static final int[] $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPReaction = new int[RASPReaction.values().length];

    static {
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPReaction[RASPReaction.KILL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$hr$telleza$android$rasp$portal$model$rasp$RASPReaction[RASPReaction.NOTIFY_END_USER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
