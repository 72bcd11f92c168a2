package hr.telleza.android;

/**
 * The intent action that opens the login screen when a session times out (LockReceiver starts it;
 * the manifest gives ActivityLogin this action).
 */
public final class DonationAmount {

    public static final String timeoutAction = "hr.telleza.android.action.LOGIN";

    private DonationAmount() {
    }
}
