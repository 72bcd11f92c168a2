package hr.telleza.android.accounts;

/**
 * One pickable account in the statement, statement-channel and SMS-alert screens: the product
 * name shown in the list, the account number (IBAN) sent to the server, and the balance label.
 */
public class AccountOption {

    private final String name;
    private final String iban;
    private final String balance;

    public AccountOption(String name, String iban, String balance) {
        this.name = name;
        this.iban = iban;
        this.balance = balance;
    }

    public String getName() {
        return name;
    }

    public String getIban() {
        return iban;
    }

    /** The same number as getIban: the screens read it under either name. */
    public String getAccountNumber() {
        return iban;
    }

    public String getBalance() {
        return balance;
    }

    @Override
    public String toString() {
        return name;
    }
}
