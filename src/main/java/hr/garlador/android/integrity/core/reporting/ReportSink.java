/*
 * Contract that posts a text message together with a Runnable.
 */
package hr.garlador.android.integrity.core.reporting;

public interface ReportSink {

  void post(String text, Runnable runnable);
}
