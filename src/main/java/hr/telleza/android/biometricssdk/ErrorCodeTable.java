/*
 * Maps incoming error codes to SDK error codes through one fixed table and never delegates. It
 * holds every code that the chained mappers cover, plus 13 and 15.
 */
package hr.telleza.android.biometricssdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ErrorCodeTable implements ErrorCodeMapper {

  private static final Map<Integer, Integer> ERROR_CODES;

  static {
    Map<Integer, Integer> errorCodes = new HashMap<>();
    errorCodes.put(5, -120);
    errorCodes.put(12, -104);
    errorCodes.put(1, -104);
    errorCodes.put(7, -125);
    errorCodes.put(9, -170);
    errorCodes.put(11, -100);
    errorCodes.put(4, -100);
    errorCodes.put(2, -115);
    errorCodes.put(10, -121);
    errorCodes.put(8, -100);
    errorCodes.put(3, -171);
    errorCodes.put(14, -98);
    errorCodes.put(15, -99);
    errorCodes.put(13, -121);
    // The table is wrapped as unmodifiable, so the shared static map cannot change after class
    // initialisation.
    ERROR_CODES = Collections.unmodifiableMap(errorCodes);
  }

  @Override
  public final int mapError(int errorCode) {
    final Integer mappedError = ERROR_CODES.get(errorCode);
    // Codes not in the table fall back to -100. For example, 6 gives -100 and 12 gives -104.
    return (mappedError != null) ? mappedError : -100;
  }

}
