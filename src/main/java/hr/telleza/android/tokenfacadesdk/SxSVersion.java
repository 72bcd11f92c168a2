package hr.telleza.android.tokenfacadesdk;

public enum SxSVersion {

    /**
     * SxS version 6.32.0 or lower
     */
    V_6_32_0_OR_LOWER(0),

    /**
     * SxS version 6.33.0 or higher
     */
    V_6_33_0_OR_HIGHER(1),

    /**
     * SxS version 6.35.0 or higher
     */
    V_6_35_0_OR_HIGHER(2),

    /**
     * SxS version 6.36.0 or higher
     */
    V_6_36_0_OR_HIGHER(3),

    /**
     * SxS version 6.38.0 or higher
     */
    V_6_38_0_OR_HIGHER(4),

    /**
     * SxS version 6.38.2 or higher
     */
    V_6_38_2_OR_HIGHER(5),

    /**
     * SxS version 6.39.0 or higher
     */
    V_6_39_0_OR_HIGHER(6),

    /**
     * SxS version 6.40.0 or higher
     */
    V_6_40_0_OR_HIGHER(7);

    public final int versionInt;

    SxSVersion(int value) {
        this.versionInt = value;
    }
}
