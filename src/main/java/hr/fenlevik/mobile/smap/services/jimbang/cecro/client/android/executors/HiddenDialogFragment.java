/*
 * Runs ExtendedLoginExecutor behind a dialog shrunk to one pixel, so the loader runs without a
 * visible dialog. On success, the option menus from the OptionMenuList are stored in the
 * RecurringSession singleton before the ResultHandler under "resultHanlder" is called. Errors go
 * to the handleExtendedLoginError method of the handler under "errorHandler". Nothing is saved
 * across recreation.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class HiddenDialogFragment extends hr.telleza.android.stub.LoaderDialogFragment {

	/** Implement to handle response data */
	public interface ResultHandler {
		void onResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OptionMenuList data);
	}
	/** Implement to handle errors */
	public interface ErrorHandler {
		boolean handleExtendedLoginError(hr.telleza.android.stub.Storage.ClientException exception);
	}

	/* Other methods */
	public HiddenDialogFragment init() {
		return this;
	}

	@Override
	protected void onResultValue(Object param) {
		deliverResult((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OptionMenuList) param);
	}

	@Override
	public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
		return new ExtendedLoginExecutor(getActivity());
	}

	@Override
	protected boolean handleException(hr.telleza.android.stub.Storage.ClientException e) {
		ErrorHandler h = findTarget("errorHandler", ErrorHandler.class);
        return h != null && h.handleExtendedLoginError(e);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Builds its own Dialog instead of taking the base one, using a translucent theme with no
	    // title bar and an empty FrameLayout as content.
	    Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
	    dialog.setContentView(new FrameLayout(getActivity()));
	    // Not cancelable, so the back key does not dismiss it while the loader runs.
	    dialog.setCancelable(false);
	    // hide dialog
	    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	    // A 1 by 1 window pinned to the top end corner keeps the dialog practically invisible.
	    params.width = 1;
	    params.height = 1;
	    params.gravity = Gravity.TOP | Gravity.END;
	    // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
	    // FLAG_NOT_FOCUSABLE keeps it from taking key focus, so the screen underneath stays
	    // usable.
	    params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
	            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	    // The edited attributes only take effect once they are set back on the window.
	    dialog.getWindow().setAttributes(params);

	    return dialog;
	}

	protected void deliverResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OptionMenuList data) {
		// Runs before the handler lookup, so the session's option menus are updated even when no
		// handler is registered.
		hr.telleza.android.utils.RecurringSession.getInstance().setOptionMenus(data.getOptionMenus());
		
		ResultHandler h = findTarget("resultHanlder", ResultHandler.class);
		if(h != null) {
			h.onResult(data);
		}
	}
}
