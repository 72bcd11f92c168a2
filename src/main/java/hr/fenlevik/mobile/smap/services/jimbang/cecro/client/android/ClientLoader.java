package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.stub.ClientProvider;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.ResultFilter;
import hr.telleza.android.stub.ResultHandler;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;

/** Android Loader responsible for creating Stubs, making service calls and
 *  delivering Results.
 * */
public abstract class ClientLoader extends AsyncTaskLoader<ClientResult> {

    /** The previously created Result, cleared when the loader is reset.
     */
    private ClientResult stubService;

    /**
     * Handler for the last method passed to resolveStorage; loadInBackground reads it each time
     * round its retry loop.
     */
    private ResultHandler stubGate;

	/**
	 * Counts resets, so a load that a reset overtakes does not keep its result.
	 */
	private volatile int resets;

	public ClientLoader(Context context)
	{
		super(context);
	}

	/**
	 * Delivers the currently held Result to the client while the loader
	 * is started.
	 *
	 * @param clientResult the processed Result
	 */
	public void deliverData(ClientResult clientResult) {
		// Delivers the held stubService, and nothing while the loader is not started.
		if (isStarted()) {
			super.deliverResult(stubService);
		}
	}

	/**
	 * Prepares arguments for Server communication
	 *
	 * @param clazz
	 * @param method
	 * @return instance of hr.telleza.android.stub.Storage for given
	 *         service class and method. This is interface
	 *         for loading argument values into Storage.
	 */
	protected Storage resolveStorage(Class clazz, String method) {
		ClientProvider clientProvider = getClientProvider();

		Storage storage = clientProvider.getStorage(clazz, method);
		// Method names are compared case-insensitively; only these three get coordinates. Every
		// other method gets an empty installationInfo.
		if (method.equalsIgnoreCase("login") || method.equalsIgnoreCase("setTradingLimits") || method.equalsIgnoreCase("setAntifraudNanmData")) {
			storage.putValue("geoLat", AppConstants.latitude);
			storage.putValue("geoLong", AppConstants.longitude);
			if (!method.equalsIgnoreCase("login")) {
				// Customer type "F" takes the alternate person id; any other type, including null,
				// takes getPersonId().
				String personId = "F".equals(RecurringSession.getInstance().getCustomerType())
						? RecurringSession.getInstance().getPersonIdAlt()
						: RecurringSession.getInstance().getPersonId();

				// getCnp() must not return null here; an empty value leaves "cnp" unset.
				if (!RecurringSession.getInstance().getCnp().isEmpty()) {
					storage.putValue("cnp", RecurringSession.getInstance().getCnp());
				}

				if(!personId.isEmpty())
					storage.putValue("persId", personId);
			}
			else {
				storage.putValue("installationInfo", AppUtils.getInstallationId(getContext().getApplicationContext()));
			}
		} else {
			storage.putValue("installationInfo","");
		}
		// Replaces any earlier handler, so the retry loop follows the most recent resolveStorage.
		stubGate = clientProvider.getHandler(method);
		return storage;
	}

	/**
	 * Gets the application client provider
	 *
	 * @return ClientProvider if available for Application or Activity for which
	 *         this loader is instantiated
	 */
	protected ClientProvider getClientProvider() {
		Context context = getContext();
		// Tries the loader's context first, then the application context; throws
		// IllegalArgumentException if neither implements ClientProvider.
		if (context instanceof ClientProvider) {
			return (ClientProvider) context;
		} else {
			context = context.getApplicationContext();

			if (context instanceof ClientProvider) {
				return (ClientProvider) context;
			} else
				throw new IllegalArgumentException("No ClientProvider! "
						+ "-- calling activity or application must implement "
						+ "hr.telleza.android.stub.ClientProvider");
		}
	}


	/**
	 * Creates and returns a new Result for this loader.
	 *
	 * @return A new ClientResult object containing the service response.
	 */
	protected abstract ClientResult createClient();

	/**
	 * Creates the Result on the background thread, repeating the call while
	 * the current handler accepts the created Result.
	 *
	 * @return the Result held by this loader.
	 */
	@Override
	public ClientResult loadInBackground() {
		// Holding the lock keeps two background loads from both seeing null and both calling
		// createClient.
		synchronized (this) {
			if (stubService == null) {
				int seen = resets;
				ClientResult result;
				ResultFilter filter;
				// stubGate is re-read every pass, so a resolveStorage made inside createClient
				// decides whether the next pass runs. A null handler ends the loop after one call.
				do {
					result = stubService = createClient();
					filter = stubGate;
				} while (filter != null &&
						filter.matches(result));
				// A reset during the call has already cleared the held result, so this late one is
				// not kept.
				if (resets != seen) {
					stubService = null;
				}
			}
		}
		return stubService;
	}

	@Override
	public void deliverResult(ClientResult data) {
		deliverData(data);
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Ensure the loader is stopped
		onStopLoading();
		resets++;
		if (stubService != null) {
			// Clearing it lets the next loadInBackground call createClient again rather than
			// return the old result.
			stubService = null;
		}
	}

	@Override
	protected void onStartLoading() {
		// Hands an already held result to the client at once, without a new load.
		if (stubService != null) {
			deliverData(stubService);
		}
		// Any start forces a load when content changed or nothing is held yet.
		if (takeContentChanged() || stubService == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();        // Attempt to cancel the current load task if possible.
	}

}
