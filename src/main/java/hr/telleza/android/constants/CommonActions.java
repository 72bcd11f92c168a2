package hr.telleza.android.constants;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import hr.telleza.android.utils.AppUtils;

/** Actions several screens share. */
public final class CommonActions {

    private CommonActions() {
    }

    /** Back to the payment screen that opened the current one (the entry below it in the back stack). */
    public static void returnToPayment(Activity activity) {
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
        } else {
            activity.onBackPressed();
        }
    }

    /** An information dialog with one OK button. */
    public static void showInfo(Activity activity, String message) {
        AppUtils.showInfoDialog(activity, message);
    }
}
