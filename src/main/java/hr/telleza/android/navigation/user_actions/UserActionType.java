/*
 * Enumerates user actions, each with a group from 0 to 2 and a distinct code. Codes rise with the
 * group, so ordering by code alone gives the same order as ordering by group then code.
 */
package hr.telleza.android.navigation.user_actions;

public enum UserActionType {
    RASP(0, 1),
    PERSONAL_DATA_UPDATE(0, 2),
    LEGAL_CONSENT (0, 3),
    EMAIL_UPDATE(1, 4),
    ALIAS_UPDATE(1,5),
    GEOLOCATION_CONSENT(1,6),
    MARKETING_CONSENT (1,7),
    GEOLOCATION_PERMISSION(1,8),
    GEOLOCATION_PERMISSION_RESOLVE(1,9),
    INTERCONT_INFO (2,10),
    GENERAL_ERROR(2,11);

    private final int group;
    private final int code;

    UserActionType (int group, int code) {
        this.group = group;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getGroup() {
    return group;
}

    /**
     * For a group 0 action, UserActionRouter handles that single action and skips onDone.
     */
    public boolean isGroupZero() {
        return group == 0;
    }

    public boolean isGroupOne() {
        return group == 1;
    }

    public boolean isGroupTwo() {
        return group == 2;
    }
}
