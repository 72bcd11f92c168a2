package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.telleza.android.stub.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader of the account letter (AccountLetterFragment through PaymentFragment2): passes the ten
 * fields, in the dialog's order, to ServiceApi.getAccountLetter, whose answer is the letter as a
 * PdfDocument. The wire name of this call is not named anywhere in the code; "getAccountLetter"
 * is the name the client and the stand-in server agree on.
 */
public class AccountLetterTask extends ClientLoader {
    private final String token;
    private final String language;
    private final String accountNumber;
    private final String amount;
    private final String currency;
    private final String name;
    private final String cnp;
    private final String reasonDescription;
    private final String referenceNumber;
    private final Boolean sold;

    public AccountLetterTask(Context context, String token, String language, String accountNumber, String amount, String currency, String name, String cnp, String reasonDescription, String referenceNumber, Boolean sold) {
        super(context);
        this.token = token;
        this.language = language;
        this.accountNumber = accountNumber;
        this.amount = amount;
        this.currency = currency;
        this.name = name;
        this.cnp = cnp;
        this.reasonDescription = reasonDescription;
        this.referenceNumber = referenceNumber;
        this.sold = sold;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) resolveStorage(ServiceApi.class, "getAccountLetter");
            return new ClientResult(client.getAccountLetter(token, language, accountNumber, amount, currency, name, cnp, reasonDescription, referenceNumber, sold));
        } catch (Exception e) {
            // Any exception, including a failed lookup, comes back inside the result.
            return new ClientResult(e);
        }
    }
}
