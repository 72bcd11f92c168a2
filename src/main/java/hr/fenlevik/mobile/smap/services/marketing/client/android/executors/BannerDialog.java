/*
 * Dialog fragment that fetches banner data with a BannerLoader and passes the result or the error
 * to handlers found by key. withResultHandler and withErrorHandler store target keys in the
 * fragment arguments. Each handler is looked up through findTarget on first use and then cached in
 * its field. The dialog's window is passed to AppUtils.applySecureWindow when the dialog is
 * created.
 */
package hr.fenlevik.mobile.smap.services.marketing.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.marketing.client.android.data.BannerInfo;

public class BannerDialog extends LoaderDialogFragment {

    private ResultHandler resultHandler;
    private ErrorHandler errorHandler;

    public interface ResultHandler {
        public void onResult(BannerInfo result);
    }

    public interface ErrorHandler {
        public boolean onError(Storage.ClientException e);
    }

    @Override
    protected boolean handleException(Storage.ClientException e) {
        // Looked up only while the field is still null, so a handler found once is reused for
        // later errors.
        if (errorHandler == null)
            errorHandler = findTarget("errorHandler", ErrorHandler.class);
        // Returns false when no handler was found, or when the handler's onError returns false.
        return (errorHandler != null && errorHandler.onError(e));
    }

    @Override
    protected void onResultValue(Object obj) {
        deliverResult((BannerInfo) obj);
    }

    protected void deliverResult(BannerInfo result) {
        // The key is spelled resultHanlder here and in withResultHandler, and the two must stay
        // identical for the lookup to find the target.
        if (resultHandler == null)
            resultHandler = findTarget("resultHanlder", ResultHandler.class);
        if (resultHandler != null)
            resultHandler.onResult(result);
    }

    public BannerDialog withErrorHandler(String targetKey) {
        // Writes straight into getArguments, so arguments must already be set on the fragment
        // before this is called.
        getArguments().putString("errorHandler", targetKey);
        return this;
    }

    public BannerDialog withResultHandler(String targetKey) {
        getArguments().putString("resultHanlder", targetKey);
        return this;
    }

    public BannerDialog build() {
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        // Every loader this fragment creates is a BannerLoader bound to the hosting activity.
        return new BannerLoader(getActivity());
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }
}
