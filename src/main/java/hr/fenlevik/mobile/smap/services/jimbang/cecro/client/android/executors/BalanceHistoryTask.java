/*
 * Runs one balance-history lookup for an account over a date range as a loader, turning either the
 * service reply or any exception into a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.Calendar;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that sends the account id and two Calendar bounds to getBalanceHistory through
 * "getBalanceHistory".
 */
public class BalanceHistoryTask extends ClientLoader {
    private String accountId;
    private Calendar fromDate;
    private Calendar toDate;

    /**
     * Keeps the Calendar references as given, with no copy and no null check, so changes the
     * caller makes to those objects later alter the range that createClient sends.
     */
    public BalanceHistoryTask(Context context, String accountId, Calendar fromDate, Calendar toDate) {
        super(context);
        this.accountId = accountId;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public ClientResult createClient() {
        // Lookup, cast and call share one try, so an exception at any of these steps is returned
        // inside a ClientResult as a value instead of being thrown.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "getBalanceHistory"))
                    .getBalanceHistory(accountId, fromDate, toDate));
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // BalanceHistoryTask
