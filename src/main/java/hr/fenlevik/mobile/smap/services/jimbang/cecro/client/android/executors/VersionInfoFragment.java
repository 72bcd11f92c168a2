/*
 * Dialog fragment that runs ForceUpdateTask with a build version, platform and language, and
 * routes the VersionCheckResponse or a ClientException to handlers found by key. withParams sets
 * the three strings. onSaveInstanceState writes them and onCreate reads them back, so a recreated
 * fragment builds the same task. The dialog's window is passed to AppUtils.applySecureWindow when
 * the dialog is created.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.VersionCheckResponse;

public class VersionInfoFragment extends LoaderDialogFragment {
    private String buildVersion;
    private String platform;
    private String lang;

    @Override
    protected boolean handleException(ClientException e) {
        // Returns true, which consumes the error, only if a handler exists under "errorHandler"
        // and its handleVersionInfoError returns true; otherwise it returns false.
        VersionInfoErrorHandler handler = findTarget("errorHandler",
            VersionInfoErrorHandler.class);
        return handler != null && handler.handleVersionInfoError(e);
    } // handleException

    @Override
    protected void onResultValue(Object val) {
        // The value is cast without a check, so anything other than a VersionCheckResponse throws
        // here.
        deliverResult((VersionCheckResponse) val);
    } // onResultValue

    protected void deliverResult(VersionCheckResponse val) {
        // The result handler key is "resultHanlder", and without a matching handler the response
        // is dropped.
        VersionInfoResultHandler handler = findTarget("resultHanlder",
            VersionInfoResultHandler.class);
        if (handler != null) {
            handler.handleVersionInfoResult(val);
        }
    } // deliverResult

    public VersionInfoFragment withParams(String buildVersion, String platform, String lang) {
        this.buildVersion = buildVersion;
        this.platform = platform;
        this.lang = lang;
        return this;
    } // withParams

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Uses the fields as they stand at this moment, so withParams or the restore in onCreate
        // must set them before the loader is created.
        return new ForceUpdateTask(getActivity(), buildVersion, platform, lang);
    } // onCreateLoader()

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a saved Bundle. The keys read here must match those
        // written in onSaveInstanceState, or the fields come back null.
        if (savedInstanceState != null) {
            this.buildVersion = savedInstanceState.getString("buildVersion");
            this.platform = savedInstanceState.getString("platform");
            this.lang = savedInstanceState.getString("lang");
        } // if
    } // onCreate()

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(d.getWindow());
        return d;
    } // onCreateDialog()

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("buildVersion", this.buildVersion);
        outState.putString("platform", this.platform);
        outState.putString("lang", this.lang);
    } // onSaveInstanceState()

    public interface VersionInfoResultHandler {
        public void handleVersionInfoResult(VersionCheckResponse result);
    } // VersionInfoResultHandler

    public interface VersionInfoErrorHandler {
        /*
         * Return true to consume error
         */
        public boolean handleVersionInfoError(ClientException error);
    } // VersionInfoErrorHandler

} // VersionInfoFragment
