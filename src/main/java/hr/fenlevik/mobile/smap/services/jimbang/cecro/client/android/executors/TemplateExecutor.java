/*
 * Dialog fragment that sends one PaymentTemplate through a TemplateTask and reports back through
 * keyed targets: errors go to handleError on "errorHandler", and the StatusResponse4 goes to the
 * ResultHandler under "resultHanlder". The template is set with setTempl before the loader is
 * created and kept as a parcelable under "templ" across recreation. The dialog window is passed to
 * AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate;

/**
 * Sends the PaymentTemplate through a TemplateTask and passes the StatusResponse4 to the
 * ResultHandler registered under "resultHanlder".
 */
public class TemplateExecutor extends LoaderDialogFragment {

	/**
	 * Null until set or restored; onCreateLoader hands it to TemplateTask as is.
	 */
	private PaymentTemplate templ;

	public TemplateExecutor() {
	}

	@Override
	protected boolean handleException(ClientException e) {
		ErrorHandler callback = findTarget("errorHandler", ErrorHandler.class);
		if (callback != null) {
			return callback.handleError(e);
		}
		return false;
	}

	@Override
	protected void onResultValue(Object value) {
		handleResult((StatusResponse4) value);
	}

	protected void handleResult(StatusResponse4 value) {
		ResultHandler callback = findTarget("resultHanlder", ResultHandler.class);
		if (callback != null) {
			// Calls onResult, whose default forwards to onStandingOrderUpdated; with no target
			// found, nothing is called.
			callback.onResult(value);
		}
	}

	public TemplateExecutor setTempl(PaymentTemplate templ) {
		this.templ = templ;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new TemplateTask(getActivity(), templ);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this.templ = (PaymentTemplate) savedInstanceState.getParcelable("templ");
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
		outState.putParcelable("templ", templ);
	}

	public interface ErrorHandler {
		boolean handleError(ClientException e);
	}

	/**
	 * The save answer (code "0" means saved). The payment screens that also run a
	 * StandingOrderExecutor handle it in onStandingOrderUpdated, the same handler signature.
	 */
	public interface ResultHandler {
		/**
		 * An implementer that overrides onResult replaces this forwarding, so its
		 * onStandingOrderUpdated is then not reached from here.
		 */
		default void onResult(StatusResponse4 value) {
			onStandingOrderUpdated(value);
		}

		/**
		 * Empty by default, so a handler that overrides neither method ignores the response.
		 */
		default void onStandingOrderUpdated(StatusResponse4 value) {
		}
	}
}
