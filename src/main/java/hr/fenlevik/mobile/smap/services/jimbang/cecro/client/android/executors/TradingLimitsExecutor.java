/*
 * Dialog fragment that runs a TradingLimitsTask, which takes no input besides the context, and
 * passes the LimitInfo to the ResultHandler found under "resultHanlder". With no input there is
 * nothing to save, so onCreate and onSaveInstanceState only call the base class. The nested
 * SetTradingLimitsLoader is a separate loader that sends TransactionLimits to setTradingLimits;
 * onCreateLoader here never builds it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.LimitInfo;

public class TradingLimitsExecutor extends LoaderDialogFragment {

	public TradingLimitsExecutor() {
	}

	@Override
	protected boolean handleException(ClientException e) {
		ErrorHandler callback = findTarget("errorHandler", ErrorHandler.class);
		if (callback != null) {
			return false;
		}
		return false;
	}

	@Override
	protected void onResultValue(Object value) {
		// The cast is unchecked, so a value other than LimitInfo throws ClassCastException.
		handleResult((LimitInfo) value);
	}

	protected void handleResult(LimitInfo value) {
		ResultHandler callback = findTarget("resultHanlder", ResultHandler.class);
		// No matching target leaves the limits undelivered.
		if (callback != null) {
			callback.onResult(value);
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new TradingLimitsTask(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	}

	public interface ErrorHandler {
	}

	public interface ResultHandler {
		void onResult(LimitInfo value);
	}

	/**
	 * The loader of "setTradingLimits" (from TradingLimitsExecutor.2). Unlike the other executors
	 * here, this extends the ClientLoader from its own client package, while still returning the
	 * stub ClientResult.
	 */
	public static class SetTradingLimitsLoader extends hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader {

		/**
		 * Held from construction and passed unchanged, null included, to setTradingLimits.
		 */
		private hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionLimits limits;

		public SetTradingLimitsLoader(Context context, hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionLimits limits) {
				super(context);
				this.limits = limits;
		}

		@Override
		public hr.telleza.android.stub.ClientResult createClient() {
			try {
				// Resolves the service interface under "setTradingLimits", calls it and wraps the
				// answer. Any exception on the way, including a failed cast, comes back as an
				// error ClientResult.
				return new hr.telleza.android.stub.ClientResult(((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi)this.resolveStorage(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi.class, "setTradingLimits")).setTradingLimits(limits));
			} catch (Exception e) {
				return new hr.telleza.android.stub.ClientResult(e);
			}
		}
	}
}
