package hr.telleza.android.stub;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * AsyncTaskLoader that caches one ClientResult and hands it out again until it is reset.
 */
public abstract class ClientLoader extends AsyncTaskLoader {

    private ResultHandler handler;
    private ClientResult result;

    public ClientLoader(Context context) {
        super(context);
    }

    // Delivers the cached result, not the passed one
    public void publishResult(ClientResult data) {
        boolean started = this.l();
        if (started) {
            super.f(this.result);
        }
    }

    public void setListener(LoaderDialogFragment.ResultHost host) {
    }

    /**
     * Also stores the provider's handler for storageId, which E() consults. Call this before E()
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
    public ClientResult E() {
        // Synchronized so concurrent callers build the result only once.
        synchronized (this) {
            if (result == null) {
                ResultHandler fil;
                // Creates the result again as long as the handler matches it
                do {
                    // The loop never ends while matches keeps returning true.
                    this.result = this.createClient();
                    fil = handler;
                } while (fil != null && fil.matches(this.result));
            }
        }
        return this.result;
    }

    @Override
    public void f(Object data) {
        // The passed data is not used; publishResult sends the cached result.
        publishResult((ClientResult) data);
    }

    @Override
    protected void q() {
        super.q();
        this.s();
        // Dropping the cache makes the next E() build a new result.
        if (this.result != null) {
            this.result = null;
        }
    }

    @Override
    protected void r() {
        ClientResult result = this.result;
        if (result != null) {
            publishResult(result);
        }
        if (this.y() || this.result == null) {
            this.h();
        }
    }

    @Override
    protected void s() {
        b();
    }

    /**
     * The loader's context is tried first, then its application context. If neither implements
     * ClientProvider, an exception is thrown.
     */
    protected ClientProvider getClientProvider() {
        Context ctx = i();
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
