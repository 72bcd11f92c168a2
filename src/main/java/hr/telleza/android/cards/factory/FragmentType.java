package hr.telleza.android.cards.factory;

import hr.telleza.android.jimba.cecro.R;

/**
 * Fragment types that can be created using the Factory mechanism.
 * Each type has a unique code and a title resource.
 *
 * @see FragmentFactory#createFragment(FragmentType)
 */
public enum FragmentType {
    /**
     * Codes must stay unique, because fromCode returns the first match.
     */
    DETAILS(0, R.string.dashboard_account_details),
    LIMITS(1, R.string.sms_alert__limits),
    SETTINGS(2, R.string.header_menu_title_settings);
    private final int code, titleRes;

    FragmentType(int code, int titleRes) {
        this.code = code;
        this.titleRes = titleRes;
    }

    /**
     * Never returns null. An unknown code such as 7 falls back to DETAILS.
     */
    public static FragmentType fromCode(int code) {
        for (FragmentType type : FragmentType.values()) {
            if (code == type.getCode()) return type;
        }
        return DETAILS;
    }

    public int getCode() {
        return code;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
