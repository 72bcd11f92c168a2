/*
 * Common base for the detector adapters. It holds the engine, the current settings and the capture
 * listener. setSettings swaps the settings and tells the listener about the change.
 */
package com.cyvaren.mobile.sdk.detection2;

import com.cyvaren.mobile.sdk.capture.CaptureController;

/**
 * The type parameter named Detector hides the capture interface name, so the interface is written
 * out in full.
 */
abstract class DetectorAdapter<Detector, Settings> implements com.cyvaren.mobile.sdk.capture.Detector {
   protected final Detector detector;
   /**
    * Not final, because setSettings replaces it.
    */
   protected Settings settings;
   protected CaptureController listener;

   @Override
   public void setListener(CaptureController listener) {
      this.listener = listener;
   }

   public void setSettings(Settings settings) {
      this.settings = settings;
      // Reads the field once, so the null check and the call use the same listener.
      CaptureController listener = this.listener;
      if (listener != null) {
         listener.onSettingsChanged();
      }
   }

   DetectorAdapter(Detector detector, Settings settings) {
      this.detector = detector;
      this.settings = settings;
   }
}
