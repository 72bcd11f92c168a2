/*
 * Loads a BalanceHistory for an IBAN between two Calendar dates behind a dialog fragment.
 * withParams stores the account and the range, onCreateLoader hands them to a BalanceHistoryTask,
 * and the loaded history or a ClientException goes to handler targets found by key. The three
 * values are written to the saved-state bundle and read back when the fragment is recreated.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import java.util.Calendar;

import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BalanceHistory;

public class IbanDateRangeExecutor extends LoaderDialogFragment {
    private String iban;
    /**
     * These are held by reference: withParams stores the caller's Calendar objects without copying
     * them, so later changes to those objects reach the task.
     */
    private Calendar startDate, stopDate;

    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        // Returns false when no error handler exists; otherwise it returns the handler's boolean.
        return errorHandler != null && errorHandler.handleBalanceHistoryError(ex);
    }

    @Override
    protected void onResultValue(Object result) {
        deliverResult((BalanceHistory) result);
    }

    protected void deliverResult(BalanceHistory result) {
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        if (resultHandler != null)
            resultHandler.handleResult(result);
    }

    public IbanDateRangeExecutor withParams(String iban, Calendar startDate, Calendar stopDate) {
        this.iban = iban;
        this.startDate = startDate;
        this.stopDate = stopDate;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The fields are read when the loader is created, so withParams or the restore in onCreate
        // must have run first.
        return new BalanceHistoryTask(getActivity(), iban, startDate, stopDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            iban = savedInstanceState.getString("iban");
            // Calendar is stored with putSerializable, so it comes back through getSerializable
            // and needs this cast.
            startDate = (Calendar) savedInstanceState.getSerializable("startDate");
            stopDate = (Calendar) savedInstanceState.getSerializable("stopDate");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("iban", iban);
        outState.putSerializable("startDate", startDate);
        outState.putSerializable("stopDate", stopDate);
    }

    public interface ResultHandler {
        void handleResult(BalanceHistory result);
    }

    public interface ErrorHandler {
        boolean handleBalanceHistoryError(ClientException ex);
    }
}
