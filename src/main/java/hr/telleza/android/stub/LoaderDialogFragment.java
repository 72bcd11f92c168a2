/*
 * Shows an indeterminate progress dialog while a loader runs, then passes the loader's
 * ClientResult to subclass hooks and dismisses itself. Showing the dialog through showDialog or
 * its aliases attaches the fragment, and onAttach then starts loader 0 with either this fragment
 * or the inner LoaderCallbacks wrapper as callbacks; both paths end in deliverResult.
 * deliverResult destroys the loader and then, in a posted Handler task, passes a value to
 * onResultValue or an error to handleException, falling back to a ClientErrorListener found by
 * findTarget. The prehandleResult flag survives recreation through the saved state bundle and
 * selects the wrapper, which calls setListener(null) on the ClientLoader it creates.
 */
package hr.telleza.android.stub;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

public abstract class LoaderDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Saved and restored under the key prehandleResult; when true, loaders are created through the
     * inner LoaderCallbacks wrapper.
     */
    private boolean prehandled = false;

    public static interface ResultHost {}

    public static interface ComponentHost {}

    public static interface ClientErrorListener {
        void onClientError(Storage.ClientException error);
    }

    protected LoaderDialogFragment() {
        // Gives every instance a non-null arguments bundle, which getLoadingMessage, getLongList
        // and putLongList read without a null check.
        ensureArguments(true);
    }

    private String getSimpleClassName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Numbers are stored as Serializable values, so any Number subclass round-trips through
     * putNumber; a missing key yields null.
     */
    protected static Number getNumber(Bundle args, String key) {
        return ((Number)args.getSerializable(key));
    }

    protected static void putNumber(Bundle args, String key, Number value) {
        args.putSerializable(key, value);
    }

    /**
     * With create set to false this may return null; with true, a missing bundle is created and
     * attached.
     */
    protected Bundle ensureArguments(boolean create) {
        Bundle result = getArguments();
        if (result == null && create) {
            result = new Bundle();
            setArguments(result);
        }
        return result;
    }

    // Looks the target up by tag, then in the parent fragment, target fragment, activity and application
    protected <T> T findTarget(String targetTag, Class<T> targetType) {
        // targetTag names an argument key whose string value is a fragment tag, not the tag
        // itself; if that tag finds no fragment of the requested type, the search moves on to the
        // other hosts.
        if (targetTag != null) {
            Bundle args = this.getArguments();
            String tag = args != null ? args.getString(targetTag) : null;
            FragmentManager host = this.getFragmentManager();
            if (tag != null && host != null) {
                Fragment f = host.findFragmentByTag(tag);
                if (targetType.isInstance(f)) {
                    return targetType.cast(f);
                }
            }
        }
        Fragment parent = this.getParentFragment();
        if (targetType.isInstance(parent)) {
            return targetType.cast(parent);
        }
        parent = this.getTargetFragment();
        if (targetType.isInstance(parent)) {
            return targetType.cast(parent);
        }
        Activity parentActivity = this.getActivity();
        if (targetType.isInstance(parentActivity)) {
            return targetType.cast(parentActivity);
        }
        if (parentActivity != null) {
            Application parentApplication = parentActivity.getApplication();
            if (targetType.isInstance(parentApplication)) {
                return targetType.cast(parentApplication);
            }
        }
        return null;
    }

    /**
     * Converts a stored long[] into an ArrayList of boxed Longs, so {3, 7} becomes [3L, 7L];
     * putLongList does the reverse.
     */
    protected ArrayList getLongList(String key) {
        Bundle b = this.getArguments();
        long[] list = b.getLongArray(key);
        ArrayList result = new ArrayList(list.length);
        for (long value : list) {
            result.add(value);
        }
        return result;
    }

    protected abstract boolean handleException(Storage.ClientException error);

    protected abstract void onResultValue(Object value);

    public void deliverResult(Loader loader, final ClientResult result) {
        LoaderManager manager = getLoaderManager();
        // The loader is destroyed before the result is handled, so a later initLoader with id 0
        // creates a new loader instead of delivering this result again.
        manager.destroyLoader(loader.getId());
        // Runs the hooks and the dismiss on a later turn of the current thread's looper, after
        // onLoadFinished has returned.
        new Handler().post(new Runnable() {
            public void run() {
                if (result != null) {
                    Storage.ClientException error = result.getError();
                    if (error != null) {
                        // Only errors that the subclass reports as unhandled reach a
                        // ClientErrorListener; if no listener is found, the error is dropped.
                        if (!handleException(error)) {
                            ClientErrorListener listener = (ClientErrorListener) findTarget(null, ClientErrorListener.class);
                            if (listener != null) {
                                listener.onClientError(error);
                            }
                        }
                    } else {
                        onResultValue(result.getValue());
                    }
                }
                // Dismissal is skipped once the fragment is detached; the state-loss variant lets
                // it run even after onSaveInstanceState.
                if (getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    protected void putLongList(String key, ArrayList list) {
        Bundle b = this.getArguments();
        int size = list.size();
        // Every element must be a Long; any other element type throws ClassCastException.
        long[] values = new long[size];
        for (int i = 0; i < size; i++) {
            values[i] = ((Long)list.get(i)).longValue();
        }
        b.putLongArray(key, values);
    }

    public void showDialog(FragmentManager host) {
        // The simple class name is used as the fragment tag.
        show(host, getSimpleClassName());
    }

    public void execute(FragmentManager host) {
        showDialog(host);
    }

    public void start(FragmentManager host) {
        showDialog(host);
    }

    public void showIn(FragmentManager host) {
        showDialog(host);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverResult(loader, (ClientResult) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LoaderManager lm = this.getLoaderManager();
        // The loader id is fixed at 0, so each fragment has one loader; initLoader reuses a
        // running loader with that id rather than starting another.
        lm.initLoader(0, null, prehandled ? new LoaderCallbacks() : this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            prehandled = savedInstanceState.getBoolean("prehandleResult", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog loader = new ProgressDialog(this.getActivity());
        String loadingMsg = getLoadingMessage();
        loader.setMessage(loadingMsg);
        loader.setCanceledOnTouchOutside(false);
        loader.setIndeterminate(true);
        return loader;
    }

    private String getLoadingMessage() {
        String loadingMsg;
        Bundle b = getArguments();
        int msgId = b.getInt("waitMessage", 0);
        // If waitMessage is missing, the app's task_waiting_message string resource is looked up
        // by name, and if that is also missing a fixed English text is used.
        if (msgId == 0) {
            msgId = this.getActivity().getResources().getIdentifier("task_waiting_message", "string", this.getActivity().getPackageName());
        }
        if (msgId != 0) loadingMsg = getString(msgId);
        else loadingMsg = "Please wait...";
        return loadingMsg;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("prehandleResult", prehandled);
    }

    /**
     * Forwards every callback to the enclosing fragment and adds only the setListener(null) call
     * on newly created loaders.
     */
    private class LoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliver(loader, (ClientResult)data);
        }

        public void deliver(Loader loader, ClientResult result) {
            LoaderDialogFragment.this.deliverResult(loader, result);
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // The subclass's onCreateLoader must return a ClientLoader, or this cast fails.
            ClientLoader loader = (ClientLoader)LoaderDialogFragment.this.onCreateLoader(id, args);
            if (prehandled) {
                loader.setListener(null);
            }

            return loader;
        }

        @Override
        public void onLoaderReset(Loader loader) {
            LoaderDialogFragment.this.onLoaderReset(loader);
        }
    }
}
