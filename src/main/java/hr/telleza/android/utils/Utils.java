package hr.telleza.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

/** Small screen helpers of the PSD2 screens; the work is done by {@link AppUtils}. */
public final class Utils {

    private Utils() {
    }

    /** The logo of an external bank, by its code. */
    public static int getBankLogo(String bankCode) {
        return AppUtils.getBankLogoRes(bankCode);
    }

    public static void setupDialogWindow(Window window) {
        AppUtils.setupDialogWindow(window);
    }

    public static void prepareScreen(Context context) {
        if (context instanceof Activity) {
            AppUtils.prepareScreen((Activity) context);
        }
    }

    public static void loadHeaderImage(Context context, ImageView view, String screen) {
        AppUtils.loadImage(context, view, screen);
    }

    /** An amount in cents (a PSD2 balance) shown with two decimals. */
    public static String formatAmount(long amount) {
        return AppUtils.formatCents(amount);
    }

    /** A whole amount as a filter parameter value. */
    public static String toAmountParameter(long amount) {
        return String.valueOf(amount);
    }
}
