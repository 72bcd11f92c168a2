/*
 * Runs a wrapped Detector's detect and destroy calls on one dedicated worker thread, while the
 * calling thread blocks until each result is ready. getFrameSettings, setListener and
 * getMaxFillFraction go straight to the delegate on the caller's thread. runOnExecutor submits the
 * work, waits for it, and rethrows unchecked failures unchanged. destroy queues the delegate's
 * destroy behind any pending work, then shuts the executor down, so no detect call may follow it.
 */
package com.cyvaren.mobile.sdk.core;

import com.cyvaren.kmc.kui.uicontrols.PreviewFrameEvent;
import com.cyvaren.mobile.sdk.capture.CaptureController;
import com.cyvaren.mobile.sdk.capture.Detector;
import com.cyvaren.mobile.sdk.capture.DetectionStatus;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class SynchronizedDetector implements Detector {
   /**
    * A single-thread executor runs every detect and destroy in submission order, so the delegate
    * is never entered from two of these calls at once.
    */
   private final ExecutorService executor = Executors.newSingleThreadExecutor();
   private final Detector detector;

   @Override
   public FrameSettings getFrameSettings() {
      return detector.getFrameSettings();
   }

   @Override
   public void setListener(final CaptureController listener) {
      detector.setListener(listener);
   }

   @Override
   public DetectionStatus detect(final PreviewFrameEvent event) {
      return runOnExecutor(new Callable<DetectionStatus>() {
         @Override
         public DetectionStatus call() {
            return detector.detect(event);
         }
      });
   }

   @Override
   public double getMaxFillFraction() {
      return detector.getMaxFillFraction();
   }

   /**
    * Blocks on get. A RuntimeException or Error thrown by the callable surfaces unchanged. Any
    * other cause, and any interruption while waiting, becomes a plain RuntimeException.
    */
   private <T> T runOnExecutor(final Callable<T> callable) {
      try {
         return executor.submit(callable).get();
      } catch (ExecutionException e) {
         rethrowCause(e.getCause());

         // Reached only when the cause is a checked Throwable, which Callable.call is allowed to
         // throw.
         throw new RuntimeException("Unexpected exception");
      } catch (InterruptedException e) {
         throw new RuntimeException("Interrupted");
      }
   }

   private static void rethrowCause(Throwable cause) {
      rethrowIfInstance(cause, RuntimeException.class);
      rethrowIfInstance(cause, Error.class);
   }

   /**
    * T is inferred from the class argument, so passing RuntimeException or Error lets the cast
    * cause be thrown without declaring a checked exception.
    */
   private static <T extends Throwable> void rethrowIfInstance(Throwable e, Class<T> clazz) throws T {
      if (clazz.isInstance(e)) {
         throw clazz.cast(e);
      }
   }

   SynchronizedDetector(Detector detector) {
      super();
      this.detector = detector;
   }

   @Override
   public void destroy() {
      // The delegate is destroyed on the worker thread, after any detect already queued there.
      runOnExecutor(new Callable<Void>() {
         @Override
         public Void call() {
            detector.destroy();
            return null;
         }
      });
      executor.shutdown();
      try {
         // Waits, up to a day, for tasks that other threads queued before shutdown.
         executor.awaitTermination(1, TimeUnit.DAYS);
      } catch (InterruptedException e) {
         throw new RuntimeException("Interrupted");
      }
   }
}
