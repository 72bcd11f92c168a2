/*
 * Runs a GetGenericTransactionsExecutor loader for a query type, a list of filters and a sort
 * order, and delivers the raw ArrayList it yields to a handler found under "resultHanlder".
 * configure stores the three values, onCreateLoader passes them to the executor, and the
 * saved-state bundle carries them across recreation. Errors go to onGenericTransactionsError on
 * the handler under "errorHandler", and the dialog window is passed to AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import java.util.ArrayList;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;

public class FilteredListFragment extends LoaderDialogFragment {
    public interface FilteredListResultHandler {
        void onResult(ArrayList obj);

    }

    public interface FilteredListErrorHandler {
        boolean onGenericTransactionsError(ClientException exception);

    }

    @Override
    protected boolean handleException(ClientException exception) {
        FilteredListErrorHandler errorHandler = findTarget("errorHandler", FilteredListErrorHandler.class);
        if (errorHandler != null) {
            // True only when that handler exists and accepts the exception.
            if (errorHandler.onGenericTransactionsError(exception)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // The unchecked cast accepts any ArrayList, whatever its element type.
        notifyResult((ArrayList) result);
    }

    protected void notifyResult(ArrayList result) {
        FilteredListResultHandler resultHandler = findTarget("resultHanlder", FilteredListResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    private String queryType;
    private ArrayList filters;
    private String sorter;

    /**
     * The orderBy argument is kept in the sorter field; the filters list is stored by reference,
     * not copied.
     */
    public FilteredListFragment configure(String queryType, ArrayList filters, String orderBy) {
        this.queryType = queryType;
        this.filters = filters;
        this.sorter = orderBy;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new GetGenericTransactionsExecutor(getActivity(), queryType, filters, sorter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (savedInstanceState != null) {
            queryType = savedInstanceState.getString("queryType");
            filters = savedInstanceState.getParcelableArrayList("filters");
            sorter = savedInstanceState.getString("sorter");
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

        outState.putString("queryType", queryType);
        // Writing the bundle needs every element of filters to be Parcelable; the raw list type
        // does not enforce that at compile time.
        outState.putParcelableArrayList("filters", filters);
        outState.putString("sorter", sorter);
    }

}
