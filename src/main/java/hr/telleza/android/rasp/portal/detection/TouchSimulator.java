/*
 * Injects synthetic taps into the activity that ActivityOverlayCallbacks reports as resumed.
 * registerCallbacks must run first so the tracker sees lifecycle events; until then, or with no
 * resumed activity, simulateTouches does nothing. simulateTouches walks the decor view
 * breadth-first, collects bounds of visible EditText and Button views plus the visible display
 * frame, then sends random taps inside each through the Instrumentation and Random held by
 * InstrumentationHolder.
 */
package hr.telleza.android.rasp.portal.detection;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedList;

public final class TouchSimulator {

    public final Application application;
    public final ActivityOverlayCallbacks tracker;
    public final InstrumentationHolder injector;

    public TouchSimulator(Application application, ActivityOverlayCallbacks tracker, InstrumentationHolder injector) {
        this.application = application;
        this.tracker = tracker;
        this.injector = injector;
    }

    public void registerCallbacks() {
        application.registerActivityLifecycleCallbacks(tracker);
    }

    public void simulateTouches() {
        Activity activity = tracker.resumedActivity;
        ArrayList<BoundsIndex> positions;
        if (activity != null) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            positions = new ArrayList<>();
            // Breadth-first walk over the view tree collecting visible inputs and buttons
            LinkedList<View> pending = new LinkedList<>();
            pending.add(decorView);
            while (!pending.isEmpty()) {
                View view = pending.removeFirst();
                if (view instanceof EditText || view instanceof Button) {
                    Rect rect = new Rect();
                    // Hidden inputs and buttons are skipped; since EditText and Button are not
                    // ViewGroups, the continue loses no children.
                    if (!view.getGlobalVisibleRect(rect)) {
                        continue;
                    }
                    BoundsIndex bounds = null;
                    if (view instanceof EditText) {
                        // Password-style input variations
                        int variation = ((EditText) view).getInputType() & 0xff0;
                        if (variation == 16 || variation == 128 || variation == 144 || variation == 224) {
                            bounds = new BoundsIndex(rect, 2);
                        }
                    }
                    // Type 1 covers buttons and any EditText whose masked input type is not one of
                    // the four values above.
                    if (bounds == null) {
                        bounds = new BoundsIndex(rect, 1);
                    }
                    positions.add(bounds);
                }
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        pending.add(group.getChildAt(i));
                    }
                }
            }
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // Added last, so the window frame is always tapped after every collected view.
            positions.add(new BoundsIndex(frame, 3));
        } else {
            positions = null;
        }
        if (positions != null && !positions.isEmpty()) {
            for (BoundsIndex bounds : positions) {
                Rect rect = bounds.rect;
                // Number of taps depends on the kind of target
                int tapCount;
                // Ordinal 0 gives 2 taps, 1 and 3 give 5, 2 gives 10, and any other ordinal gives
                // none.
                switch (BoundsKind.ordinalOf(bounds.type)) {
                    case 0:
                        tapCount = 2;
                        break;
                    case 1:
                        tapCount = 5;
                        break;
                    case 2:
                        tapCount = 10;
                        break;
                    case 3:
                        tapCount = 5;
                        break;
                    default:
                        tapCount = 0;
                        break;
                }
                for (int n = 0; n < tapCount; n++) {
                    // nextInt needs a positive bound, so each rect must have nonzero width and
                    // height; with left 100 and right 300, nextInt(200) gives 0 to 199 and x falls
                    // in 100 to 299.
                    int x = injector.random.nextInt(rect.right - rect.left) + rect.left;
                    int y = injector.random.nextInt(rect.bottom - rect.top) + rect.top;
                    MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0,
                            x, y, 0);
                    event.setSource(4098);
                    // Instrumentation's sync send methods can't be called from the main
                    // application thread, so simulateTouches has to run on another thread.
                    injector.instrumentation.sendPointerSync(event);
                }
            }
        }
    }
}
