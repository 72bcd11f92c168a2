package hr.telleza.android.accounts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment;
import hr.telleza.android.AppStart;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;

/**
 * The home screen after the app's own login call: ActivityHome runs the login loader (as
 * OpenNewAccountFragment does), its onResult stores the user's accounts, cards and payment
 * settings in the session and restarts the home screen, which is opened here as the system would.
 */
public final class LoggedInHome {

    private LoggedInHome() {
    }

    public static ActivityHome open() throws Exception {
        ActivityHome first = Robolectric.buildActivity(ActivityHome.class).setup().get();
        AppStart.settle(800);
        new LoginFragment().configure().execute(first.getSupportFragmentManager());
        Intent restart = null;
        for (int i = 0; i < 100 && restart == null; i++) {
            AppStart.settle(50);
            Intent next = shadowOf(AppStart.app()).getNextStartedActivity();
            // Other screens the home starts meanwhile (e.g. the maintenance check's) are skipped.
            if (next != null && ActivityHome.class.getName().equals(next.getComponent().getClassName())) restart = next;
        }
        // The login screen stores the client type from the login answer (LoginFragment); this
        // home-screen login path does not, so it is set here as that screen would.
        hr.telleza.android.utils.RecurringSession.getInstance().setUserType("F");
        ActivityHome home = (ActivityHome) AppStart.open(restart);
        AppStart.settle(800);
        return home;
    }

    /** Opens a screen as the side menu does. */
    public static androidx.fragment.app.Fragment openFromMenu(ActivityHome home, Class<?> screen) throws Exception {
        HomeMenuFragment menu = (HomeMenuFragment) home.getSupportFragmentManager().findFragmentByTag("FragmentSlideMenu");
        menu.openItem(screen);
        AppStart.settle(1200);
        return shown(home);
    }

    public static androidx.fragment.app.Fragment shown(ActivityHome home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container_menu);
    }
}
