/*
 * Sends a local broadcast with the given action, and calls an optional callback, when no reset has
 * come within timeoutMillis. reset queues a delayed handler message, and that message calls fire.
 * A screen-on that follows a screen-off also calls fire once the timeout has passed since the last
 * reset. fire runs at most once until the next reset clears the fired flag.
 */
package hr.telleza.android.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hr.telleza.android.AppConfig2;

/*
 * Sends a local broadcast with the given action once the timeout passes after the last reset,
 * or when the screen is turned on again after the timeout has passed.
 * Responsibility of monitoring app lifecycle is designed to be client's responsibility.
 */

public class TimeoutHandler
{

    private long timeoutMillis;
    private String action;
    private TimeoutCallback callback = null;

    private long lastResetTime;
    private boolean screenOff = false;

    private final Context appContext;

    private boolean fired = false;

    public TimeoutHandler(Context context, long timeoutMillis, String actionString, TimeoutCallback callback) {

        this.appContext = context.getApplicationContext();

        this.timeoutMillis = timeoutMillis;
        this.action = actionString;
        this.callback = callback;
        // Starts the elapsed-time clock at construction, so the screen-on check works before the
        // first reset, although no delayed message is queued until reset runs.
        this.lastResetTime = SystemClock.elapsedRealtime();

        // The no-argument Handler binds to the constructing thread's looper, and any message it
        // gets triggers fire under the instance lock.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                synchronized (TimeoutHandler.this) {
                    fire();
                }
            }
        };

        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synchronized (TimeoutHandler.this) {
                    String action = intent.getAction();
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        screenOff = true;
                    } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        if (screenOff) {
                            screenOff = false;
                            // With timeoutMillis 60000 and a reset at 100000 ms elapsed, a
                            // screen-on at 160001 fires and one at 160000 does not.
                            if (lastResetTime != -1
                                    && SystemClock.elapsedRealtime() > lastResetTime + TimeoutHandler.this.timeoutMillis) {
                                fire();
                            }
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        appContext.registerReceiver(screenReceiver, filter);
    }

    private boolean isFired() { return fired; }

    protected synchronized void fire() {
        // Keeps the delayed message and the screen-on path from both broadcasting in one timeout
        // period.
        if (isFired()) return;
        fired = true;
        if (AppConfig2.debugEnabled) {
            Log.d("TimeoutHandler", "Timeout reached (" + timeoutMillis + "ms). Running action '" + action + "'.");
        }
        Intent loginIntent = new Intent(action);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(loginIntent);
        if (callback != null) {
            callback.onTimeout();
        }
    }

    public void reset() {
        synchronized (this) {
            fired = false;
        }
        // Removing any pending message first leaves only one timer queued, so each reset restarts
        // the full timeout.
        lastResetTime = SystemClock.elapsedRealtime();
        handler.removeMessages(TIMEOUT_HANDLER_MSG);
        handler.sendEmptyMessageDelayed(TIMEOUT_HANDLER_MSG, timeoutMillis);
    }

    public interface TimeoutCallback {

        void onTimeout();
    }

    private static int TIMEOUT_HANDLER_MSG = 12345;

    private Handler handler = null;

    private BroadcastReceiver screenReceiver = null;

}
