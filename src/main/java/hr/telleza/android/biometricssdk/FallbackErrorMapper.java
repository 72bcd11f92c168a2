/*
 * The last table in the chain before the mapper it wraps: it covers codes 1 to 5, 7 and 9 and
 * passes any other code on. DataUtils wraps NoOpErrorMapper here, so a code that no table knows,
 * such as 6, comes back as -1 rather than -100.
 */
package hr.telleza.android.biometricssdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class FallbackErrorMapper implements ErrorCodeMapper {

    private static final Map<Integer, Integer> ERROR_CODES;

    static {
        Map<Integer, Integer> errorCodes = new HashMap<>();
        errorCodes.put(5, -120);
        errorCodes.put(7, -125);
        errorCodes.put(4, -100);
        errorCodes.put(2, -115);
        errorCodes.put(3, -171);
        errorCodes.put(1, -104);
        try {
            errorCodes.put(9, -170);
        } catch (Throwable ignored) {
        }
        ERROR_CODES = Collections.unmodifiableMap(errorCodes);
    }

    private final ErrorCodeMapper fallbackMapper;

    FallbackErrorMapper(ErrorCodeMapper fallbackMapper) {
        this.fallbackMapper = fallbackMapper;
    }

    @Override
    public final int mapError(int code) {
        Integer errorCode = ERROR_CODES.get(code);
        if (errorCode == null) {
            // This -100 default applies only when the mapper is constructed with a null fallback.
            errorCode = (fallbackMapper != null) ? fallbackMapper.mapError(code) : -100;
        }
        return errorCode;
    }

}
