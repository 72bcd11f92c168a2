package hr.telleza.android.accounts;

import hr.telleza.android.AppStart;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;

/**
 * The home screen after the app's own login call (HomeScreens.loginRestart), with the client type
 * that the login screen stores.
 */
public final class LoggedInHome {

    private LoggedInHome() {
    }

    public static ActivityHome open() throws Exception {
        android.content.Intent restart = HomeScreens.loginRestart();
        // The login screen stores the client type from the login answer (LoginFragment); this
        // home-screen login path does not, so it is set here as that screen would.
        hr.telleza.android.utils.RecurringSession.getInstance().setUserType("F");
        ActivityHome home = (ActivityHome) AppStart.open(restart);
        AppStart.settle(800);
        return home;
    }
}
