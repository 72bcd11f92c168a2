package hr.fenlevik.mobile.smap.services.lbs.client.android.executors;

/**
 * Base class for Location Based Services executors.
 *
 */
public abstract class AbstractExecutor {
}
