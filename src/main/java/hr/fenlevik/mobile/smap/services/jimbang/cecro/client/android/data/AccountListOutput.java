package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The user's accounts as the session holds them (RecurringSession.getAccountList): a list of
 * Account, in the server's order, that the screens also read through getAccounts/getItems.
 */
public class AccountListOutput extends ArrayList<Account> {

    public AccountListOutput() {
        super();
    }

    /** Copies the given accounts; a null collection gives an empty list. */
    public AccountListOutput(Collection<? extends Account> accounts) {
        super(accounts != null ? accounts : new ArrayList<Account>());
    }

    public ArrayList<Account> getAccounts() {
        return this;
    }

    public ArrayList<Account> getItems() {
        return this;
    }
}
