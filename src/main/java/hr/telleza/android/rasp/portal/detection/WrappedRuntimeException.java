package hr.telleza.android.rasp.portal.detection;

/** Runtime exception wrapping a cause. */
public final class WrappedRuntimeException extends RuntimeException {
  /**
   * The exception is unchecked, so a checked cause can pass through methods that cannot declare
   * it.
   */
  public WrappedRuntimeException(Throwable cause) {
    super(cause);
  }
}
