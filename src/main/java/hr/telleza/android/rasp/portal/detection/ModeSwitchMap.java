package hr.telleza.android.rasp.portal.detection;

public abstract class ModeSwitchMap {

    /**
     * Switch case labels for {@link Mode} constants, indexed by ordinal.
     */
    public static final int[] SWITCH_MAP = new int[hr.telleza.android.rasp.portal.model.RASPPortalInfo.WorkMode.values().length];

    static {
        // Needs at least two Mode constants; other ordinals stay 0.
        SWITCH_MAP[1] = 1;
        SWITCH_MAP[0] = 2;
    }
}
