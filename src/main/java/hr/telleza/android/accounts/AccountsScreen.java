/*
 * Lists four account screens, each holding a fixed integer code from 0 to 3.
 */
package hr.telleza.android.accounts;

public enum AccountsScreen{
    ACCOUNTS(0),
    AD(1),
    OVERVIEW(2),
    KIDS_WIDGET(3);

    private final int code;

    AccountsScreen(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
