/*
 * Dialog fragment that fetches a transaction PDF through a TransactionPdfExecutor and delivers the
 * ContentResponse over two paths: listeners set directly with setListeners, and targets looked up
 * by name. On both errors and results the direct listener is called first and the looked-up target
 * second. The TransactionInfo is kept across recreation as a Parcelable under the key
 * "transactionPdfData". The listeners are not saved, so a recreated fragment has none until
 * setListeners is called again.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;

/**
 * Transactionpdf Fragment
 * 
 */
public class TransactionPdfFragment extends LoaderDialogFragment {

	public interface TransactionPdfErrorHandler {
		public boolean onGetTransactionPdfError(ClientException error);
	}

	public interface TransactionPdfResultHandler {
		public void onGetTransactionPdfResult(ContentResponse result);
	}

	private TransactionInfo pdfData;

	/**
	 * Set only through setListeners and never saved to the bundle, so it is null after recreation
	 * unless it is set again.
	 */
	private TransactionPdfErrorHandler errorHandler;

	private TransactionPdfResultHandler resultHandler;

	@Override
	protected boolean handleException(ClientException error) {
		TransactionPdfErrorHandler textHandler = findTarget("errorHandler", TransactionPdfErrorHandler.class);
		// This listener's answer is ignored. Only the looked-up target decides the return value.
		if (errorHandler != null) {
			errorHandler.onGetTransactionPdfError(error);
		}
		// For example, when only setListeners supplied a handler, it is notified, but the method
		// still returns false.
		return textHandler != null && textHandler.onGetTransactionPdfError(error);
	}

	@Override
	protected void onResultValue(Object result) {
		// Expects a ContentResponse or null; any other type throws ClassCastException.
		deliverResult((ContentResponse) result);
	}

	protected void deliverResult(ContentResponse result) {
		TransactionPdfResultHandler handler = findTarget("resultHanlder", TransactionPdfResultHandler.class);
		// Both paths receive the same result object, and either or both may be absent. When
		// neither exists, the result goes nowhere.
		if (resultHandler != null) {
			resultHandler.onGetTransactionPdfResult(result);
		}
		if (handler != null) {
			handler.onGetTransactionPdfResult(result);
		}
	}

	/**
	 * Returns void, unlike setPdfData, so it cannot be chained. Passing null for either argument
	 * turns that path off.
	 */
	public void setListeners(TransactionPdfErrorHandler errorHandler, TransactionPdfResultHandler resultHandler) {
		this.errorHandler = errorHandler;
		this.resultHandler = resultHandler;
	}

	public TransactionPdfFragment setPdfData(TransactionInfo pdfData) {
		this.pdfData = pdfData;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// pdfData is read at creation, so setPdfData must run first or it must be restored from
		// state.
		return new TransactionPdfExecutor(getActivity(), pdfData);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The key here differs from the field name and must stay equal to the one used in
			// onSaveInstanceState.
			pdfData = savedInstanceState.getParcelable("transactionPdfData");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The window of the base dialog goes through AppUtils.applySecureWindow before the dialog
		// is returned.
		AppUtils.applySecureWindow(dialog.getWindow());
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("transactionPdfData", pdfData);
	}

    /** The name some screens implement; the same callback as {@link TransactionPdfErrorHandler}. */
    public interface ErrorHandler extends TransactionPdfErrorHandler {
    }

    /** The name some screens implement; the same callback as {@link TransactionPdfResultHandler}. */
    public interface ResultHandler extends TransactionPdfResultHandler {
    }
}
