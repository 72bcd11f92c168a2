package hr.telleza.android.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;
import hr.telleza.android.AppStart;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.RecurringSession;

/** Test helpers shared by the payment tests. */
public final class PaymentSessionAccess {

    private PaymentSessionAccess() {
    }

    /**
     * The session a login leaves (LoginFragment stores the user's accounts and payment rules), read
     * from the stand-in's login answer through the app's own client: the login itself stops at the
     * token.
     */
    public static UserData login() throws Exception {
        UserData user = ((ServiceApi) AppStart.app().getStorage(ServiceApi.class, "login")).getEnvironment();
        RecurringSession.getInstance().setAccounts(user.getAccounts());
        RecurringSession.getInstance().setPaymentCfgValue(user.getPaymentCfg().getInternalFrmRules());
        RecurringSession.getInstance().setPaymentCfg(user.getPaymentCfg());
        // Then the login's option menus (HiddenDialogFragment, "extendedLogin").
        RecurringSession.getInstance().setMenuOptions(
                ((ServiceApi) AppStart.app().getStorage(ServiceApi.class, "extendedLogin")).getAccountOverview().getOptionMenus());
        // The branch data the splash loads before routing (ActivityHome closes without it).
        new hr.telleza.android.jimba.lbs.v2.data.LbsDataStore.DataLoader(AppStart.app(), null,
                new hr.telleza.android.jimba.lbs.v2.LbsContext() {
                    @Override
                    public String getClientId() {
                        return String.valueOf(new hr.telleza.android.SessionPreferences(AppStart.app()).getDeviceId());
                    }

                    @Override
                    public android.content.SharedPreferences getPreferences() {
                        return AppStart.app().getSharedPreferences("", 0);
                    }
                }, hr.telleza.android.location.PrefixedPoi::new).loadInBackground();
        return user;
    }

    /** Picks a line of the account picker dialog (ListDialogs.showSpinnerList) by its position. */
    public static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        clickText(list.findViewHolderForAdapterPosition(position).itemView);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Clicks the first text of a row that takes clicks (the picker's rows listen on their text). */
    public static boolean clickText(View view) {
        if (view instanceof android.widget.TextView && view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i))) return true;
            }
        }
        return false;
    }
}
