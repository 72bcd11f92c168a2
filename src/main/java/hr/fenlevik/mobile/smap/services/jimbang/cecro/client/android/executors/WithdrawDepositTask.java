/*
 * Withdraws one deposit to an account as a loader, with the service reply or any exception
 * returned in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls withdrawDeposit with depositId and accountId under "withdrawDeposit".
 * WithdrawDepositFragment fills these from referenceNumber and destinationAccount.
 */
public class WithdrawDepositTask extends ClientLoader {
    private String depositId;
    private String accountId;

    /**
     * Both ids are stored unchanged. Since both are Strings, a swapped pair would compile and be
     * sent as is.
     */
    public WithdrawDepositTask(Context context, String depositId, String accountId) {
        super(context);
        this.depositId = depositId;
        this.accountId = accountId;
    }

    @Override
    public ClientResult createClient() {
        // All failures are wrapped in the ClientResult rather than thrown.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "withdrawDeposit"))
                    .withdrawDeposit(depositId, accountId));
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // WithdrawDepositTask
