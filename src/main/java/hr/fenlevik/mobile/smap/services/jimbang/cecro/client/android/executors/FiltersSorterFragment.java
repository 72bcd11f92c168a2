/*
 * Loads a RecurringListResponse through a StandingOrdersLoader built from a filter list and a
 * sorter string. The caller sets both with setFiltersAndSorter before the loader is created.
 * onSaveInstanceState writes them under "filters" and "sorter", and onCreate reads them back, so a
 * recreated fragment builds a loader with the same inputs. Errors are routed to an ErrorHandler
 * under "errorHandler" and results to a ResultHandler under "resultHanlder".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import java.util.ArrayList;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RecurringListResponse;

public class FiltersSorterFragment extends LoaderDialogFragment {

    /**
     * A raw list saved through putParcelableArrayList, so its elements are expected to be
     * Parcelable.
     */
    private ArrayList filters;

    private String sorter;

    @Override
    protected boolean handleException(ClientException exception) {
        // If no ErrorHandler is registered under "errorHandler", false is returned and the
        // exception is left unhandled here.
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        if (handler != null) {
            return handler.onStandingOrdersError(exception);
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // Throws ClassCastException if the loader delivers anything other than a
        // RecurringListResponse.
        deliverResult((RecurringListResponse) result);
    }

    protected void deliverResult(RecurringListResponse value) {
        ResultHandler lsnr = findTarget("resultHanlder", ResultHandler.class);
        if (lsnr != null) {
            lsnr.onResult(value);
        }
    }

    /**
     * Returns this so the call can be chained after construction. The list reference is stored as
     * given, not copied.
     */
    public FiltersSorterFragment setFiltersAndSorter(ArrayList filters, String sorter) {
        this.filters = filters;
        this.sorter = sorter;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        // Reads both fields at this moment, so either may be null if neither the setter nor a
        // state restore has supplied it.
        return new StandingOrdersLoader(getActivity(), filters, sorter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when the fragment is recreated. A key missing from the bundle yields null,
        // which replaces any value set earlier.
        if (savedInstanceState != null) {
            this.filters = savedInstanceState.getParcelableArrayList("filters");
            this.sorter = savedInstanceState.getString("sorter");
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
        // Saved under the same keys that onCreate reads; renaming one side alone loses the value
        // on recreation.
        outState.putParcelableArrayList("filters", this.filters);
        outState.putString("sorter", this.sorter);
    }

    public interface ErrorHandler {
        boolean onStandingOrdersError(ClientException exception);
    }

    public interface ResultHandler {
        void onResult(RecurringListResponse value);
    }

}
