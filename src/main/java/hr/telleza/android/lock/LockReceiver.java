/*
 * Ties an activity to a local timeout broadcast: the constructor registers a receiver for the
 * ".EVENT_ON_TIMEOUT" action, and each matching broadcast runs the current timeout action. The
 * default action finishes the activity and, unless the activity reports itself paused, starts an
 * activity for the stored action string with the single-top and clear-top flags. The receiver
 * stays registered until unregister is called, so callers pair attach with unregister.
 */
package hr.telleza.android.lock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.DonationAmount;

public class LockReceiver {

    private Activity activity;
    private String action;

    /**
     * This is the default run on timeout. It casts the activity to PausableActivity, which the
     * constructor requires whenever no other action is given.
     */
    private TimeoutAction onTimeout = new TimeoutAction() {
        @Override
        public void execute() {

            // A failure in finish is logged, and the pause check below still runs.
            try {
                activity.finish();
            } catch (Exception e) {
                Log.e("LockReceiver", e.getMessage(), e);
            }

            // if our activity isn't paused, run action
            if (!((PausableActivity) activity).isPaused()) {
                if (AppConfig2.debugEnabled) Log.d("LockReceiver", "Activity " + action + " is on top. Running login!");
                Intent loginIntent = new Intent(action);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ACTIVITY_CLEAR_TOP makes sure that there is no activity in top of login
                activity.startActivity(loginIntent);
            }
        }
    };

    /**
     * Field initializers, including timeoutReceiver, run before this body, so the receiver
     * registered here is already set.
     */
    private LockReceiver(Activity activity, final TimeoutAction timeoutAction, String action) {

        if (!(activity instanceof PausableActivity) && timeoutAction == null) {
            throw new RuntimeException("Activity must implement PauseActivityInterface!!!!");
        }

        this.activity = activity;
        this.action = action;

        if (timeoutAction != null) this.onTimeout = timeoutAction;
        // register it so that it could receive call onTimeout
        LocalBroadcastManager.getInstance(activity).registerReceiver(timeoutReceiver, new IntentFilter(".EVENT_ON_TIMEOUT"));
    }

    /**
     * Passes a null action so the default timeout behaviour applies, with
     * DonationAmount.timeoutAction as the intent action.
     */
    public static LockReceiver attach(final PausableActivity pausableActivity) {

        if (!(pausableActivity instanceof Activity))
            throw new RuntimeException("LockReceiver can only be wrap around Activity!");

        // set default behavior for timeout

        return new LockReceiver((Activity) pausableActivity, null, DonationAmount.timeoutAction);
    }

    /**
     * Unregisters timeout receiver
     */
    public void unregister() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(timeoutReceiver);
    }

    public interface TimeoutAction {

        // in this method you can start a new activity, close activity that needed it and so on
        void execute();
    }

    BroadcastReceiver timeoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(".EVENT_ON_TIMEOUT")) {
                onTimeout.execute();
            }
        }
    };
}
