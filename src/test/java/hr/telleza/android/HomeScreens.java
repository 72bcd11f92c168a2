package hr.telleza.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.search_inside_app.SearchInsideAppFragment;

/**
 * The feature tests' way into their screens, as the user takes it from the home screen: the side
 * menu, the dashboard's in-app search, and taps on a row by its text.
 */
public final class HomeScreens {

    private HomeScreens() {
    }

    /**
     * The home screen as the user reaches it: the start, the login screen, the PIN typed on its
     * keypad, the login call, and the home screen that the login opens.
     */
    public static ActivityHome loginByPin() throws Exception {
        return loginByPin(R.id.button_continue);
    }

    /** As loginByPin, through the pre-login screen's button given (a quick action, or Continue). */
    public static ActivityHome loginByPin(int preLoginButton) throws Exception {
        hr.telleza.android.ActivityLogin login = LoginTest.openLogin(preLoginButton);
        LoginTest.typePin(login, "135791");
        android.content.Intent next = LoginTest.nextStarted(ActivityHome.class);
        org.junit.Assert.assertNotNull("the login did not open home", next);
        ActivityHome home = (ActivityHome) AppStart.open(next);
        AppStart.settle(1500);
        return home;
    }

    public static Fragment shown(androidx.fragment.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_menu);
    }

    /** The side menu's entry for the screen (HomeMenuFragment.openItem). */
    public static Fragment fromSideMenu(ActivityHome home, Class<?> screen) throws InterruptedException {
        ((HomeMenuFragment) home.getSupportFragmentManager().findFragmentByTag("FragmentSlideMenu")).openItem(screen);
        AppStart.settle(1200);
        return shown(home);
    }

    /** The dashboard's search field, then the found screen under its search key. */
    public static Fragment fromSearch(ActivityHome home, String key) throws InterruptedException {
        home.getSupportActionBar().getCustomView().findViewById(R.id.frame_layout_search_in_app).performClick();
        AppStart.settle(300);
        ((SearchInsideAppFragment) shown(home)).onScreenSelected(key);
        AppStart.settle(1200);
        return shown(home);
    }

    /** The screen's texts after a layout pass (pager pages and lists lay out their rows then). */
    public static String screenText(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return AppStart.screenText(activity).toString();
    }

    /**
     * The home screen on its dashboard: the Home tab starts the home screen afresh (as the app
     * does) when another screen is shown.
     */
    public static ActivityHome onDashboard(ActivityHome home) throws Exception {
        if (shown(home) instanceof hr.telleza.android.jimba.FragmentCECDashboard) return home;
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.nav_dashboard);
        AppStart.settle(300);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        ActivityHome fresh = (ActivityHome) AppStart.open(next);
        AppStart.settle(1000);
        return fresh;
    }

    /** The texts of every dialog still showing (a later progress dialog may cover a result). */
    public static String dialogTexts() {
        StringBuilder texts = new StringBuilder();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) texts.append(texts(dialog.getWindow().getDecorView()));
        }
        return texts.toString();
    }

    /** The texts of a view and of the views inside it, each followed by "|". */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Taps the nearest clickable view holding the text (a row, a button). */
    public static boolean clickText(View root, String text) {
        View found = find(root, text);
        while (found != null && !found.hasOnClickListeners()) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        return found != null && found.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Keys 1397 on the PIN keypad the screen opened and submits it. The token SDK (no licence)
     * refuses to load the token, so the screen's success callback is never called.
     */
    public static void enterPin() throws Exception {
        android.widget.PopupWindow keypad = org.robolectric.Shadows.shadowOf(AppStart.app()).getLatestPopupWindow();
        org.junit.Assert.assertNotNull("no PIN keypad", keypad);
        org.junit.Assert.assertTrue("PIN keypad closed", keypad.isShowing());
        java.lang.reflect.Method key = keypad.getClass().getMethod("onKey2", int.class);
        key.setAccessible(true);
        for (int code : new int[]{android.view.KeyEvent.KEYCODE_1, android.view.KeyEvent.KEYCODE_3,
                android.view.KeyEvent.KEYCODE_9, android.view.KeyEvent.KEYCODE_7, -1}) {
            key.invoke(keypad, code);
        }
        AppStart.settle(1000);
    }
}
