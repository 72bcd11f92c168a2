/*
 * Declares four remote operations: reading the active TAC, invalidating a TAC, checking funds for
 * an account and amount, and creating a TAC. As a Storage it also brings that interface's members,
 * such as the putValue and getValue that McashClient overrides.
 */
package hr.fenlevik.mobile.smap.services.mcash.client.android;

import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.AccountInfo;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.FeeResult;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.ResponseStatus;

public interface McashService extends Storage {
    public AccountInfo getActiveTac();
    public ResponseStatus invalidateTac(String tac);
    public FeeResult validateFunds(String account, Integer amount);
    public AccountInfo createTac(String accountId, Long amount, String fee);
}
