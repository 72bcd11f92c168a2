/*
 * Builds a task that runs the detection engine's evaluate once, then reports success with a null
 * value; if evaluate throws, success is not reported.
 */
package hr.telleza.android.rasp.portal.detection;

public final class StopActionFactory {
    public final DetectionEngine stopper;

    public StopActionFactory(DetectionEngine stopper) {
        this.stopper = stopper;
    }

    public final TaskScheduler createStopTask() {
        return new TaskScheduler(
            (emitter) -> {
                this.stopper.evaluate();
                emitter.success(null);
            }
        );
    }
}
