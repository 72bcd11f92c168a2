/*
 * Listener with a start callback taking a Failure and a finish callback taking a Success.
 */
package hr.garlador.android.integrity.api;

public interface IntegrityListener {

  void onStart(IntegrityResult.Failure start);

  void onFinish(IntegrityResult.Success result);
}
