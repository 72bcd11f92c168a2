/*
 * Works out where the camera should focus and posts that area on the bus. It listens for the
 * document tetragon, the surface size, the focus-areas switch and preview frames. For each frame
 * it turns the tetragon into margins, runs a GPU focus-factor detector on a private single-thread
 * executor, and maps the returned rectangle into view coordinates as focusRect. updateFocusAreas
 * then posts that rectangle, or a centred default, in a SetFocusAreasRequestBusEvent. attach must
 * run before the other calls, because it sets the preview, registers on the bus and creates the
 * executor and detector; detach destroys the detector, waits for the executor and unregisters.
 */
package com.cyvaren.mobile.sdk.focus;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyFocusFactorDetection;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.impl.event.PreviewImageReadyBusEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.SetFocusAreasRequestBusEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.SurfaceChangedEvent;
import com.cyvaren.mobile.sdk.camera.CameraPreview;
import com.cyvaren.mobile.sdk.camera.FocusDetector;
import com.cyvaren.mobile.sdk.events.FocusAreasEnabledEvent;
import com.cyvaren.mobile.sdk.events.ImageReadyEvent;
import com.cyvaren.mobile.sdk.annotations.SdkLog;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

public class FocusAreaDetector implements FocusDetector {

    private static final String tag = "i";

    private IBus bus;
    private final DeviceFocusModes deviceModes;
    private Provider<GPUStrategyFocusFactorDetection> detectorProvider;
    private boolean registered;
    /**
     * Created and destroyed only inside tasks run on executor.
     */
    private GPUStrategyFocusFactorDetection detector;
    /**
     * Surface size in view pixels from the last SurfaceChangedEvent that had a surface; both stay
     * zero until one arrives, which keeps updateFocusAreas silent.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private CameraPreview listener;
    /**
     * Latest tetragon from ImageReadyEvent, in image coordinates; while it is null, frames are
     * analysed with zero margins.
     */
    private BoundingTetragon focusArea = null;
    /**
     * Last detected focus area in view coordinates; null makes getFocusAreas fall back to the
     * centred default.
     */
    private Rect focusRect = null;
    private ExecutorService executor = null;
    /**
     * Set by FocusAreasEnabledEvent; it is one of the conditions that can switch focusAreasEnabled
     * on.
     */
    private boolean focusEnabled = false;

    @Override
    public void updateFocusAreas() {
        // Nothing is posted until a surface size is known. focusAreasEnabled() reads listener, so
        // attach must have run first.
        if ((viewWidth > 0) && (viewHeight > 0) && focusAreasEnabled()) {
            final List<Rect> areas = getFocusAreas(viewWidth, viewHeight);
            bus.post(new SetFocusAreasRequestBusEvent(areas, viewWidth, viewHeight));
        }
    }

    @Override
    public void attach(CameraPreview preview) {
        listener = preview;
        // The registered flag keeps a repeated attach from registering this object on the bus
        // twice.
        if (! registered) {
            bus.register(this);
            registered = true;
        }
        // Attach creates a single-thread executor unless one is still running, and detach shuts it down.
        if ((executor == null) || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Building the detector inside a task puts its creation on the same single thread as every
        // later handleFocus and destroy call; runOnExecutor blocks until it exists.
        runOnExecutor(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (detector == null) {
                    detector = detectorProvider.get();
                }
                return null;
            }
        });
    }

    /**
     * Returns a single-element list either way: the last detected rectangle if there is one,
     * otherwise the centred default.
     */
    private List<Rect> getFocusAreas(int width, int height) {
        return focusRect == null ? defaultFocusAreas(width, height) : Collections.singletonList(focusRect);
    }

    @Override
    public void detach() {
        // Requires a prior attach, since executor is created there. The destroy task is queued
        // before shutdown, and shutdown still lets queued tasks finish.
        runOnExecutor(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (detector != null) {
                    detector.destroy();
                    detector = null;
                }
                return null;
            }
        });
        executor.shutdown();
        try {
            // Blocks the caller until the destroy task has run, for up to one day; an interrupt
            // becomes a RuntimeException and leaves the bus registration in place.
            executor.awaitTermination(1, TimeUnit.DAYS);
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted");
        }
        if (registered) {
            bus.unregister(this);
            registered = false;
        }
    }

    @Subscribe
    public void onTetragonChanged(ImageReadyEvent event) {
        focusArea = event.tetragon;
    }

    @Subscribe
    public void onFocusEnabledChanged(FocusAreasEnabledEvent changed) {
        focusEnabled = changed.enabled;
    }

    @Subscribe
    public void onSurfaceChanged(SurfaceChangedEvent changed) {
        // A change without a surface keeps the previous size.
        if (changed.hasSurface) {
            viewWidth = changed.view.getWidth();
            viewHeight = changed.view.getHeight();
        }
    }

    @Subscribe
    public void onPreviewImageReady(final PreviewImageReadyBusEvent event) {
        if ((detector != null) && registered && focusAreasEnabled()) {
            // An empty Rect means zero margins, so the whole frame is analysed when no tetragon is
            // known.
            final Rect bounds = new Rect();
            if (focusArea != null) {
                BoundingTetragon t = focusArea.clone();
                final int angle = event.rotation;
                if (angle != 0) {
                    // Width and height swap for 90 and 270 degrees; for example, a 640x480 frame
                    // at 90 gives 480x640.
                    final Point imgSize = rotatedSize(event.width, event.height, angle);
                    t.rotate(imgSize.x, imgSize.y, toRotation(event.rotation));
                }
                // bounds holds margins, not a rectangle: left and top are the smallest corner x
                // and y, while right and bottom are the distances from the largest corner x and y
                // to the frame width and height. Example: corners spanning x 100..500 and y
                // 50..400 on a 640x480 frame give left 100, top 50, right 140, bottom 80.
                bounds.left = Math.min(Math.min(t.getBottomLeft().x, t.getBottomRight().x), Math.min(t.getTopLeft().x, t.getTopRight().x));
                bounds.top = Math.min(Math.min(t.getBottomLeft().y, t.getBottomRight().y), Math.min(t.getTopLeft().y, t.getTopRight().y));
                bounds.right = event.width - Math.max(Math.max(t.getBottomLeft().x, t.getBottomRight().x), Math.max(t.getTopLeft().x, t.getTopRight().x));
                bounds.bottom = event.height - Math.max(Math.max(t.getBottomLeft().y, t.getBottomRight().y), Math.max(t.getTopLeft().y, t.getTopRight().y));
                // Corners that lie outside the frame give negative margins, which become zero
                // here.
                clampRect(bounds);
            }
            // handleFocus runs on the executor thread while this thread waits. A null result means
            // the executor refused the task, for example after detach, and focusRect keeps its old
            // value.
            final int[] results = runOnExecutor(new Callable<int[]>() {
               @Override
               public int[] call() throws Exception {
                   return detector.handleFocus(event.imageData, event.width, event.height, bounds, true, true);
               }
            });
            if (results != null) {
                // results holds left, top, right and bottom in image coordinates, before rotation.
                focusRect = mapToViewRect(new Rect(results[0], results[1], results[2], results[3]), event.width, event.height, event.rotation);
            }
        }
    }

    private void clampRect(Rect rect) {
        rect.left = (rect.left < 0) ? 0 : rect.left;
        rect.top = (rect.top < 0) ? 0 : rect.top;
        rect.right = (rect.right < 0) ? 0 : rect.right;
        rect.bottom = (rect.bottom < 0) ? 0 : rect.bottom;
    }

    private static Point rotatedSize(int width, int height, int angle) {
        return (angle % 180) == 0 ? new Point(width, height) : new Point(height, width);
    }

    /**
     * Maps a non-zero right-angle rotation to the tetragon enum; 0 and every other value throw,
     * which is why the caller skips rotation when the angle is 0.
     */
    private static BoundingTetragon.Rotation toRotation(int angle) {
        switch (angle) {
            case 0:
                throw new IllegalArgumentException();
            case 90:
                return BoundingTetragon.Rotation.LEFT;
            case 180:
                return BoundingTetragon.Rotation.FLIP;
            case 270:
                return BoundingTetragon.Rotation.RIGHT;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Rotates the detected rectangle and the full image rectangle by the same angle about the
     * origin, shifts both so the rotated image starts at (0,0), then scales image size to view
     * size, casting truncates. Example: angle 90 on 640x480 rotates the image to x -480..0, y
     * 0..640, and rect (100,50,200,150) to x -150..-50, y 100..200. The shift by 480 gives x
     * 330..430; with a 480x640 view the scale is 1, giving (330,100,430,200). The input rect is
     * overwritten and returned.
     */
    private Rect mapToViewRect(Rect rect, int width, int height, int angle) {
        final RectF result = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        final RectF imageSize = new RectF(0, 0, width, height);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        matrix.mapRect(result);
        matrix.mapRect(imageSize);
        matrix = new Matrix();
        matrix.postTranslate(-imageSize.left, -imageSize.top);
        matrix.postScale(viewWidth / imageSize.width(), viewHeight / imageSize.height());
        matrix.mapRect(result);
        rect.left = (int)result.left;
        rect.right = (int)result.right;
        rect.top = (int)result.top;
        rect.bottom = (int)result.bottom;
        return rect;
    }

    /**
     * Centred box covering the middle quarter of each dimension. For a 1080x1920 view the eighths
     * are 135 and 240, giving (405, 720, 675, 1200).
     */
    private List<Rect> defaultFocusAreas(int width, int height) {
        final int iWidth = width / 8;
        final int iHeight = height / 8;
        final int cx = 3 * iWidth;
        final int cy = 3 * iHeight;
        return Collections.singletonList(new Rect(cx, cy, cx + (2 * iWidth), cy + (2 * iHeight)));
    }

    /**
     * Submits the task and blocks for its result; synchronized, so only one caller waits at a
     * time. Runtime exceptions and errors from the task are rethrown unchanged, other causes
     * become a generic RuntimeException, and a rejected submit, such as after shutdown, returns
     * null.
     */
    private synchronized <T> T runOnExecutor(Callable<T> callable) {
        try {
            return executor.submit(callable).get();
        } catch (ExecutionException e) {
            final Throwable cause = e.getCause();
            rethrow(cause);
            // Reached when the cause is neither a RuntimeException nor an Error, because rethrow
            // throws for those two.
            throw new RuntimeException("Unexpected exception");
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted");
        } catch (RejectedExecutionException e) {
            SdkLog.debug(tag, "Rejected execution calling _executor.submit");
            return null;
        }
    }

    private static void rethrow(Throwable t) {
        rethrowIfInstance(t, RuntimeException.class);
        rethrowIfInstance(t, Error.class);
    }

    /**
     * The generic throws clause lets callers throw the cause with its own type; rethrow passes
     * only unchecked classes, so rethrow needs no throws clause itself.
     */
    private static <T extends Throwable> void rethrowIfInstance(Throwable t, Class<T> clazz) throws T {
        if (clazz.isInstance(t)) {
            throw clazz.cast(t);
        }
    }

    /**
     * Only stores the dependencies; the GPU detector is obtained later, on the first attach.
     */
    @Inject
    FocusAreaDetector(IBus bus, DeviceFocusModes deviceModes, Provider<GPUStrategyFocusFactorDetection> detectorProvider) {
        this.bus = bus;
        this.deviceModes = deviceModes;
        this.detectorProvider = detectorProvider;
    }

    // Focus areas are used only if the camera supports them and the device or the caller enables them.
    private boolean focusAreasEnabled() {
        final String model = Build.MODEL;
        final String manufacturer = Build.MANUFACTURER;
        // Reads listener, so attach must have run; a device listed in deviceModes by manufacturer
        // or model turns areas on without any event.
        return (listener.getMaxNumFocusAreas() > 0) && (deviceModes.containsKey(manufacturer) || deviceModes.containsKey(model) || focusEnabled);
    }

}
