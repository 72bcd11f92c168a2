/*
 * Lets a caller ask whether the implementing object is currently paused.
 */
package hr.telleza.android.lock;

public interface PausableActivity {
    boolean isPaused();
}
