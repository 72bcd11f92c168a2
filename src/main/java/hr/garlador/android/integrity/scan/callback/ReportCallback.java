/*
 * Callback that sends report data together with a ScanMarker.
 */
package hr.garlador.android.integrity.scan.callback;

import hr.garlador.android.integrity.scan.base.ScanMarker;

public interface ReportCallback {

  void sendReport(ScanMarker scanMarker, String reportData);
}
