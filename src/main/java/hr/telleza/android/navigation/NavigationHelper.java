package hr.telleza.android.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import hr.telleza.android.P2P_payment.P2PPaymentFragment;
import hr.telleza.android.P2P_payment.RequestMoneyFragment;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.foreign_exchange.ForeignExchangeFragment;
import hr.telleza.android.jimba.FragmentCECDashboard;
import hr.telleza.android.jimba.PreferencesFragment;
import hr.telleza.android.payment.budget.BudgetPaymentFragment;
import hr.telleza.android.payment.domestic.DomesticPaymentFragment;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.utils.ClassMapper;

/**
 * Which screen the home activity starts with.
 */
public final class NavigationHelper {

    /** Extra of a home restart (language, theme or user data changed) that goes back to the settings. */
    public static final String EXTRA_RESTART_TO_PREFS = "restart_to_prefs";
    /** Preference key under which a quick action (app shortcut or pre-login button) is kept until it is shown. */
    public static final String KEY_SHORTCUT = "shortCut";

    private NavigationHelper() {
    }

    /**
     * The settings after a restart that asked for them (the extra is used up); the payment form of
     * a "paymentType" extra (3 domestic, 4 foreign, 8 budget, as a frequent payment starts it),
     * filled from the beneficiary's extras; otherwise the dashboard.
     */
    public static Fragment resolveStartFragment(Activity activity, Intent intent, SessionPreferences preferences) {
        if (intent != null && intent.getBooleanExtra(EXTRA_RESTART_TO_PREFS, false)) {
            intent.removeExtra(EXTRA_RESTART_TO_PREFS);
            return ClassMapper.getInstance().createFragment(PreferencesFragment.class, null);
        }
        int paymentType = intent != null ? intent.getIntExtra("paymentType", 0) : 0;
        Class<? extends Fragment> form = paymentType == 3 ? DomesticPaymentFragment.class
                : paymentType == 4 ? hr.telleza.android.payment.foreign.PaymentFragment.class
                : paymentType == 8 ? BudgetPaymentFragment.class : null;
        if (form != null) {
            return ClassMapper.getInstance().createFragment(form, new Bundle(intent.getExtras()));
        }
        return ClassMapper.getInstance().createFragment(FragmentCECDashboard.class, null);
    }

    /**
     * The screen of a pending quick action ("mcash", "requestMoney", "domestic", "ropay",
     * "sendMoney" or "currencyExchange"), which is then cleared so it opens once; null when none
     * is pending.
     */
    public static Fragment fragmentForQuickShortcut(Activity activity, SessionPreferences preferences) {
        String shortcut = preferences.getStringPreference(KEY_SHORTCUT);
        Class<? extends Fragment> target;
        switch (shortcut) {
            case "mcash":
                target = CashWithdrawalFragment.class;
                break;
            case "requestMoney":
                target = RequestMoneyFragment.class;
                break;
            case "domestic":
                target = DomesticPaymentFragment.class;
                break;
            case "ropay":
                target = RoPayFragment.class;
                break;
            case "sendMoney":
                target = P2PPaymentFragment.class;
                break;
            case "currencyExchange":
                target = ForeignExchangeFragment.class;
                break;
            default:
                return null;
        }
        preferences.clearShortCut();
        return ClassMapper.getInstance().createFragment(target, null);
    }
}
