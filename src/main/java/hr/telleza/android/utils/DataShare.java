package hr.telleza.android.utils;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentRulesConfig;

/** The session data the RoPay screens read, as kept by {@link RecurringSession}. */
public final class DataShare {

    private static final DataShare INSTANCE = new DataShare();

    private DataShare() {
    }

    public static DataShare getInstance() {
        return INSTANCE;
    }

    /** The user's accounts of the session; null before they are loaded. */
    public AccountsResponse getAccountsResponse() {
        AccountsSummary summary = RecurringSession.getInstance().getAccountsResponse();
        if (summary == null) {
            return null;
        }
        AccountsResponse response = new AccountsResponse();
        response.setAccounts(summary.getAccounts() != null ? new ArrayList(summary.getAccounts()) : null);
        return response;
    }

    /** The special payment configurations of the session. */
    public PaymentRulesConfig getSpecPayCfgsResponse() {
        return RecurringSession.getInstance().getSpecialPaymentConfigs();
    }
}
