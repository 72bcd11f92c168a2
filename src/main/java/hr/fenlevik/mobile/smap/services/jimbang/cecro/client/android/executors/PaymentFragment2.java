/*
 * Collects ten payment values before the dialog starts, builds an AccountLetterTask from them when
 * the loader is created, and sends the PdfDocument it yields to the "resultHanlder" target.
 * Failures are offered to an "errorHandler" target through handleAccountLetterError. The ten
 * fields are the only state: onSaveInstanceState writes them to the Bundle and onCreate reads them
 * back, so a recreated fragment rebuilds the same task.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PdfDocument;

/**
 * Dialog fragment that runs AccountLetterTask with ten payment fields and passes the resulting
 * PdfDocument to a ResultHandler target.
 */
public class PaymentFragment2 extends LoaderDialogFragment {

    public interface ResultHandler {
        void onResult(PdfDocument result);
    }

    public interface ErrorHandler {
        /**
         * The method here is handleAccountLetterError, not handleError as in the sibling fragments. Targets
         * must implement this exact name.
         */
        boolean handleAccountLetterError(ClientException e);
    }

    private String token;
    private String language;
    private String accountNumber;
    private String amount;
    private String currency;
    private String name;
    private String cnp;
    private String reasonDescription;
    private String referenceNumber;
    /**
     * Boxed, so it can hold null as well as true or false; AccountLetterTask receives whichever of
     * the three is set.
     */
    private Boolean sold;

    @Override
    protected boolean handleException(ClientException e) {
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        // True only when an ErrorHandler target exists and its handleAccountLetterError accepts the exception.
        return handler != null && handler.handleAccountLetterError(e);
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast requires the loader's value to be a PdfDocument; another type throws
        // ClassCastException before any handler runs.
        dispatchResult((PdfDocument) result);
    }

    protected void dispatchResult(PdfDocument result) {
        ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
        // Without a ResultHandler target the document is dropped without notice.
        if (handler != null)
            handler.onResult(result);
    }

    /**
     * Stores all ten values and returns this for chaining. It must be called before the loader is
     * created, because onCreateLoader reads the fields directly. A later call does not change the
     * values already passed to a task that exists, since Strings and Boolean cannot be altered in
     * place.
     */
    public PaymentFragment2 withArguments(String token, String language, String accountNumber, String amount, String currency, String name, String cnp, String reasonDescription, String referenceNumber, Boolean sold) {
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
        return this;
    }

    @Override
    public Loader<ClientResult> onCreateLoader(int id, Bundle args) {
        // Arguments go by position in the same order withArguments takes them; most are Strings,
        // so a swap still compiles, and both lists must stay aligned.
        return new AccountLetterTask(getActivity(), token, language, accountNumber, amount, currency, name, cnp, reasonDescription, referenceNumber, sold);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every key must match onSaveInstanceState. The sold key is absent when sold was null,
        // so a restored sold is null in that case.
        if (savedInstanceState != null) {
            token = savedInstanceState.getString("token");
            language = savedInstanceState.getString("language");
            accountNumber = savedInstanceState.getString("accountNumber");
            amount = savedInstanceState.getString("amount");
            currency = savedInstanceState.getString("currency");
            name = savedInstanceState.getString("name");
            cnp = savedInstanceState.getString("cnp");
            reasonDescription = savedInstanceState.getString("reasonDescription");
            referenceNumber = savedInstanceState.getString("referenceNumber");
            sold = savedInstanceState.containsKey("sold") ? savedInstanceState.getBoolean("sold") : null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key here is read back under the same name in onCreate; renaming one side loses that
        // value on recreation.
        outState.putString("token", token);
        outState.putString("language", language);
        outState.putString("accountNumber", accountNumber);
        outState.putString("amount", amount);
        outState.putString("currency", currency);
        outState.putString("name", name);
        outState.putString("cnp", cnp);
        outState.putString("reasonDescription", reasonDescription);
        outState.putString("referenceNumber", referenceNumber);
        // putBoolean takes a primitive, so sold is unboxed here; the null check avoids the
        // NullPointerException that unboxing null would throw.
        if (sold != null)
            outState.putBoolean("sold", sold);
    }
}
