/*
 * Runs a subclass-supplied client call on a background thread through the androidx loader
 * framework and caches the resulting ClientResult, so later starts send the cached result again
 * without rerunning the call. onStartLoading sends back the cached result and forces a load when
 * content changed or nothing is cached. loadInBackground fills the cache while holding the
 * loader's lock, and onReset clears it. resolveStorage, when a subclass calls it, fetches a
 * Storage and a ResultHandler from the ClientProvider that the Context or its application context
 * implements, and that handler decides whether a newly built result is built again.
 */
package hr.telleza.android.stub;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public abstract class ClientLoader extends AsyncTaskLoader {

    /**
     * Set only by resolveStorage; while it is null, each result is kept after its first build.
     */
    private ResultHandler handler;
    private ClientResult result;

    public ClientLoader(Context context) {
        super(context);
    }

    // Delivers the cached result, not the passed one
    public void publishResult(ClientResult data) {
        // Results are delivered only while the loader is started; a stopped or reset loader drops
        // them.
        boolean started = this.isStarted();
        if (started) {
            super.deliverResult(this.result);
        }
    }

    public void setListener(LoaderDialogFragment.ResultHost host) {
    }

    /**
     * Also stores the provider's handler for storageId, which loadInBackground() consults. Call this before loadInBackground()
     * for the handler to apply.
     */
    protected Storage resolveStorage(Class storageType, String storageId) {
        ClientProvider provider = getClientProvider();
        Storage result = provider.getStorage(storageType, storageId);
        handler = provider.getHandler(storageId);
        return result;
    }

    protected abstract ClientResult createClient();

    @Override
    public ClientResult loadInBackground() {
        // Locking on the loader stops two concurrent loads from each building and storing a
        // result.
        synchronized (this) {
            if (result == null) {
                ResultHandler fil;
                // Creates the result again as long as the handler matches it
                do {
                    this.result = this.createClient();
                    fil = handler;
                } while (fil != null && fil.matches(this.result));
            }
        }
        return this.result;
    }

    @Override
    public void deliverResult(Object data) {
        publishResult((ClientResult) data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        this.onStopLoading();
        // Dropping the cache makes the next loadInBackground() build a new result.
        if (this.result != null) {
            this.result = null;
        }
    }

    @Override
    protected void onStartLoading() {
        ClientResult result = this.result;
        if (result != null) {
            publishResult(result);
        }
        // A content change reported through onContentChanged, or an empty cache, triggers a new
        // background load even after the cached result has been sent.
        if (this.takeContentChanged() || this.result == null) {
            this.forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    protected ClientProvider getClientProvider() {
        Context ctx = getContext();
        if (ctx instanceof ClientProvider) {
            return (ClientProvider)ctx;
        }

        ctx = ctx.getApplicationContext();
        if (ctx instanceof ClientProvider) {
            return (ClientProvider)ctx;
        }

        throw new IllegalArgumentException("No ClientProvider! -- calling activity or application must implement hr.telleza.android.stub.ClientProvider");
    }
}
