/*
 * Loads a DepositTypeList by running a DepositTypesTask with a filter list and a sort value as the
 * loader of a LoaderDialogFragment. setFilterArguments stores both and onCreateLoader passes them
 * in the order filters, sorter. The cast result goes to the handler under "resultHanlder", and
 * failures go to the one under "errorHandler" through handleTransactionFilterError. Both values
 * are kept across recreation in the instance state Bundle, and the dialog's window goes through
 * AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import java.util.ArrayList;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DepositTypeList;

public class TransactionFilterExecutor extends LoaderDialogFragment {
    /**
     * filters is saved as a Parcelable list, so its elements are expected to implement Parcelable;
     * both fields stay null until set or restored.
     */
    private ArrayList filters;
    private String sorter;

    @Override
    protected boolean handleException(ClientException clientException) {
        TransactionFilterErrorHandler handler = findTarget("errorHandler", TransactionFilterErrorHandler.class);
        return (handler != null && handler.handleTransactionFilterError(clientException));
    }

    @Override
    protected void onResultValue(Object resultValue) {
        deliverResult((DepositTypeList) resultValue);
    }

    protected void deliverResult(DepositTypeList result) {
        TransactionFilterResultHandler handler = findTarget("resultHanlder", TransactionFilterResultHandler.class);
        if (handler != null) handler.onResult(result);
    }

    /**
     * Replaces both fields at once and returns this for chaining; the list is kept by reference,
     * not copied.
     */
    public TransactionFilterExecutor setFilterArguments(ArrayList filters, String sorter) {
        this.filters = filters;
        this.sorter = sorter;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new DepositTypesTask(getActivity(), filters, sorter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // getParcelableArrayList and getString return null for a missing key, so absent values
            // restore as null here.
            filters = savedInstanceState.getParcelableArrayList("filters");
            sorter = savedInstanceState.getString("sorter");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(result.getWindow());
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putParcelableArrayList("filters", filters);
        out.putString("sorter", sorter);
    }

    public interface TransactionFilterErrorHandler {
        boolean handleTransactionFilterError(ClientException clientException);
    }

    public interface TransactionFilterResultHandler {
        void onResult(DepositTypeList result);
    }
}
