/*
 * Fetches a BeneficiaryList through GetBeneficiariesExecutor using a list of filters and a sorter
 * string, inside a dialog whose window goes through AppUtils.applySecureWindow. Callers set both
 * values with setFiltersAndSorter before the loader starts. They are saved to and restored from
 * the instance bundle under "filters" and "sorter", so a recreated fragment repeats the same
 * query. Results go to a ResultHandler, and errors go to the handleBeneficiariesError method of an
 * ErrorHandler, each found by key.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import java.util.ArrayList;

import hr.telleza.android.utils.AppUtils;

public class FilteredSortedFragment extends hr.telleza.android.stub.LoaderDialogFragment {

	/** Implement to handle response data */
	public interface ResultHandler {
		void onResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryList data);
	}
	/** Implement to handle errors */
	public interface ErrorHandler {
		boolean handleBeneficiariesError(hr.telleza.android.stub.Storage.ClientException exception);
	}
	/* /Loader dialog parameters / */
	private ArrayList filters;
	private String sorter;

	/* Other methods */
	public FilteredSortedFragment setFiltersAndSorter(ArrayList filters, String sorter) {
		this.filters = filters;
		this.sorter = sorter;
		return this;
	}

	@Override
	protected void onResultValue(Object param) {
		deliverResult((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryList) param);
	}

	@Override
	public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
		return new GetBeneficiariesExecutor(getActivity(), filters, sorter);
	}

	@Override
	protected boolean handleException(hr.telleza.android.stub.Storage.ClientException e) {
		ErrorHandler h = findTarget("errorHandler", ErrorHandler.class);
        // If no handler is found under "errorHandler", this returns false and
        // handleBeneficiariesError is not called.
        return h != null && h.handleBeneficiariesError(e);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on first creation, so the values from setFiltersAndSorter stay; otherwise both
		// fields are replaced from the bundle.
		if(savedInstanceState != null) {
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
		outState.putParcelableArrayList("filters", this.filters);
		outState.putString("sorter", this.sorter);
	}

	protected void deliverResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryList data) {
		ResultHandler h = findTarget("resultHanlder", ResultHandler.class);
		if(h != null) {
			h.onResult(data);
		}
	}
}
