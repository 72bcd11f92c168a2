/*
 * Shows a loader dialog that runs a Psd2AuthorizeTask built from five approval inputs, then hands
 * its StatusResponse4 or ClientException to handlers found through findTarget. Callers set the
 * inputs with configure before showing the dialog. onSaveInstanceState writes the inputs to the
 * Bundle and onCreate reads them back under the same keys, so a recreated fragment builds the same
 * task. The dialog window passes through AppUtils.applySecureWindow each time it is created.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsReport;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Loader engine for approving AIS access.
 */
public class AisAccessApprovalFragment extends LoaderDialogFragment {
	
	/**
	 * Receives the loader result.
	 */
	public static interface ResultHandler {
		/**
		 * Called when the service execution returns the result.
		 */
		void onResult(StatusResponse4 result);
	}
	
	/**
	 * Handles the loader exception.
	 */
	public static interface ErrorHandler {
		/**
		 * Called when the service execution throws the exception.
		 * @return <b>true</b> if the exception is handled.
		 */
		boolean handleError(ClientException error);
	}
	
	/**
	 * These stay null until configure runs or onCreate restores them, and onCreateLoader passes
	 * them on as they are.
	 */
	private String resourceType;
	private String resourceId;
	private Integer approve;
	private AccountsReport aisAccess;
	private String otpCode;
	
	@Override
	protected boolean handleException(ClientException error) {
		// The handler is looked up on every error, not cached. With none found, the && stops
		// before handleError and false reports the error as not handled.
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		return errorHandler != null && errorHandler.handleError(error);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResultValue(Object result) {
		// The cast throws ClassCastException if the loader's value is not a StatusResponse4.
		deliverResult((StatusResponse4)result);
	}
	
	protected void deliverResult(StatusResponse4 result) {
		// Looked up under the key "resultHanlder". When no handler is found, the result is
		// dropped.
		ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
		if(resultHandler != null) {
			resultHandler.onResult(result);
		}
	}

	/**
	 * Configure this loader. Use the chain-style calling, as you might call configure(any parameter).show(FragmentManager).
	 */
	public AisAccessApprovalFragment configure(String resourceType,  String resourceId,  Integer approve,  AccountsReport aisAccess,  String otpCode) {
		// Stores the references only, with no checks, so a null input reaches the task as null.
		this.resourceType = resourceType; this.resourceId = resourceId; this.approve = approve; this.aisAccess = aisAccess; this.otpCode = otpCode;
		return this;
	}

	@NonNull
	@Override
	public Loader onCreateLoader(int id, @Nullable Bundle args) {		
		return new Psd2AuthorizeTask(getActivity(), resourceType, resourceId, approve, aisAccess, otpCode);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means a first creation, where the fields keep what configure set. Only a
		// recreation overwrites them.
		if(savedInstanceState != null) {
			resourceType = savedInstanceState.getString("resourceType");
			resourceId = savedInstanceState.getString("resourceId");
			// The value read back is cast to Integer, so putNumber must store approve as an
			// Integer under "approve".
			approve = (Integer) getNumber(savedInstanceState, "approve");
			aisAccess = savedInstanceState.getParcelable("aisAccess");
			otpCode = savedInstanceState.getString("otpCode");
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		AppUtils.applySecureWindow(dialog.getWindow());
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("resourceType", resourceType);
		outState.putString("resourceId", resourceId);
		putNumber(outState, "approve", approve);
		outState.putParcelable("aisAccess", aisAccess);
		outState.putString("otpCode", otpCode);
	}
}
