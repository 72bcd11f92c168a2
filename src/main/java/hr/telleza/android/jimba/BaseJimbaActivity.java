/*
 * Base activity that tracks paused state, attaches a lock receiver on creation and unregisters it
 * when finishing, and reports each user interaction to the application object.
 * refreshAccountsCards shows a blocking progress dialog and later restarts two loaders. Their
 * callbacks store accounts and cards in the RecurringSession singleton, and only the accounts
 * callback closes the dialog. onClientError turns a client exception into a toast, a helper call,
 * an alert or a no-connection dialog, chosen by connectivity and then by the error.
 */
package hr.telleza.android.jimba;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.lock.LockReceiver;
import hr.telleza.android.lock.PausableActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardCollection;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.GetAccountsTask;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.GetCardsExecutor;

public abstract class BaseJimbaActivity extends BaseActivity
        implements PausableActivity, LoaderDialogFragment.ClientErrorListener {

    /**
     * Created anew on each refreshAccountsCards call and dismissed by the accounts loader
     * callback; the field holds only the latest dialog.
     */
    private ProgressDialog progressDialog;
    protected LockReceiver lockReceiver;
    /**
     * Starts true, so isPaused reports paused until the first onResume; onPause and onResume flip
     * it.
     */
    private boolean paused = true;

    /**
     * Callbacks for loader id 0. The result value is cast to AccountsSummary and stored in the
     * session before the progress dialog is closed, so the dialog stays up until accounts arrive.
     */
    private LoaderManager.LoaderCallbacks getAccountsCallback = new LoaderManager.LoaderCallbacks() {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new GetAccountsTask(BaseJimbaActivity.this);
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            onAccountsLoaded(loader, (ClientResult) result);
        }

        public void onAccountsLoaded(Loader loader, ClientResult result) {
            // Needs a non-null ClientResult whose value is an AccountsSummary; any other value
            // type throws ClassCastException.
            RecurringSession.getInstance().setAccountInfo((AccountsSummary) result.getValue());
            progressDialog.dismiss();
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    /**
     * Callbacks for loader id 1; they store the CardCollection in the session and leave the
     * progress dialog alone.
     */
    private LoaderManager.LoaderCallbacks getCardsCallback = new LoaderManager.LoaderCallbacks() {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new GetCardsExecutor(BaseJimbaActivity.this);
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            onCardsLoaded(loader, (ClientResult) result);
        }

        public void onCardsLoaded(Loader loader, ClientResult result) {
            RecurringSession.getInstance().setCardCollection((CardCollection) result.getValue());
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    /**
     * Overridable hook, called once from onCreate, that supplies the receiver later unregistered
     * in releaseResources.
     */
    protected LockReceiver createLockReceiver() {
        return LockReceiver.attach(this);
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onClientError(Storage.ClientException error) {
        // Connectivity is checked first: with no active network, or one neither connected nor
        // connecting, the no-connection dialog is shown whatever the error is.
        NetworkInfo ni = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        if (ni != null && ni.isConnectedOrConnecting()) {

            // Branch order matters: a null code toasts the generic error title, code 1000 goes to
            // AppUtils.handleClientErrorCode, and a message containing "503" toasts the
            // service-unavailable text. Anything else shows the message in an alert. For example,
            // code 42 with message "HTTP 503" takes the third branch.
            if (error.getErrorCode() == null) {
                Toast.makeText(this, getResources().getString(R.string.common_alert_error_title),
                        Toast.LENGTH_LONG).show();
            } else if (error.getErrorCode().intValue() == 1000) {
                AppUtils.handleClientErrorCode(this);
            } else if (error.getLocalizedMessage() != null
                    && error.getLocalizedMessage().contains("503")) {
                Toast.makeText(this, getResources().getString(R.string.service_unavilable),
                        Toast.LENGTH_LONG).show();
            } else {
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                AppUtils.applyDialogWindowStyle(alertDialog.getWindow());

                alertDialog.setTitle(getResources().getString(R.string.common_alert_error_title));
                alertDialog.setMessage(error.getLocalizedMessage());
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                        getResources().getString(R.string.common_alert_ok),
                        (dialog, which) -> dismissDialog(dialog, which));
                alertDialog.show();
            }
        } else {
            AppUtils.showNoConnectionDialog(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any releaseResources call, which unregisters this receiver.
        lockReceiver = createLockReceiver();
        AppUtils.configureActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;

        // Resources are released only when the activity is finishing, not on an ordinary pause.
        if (isFinishing()) {
            releaseResources();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
    }

    @Override
    public void onUserInteraction() {

        ((JimbaApplication) getApplication()).registerUserInteraction();

        // Runs after the interaction has been registered with the application object.
        super.onUserInteraction();
    }

    /**
     * Shows a modal progress dialog and, duration ms later (at once for 0 or less), starts loader 0
     * for accounts and loader 1 for cards. The main thread is not held while it waits.
     */
    public void refreshAccountsCards(final long duration) {
        progressDialog = new ProgressDialog(this);
        AppUtils.applyDialogWindowStyle(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.task_waiting_message));
        progressDialog.show();
        // Both loaders are restarted rather than initialised, so each call discards any earlier
        // result and reloads. The two run independently and can finish in either order.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            getSupportLoaderManager().restartLoader(0,
                    null, getAccountsCallback);

            getSupportLoaderManager().restartLoader(1,
                    null, getCardsCallback);
        }, duration);
    }

    @Override
    protected void releaseResources() {
        lockReceiver.unregister();
    }

    /**
     * Positive-button handler for the error alert; the button id is ignored.
     */
    private static void dismissDialog (DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
