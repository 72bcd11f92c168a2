/*
 * Factory that builds a Result from report data, side-channel data and a time value.
 */
package hr.garlador.android.integrity.scan.callback;

import hr.garlador.android.integrity.check.Result;

public interface ReportFactory {
  Result createReport(String reportData, String sideChannelData, long time);
}
