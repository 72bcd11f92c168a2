/*
 * Tracks the activity lifecycle to keep one shared full-screen LinearLayout on top of whichever
 * activity has just started, and records values derived from touches on it. When an activity
 * starts, attachOverlay detaches the shared view from its earlier window, or creates the view, and
 * then onActivityStarted adds it to the new decor view. Stop and destroy remove it again. On each
 * ACTION_DOWN, the overlay's touch listener checks whether the window was fully or partially
 * obscured and stores the results in the four touch fields. resumedActivity follows resume and is
 * cleared when that same activity pauses, stops or is destroyed.
 */
package hr.telleza.android.rasp.portal.detection;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public final class ActivityOverlayCallbacks implements Application.ActivityLifecycleCallbacks {
    public final EmptyHolder callback;

    // view to cover foreground activity
    public LinearLayout overlayView;

    // activity on foreground
    public Activity resumedActivity;
    /**
     * Set only when the ACTION_DOWN flags report the window as fully obscured; otherwise it keeps
     * its previous value.
     */
    public long firstTouchState;
    /**
     * Set only when the ACTION_DOWN flags report the window as partially obscured; otherwise it
     * keeps its previous value.
     */
    public long secondTouchState;
    /**
     * Written on every ACTION_DOWN, by the epoch formula when the window is obscured and by
     * TokenMath.combine when it is not.
     */
    public long firstTouchValue;
    /**
     * Written on every ACTION_DOWN, by the epoch formula when the window is partially obscured and
     * by TokenMath.combine when it is not.
     */
    public long secondTouchValue;

    public ActivityOverlayCallbacks(EmptyHolder callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared with equals, so only the tracked activity's own destroy clears the reference;
        // callbacks for other activities leave it in place.
        if (resumedActivity != null && resumedActivity.equals(activity)) {
            resumedActivity = null;
        }

        if (overlayView != null) {
            // safely remove overlay on activity destroy
            View decorView = activity.getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                ViewGroup rootView = (ViewGroup) decorView;
                rootView.removeView(overlayView);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedActivity != null && resumedActivity.equals(activity)) {
            resumedActivity = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set on every resume; pause, stop or destroy of the same activity clears it, so it is
        // non-null only while that activity is resumed.
        resumedActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Finishing activities get no overlay at all.
        if (!activity.isFinishing()) {
            // Must run before the view is added below, because it leaves overlayView non-null and
            // without a parent.
            attachOverlay(activity);

            final WindowManager.LayoutParams LAYOUT_CONFIG = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    -3);
            // Combined with MATCH_PARENT in both directions, the overlay spans the whole decor
            // view from its top-start corner.
            LAYOUT_CONFIG.gravity = Gravity.TOP | Gravity.START;

            View decorView = activity.getWindow().getDecorView();

            if (decorView instanceof ViewGroup) {
                ViewGroup rootView = (ViewGroup) decorView;

                // check if overlay already attached
                boolean attachedAlready = false;
                // Compares the decor view's direct children by identity. addView throws
                // IllegalStateException for a view that already has a parent, so the getParent
                // check below also guards the add.
                for (int i = 0; i < rootView.getChildCount(); i++) {
                    if (rootView.getChildAt(i) == overlayView) {
                        attachedAlready = true;
                        break;
                    }
                }

                // if not already attached, attach it
                if (!attachedAlready && overlayView.getParent() == null) {
                    rootView.addView(overlayView, LAYOUT_CONFIG);
                    // Moves the overlay to the end of the decor view's children, so it is drawn
                    // last and offered touches first.
                    overlayView.bringToFront();
                }
            }
        }
    }

    /**
     * Moves the single shared overlay between activities. A view still held by a ViewGroup is
     * removed from it and reused. A new LinearLayout is created when overlayView is null or its
     * parent is not a ViewGroup. After it returns, overlayView is non-null and has no parent.
     */
    public final void attachOverlay(Activity activity) {
        // detach the overlay from an activity that still holds it
        if (overlayView != null && overlayView.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }

        // reuse an existing overlay that has no parent
        if (overlayView != null && overlayView.getParent() == null) {
            return;
        }

        overlayView = new LinearLayout(activity);
        overlayView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        overlayView.setGravity(Gravity.CENTER);
        // The touch listener is set only on a newly created view, so a reused overlay keeps the
        // one listener it already has.
        overlayView.setOnTouchListener(this::onOverlayTouch);
    }

    public final boolean onOverlayTouch(
            View v,
            MotionEvent event) {
        int flags = event.getFlags();
        // A new generator is created for each touch, so no generator object carries over between
        // ACTION_DOWN events; each value is read right after a refresh.
        ShortIntervalCodeGenerator codeGenerator = new ShortIntervalCodeGenerator();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // on ACTION_DOWN, derive values depending on whether the window is obscured
            if ((flags & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0) {
                // window obscured
                codeGenerator.refresh();
                long epochMillis = codeGenerator.epochOffset;
                long sequence = codeGenerator.jitterShort;
                // Example: epochOffset 1000, jitterLong 20 and jitterShort 2 give 1000 + 20 + 2 *
                // 300 = 1620, so firstTouchValue becomes 1620 * 10 + 2 = 16202.
                long newEpoch = epochMillis + codeGenerator.jitterLong + sequence * 300;

                // The new epoch is written back to the generator before the second refresh, and
                // the second value reads epochOffset again after that refresh.
                codeGenerator.epochOffset = newEpoch;
                this.firstTouchValue = newEpoch * 10 + sequence;
                codeGenerator.refresh();

                long nextSequence = codeGenerator.jitterShort;
                long newEpochCombined = codeGenerator.epochOffset + codeGenerator.jitterLong + nextSequence * 300;

                codeGenerator.epochOffset = newEpochCombined;
                this.firstTouchState = newEpochCombined * 10 + nextSequence;
            } else {
                // window not obscured
                codeGenerator.refresh();
                long epochMillis = codeGenerator.epochOffset;
                long sequence = codeGenerator.jitterShort;
                long newEpoch = epochMillis + codeGenerator.jitterLong + sequence * 300;

                codeGenerator.epochOffset = newEpoch;
                // Unlike the obscured branch, this branch sets only firstTouchValue and leaves
                // firstTouchState unchanged.
                this.firstTouchValue = TokenMath.combine(newEpoch, 10, sequence, 3);
            }

            // same for the partially obscured flag
            if ((flags & MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0) {
                // window partially obscured
                codeGenerator.refresh();
                long epochMillis = codeGenerator.epochOffset;
                long sequence = codeGenerator.jitterShort;
                long newEpoch = epochMillis + codeGenerator.jitterLong + sequence * 300;

                codeGenerator.epochOffset = newEpoch;
                // Same formula as the fully obscured branch, written to the second pair of fields.
                this.secondTouchValue = newEpoch * 10 + sequence;
                codeGenerator.refresh();

                long nextSequence = codeGenerator.jitterShort;
                long newEpochCombined = codeGenerator.epochOffset + codeGenerator.jitterLong + nextSequence * 300;

                codeGenerator.epochOffset = newEpochCombined;
                this.secondTouchState = newEpochCombined * 10 + nextSequence;

            } else {
                // window not partially obscured
                codeGenerator.refresh();
                long epochMillis = codeGenerator.epochOffset;
                long sequence = codeGenerator.jitterShort;
                long newEpoch = epochMillis + codeGenerator.jitterLong + sequence * 300;

                codeGenerator.epochOffset = newEpoch;
                this.secondTouchValue = TokenMath.combine(newEpoch, 10, sequence, 3);
            }


        }

        // Returning false leaves the event unconsumed by the listener, so it can pass on to views
        // beneath the overlay.
        return false;

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (resumedActivity != null && resumedActivity.equals(activity)) {
            // clear activity reference
            resumedActivity = null;
        }

        // When one activity replaces another, the new one starts before this one stops, so by now
        // the overlay may already sit in the new activity's window rather than this one's.
        if (overlayView != null) {
            // safely remove overlay on activity stop
            View decorView = activity.getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                ViewGroup rootView = (ViewGroup) decorView;
                rootView.removeView(overlayView);
            }
        }

    }

}
