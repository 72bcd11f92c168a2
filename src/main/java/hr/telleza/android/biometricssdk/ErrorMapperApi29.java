/*
 * The outermost link that DataUtils builds for SDK level Q. Only code 14 is resolved here, to -98;
 * every other code goes down through ErrorMapperApi28.
 */
package hr.telleza.android.biometricssdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ErrorMapperApi29 implements ErrorCodeMapper {

    private static final Map<Integer, Integer> ERROR_CODES;

    static {
        Map<Integer, Integer> errorCodes = new HashMap<>();
        errorCodes.put(14, -98);
        ERROR_CODES = Collections.unmodifiableMap(errorCodes);
    }

    private final ErrorCodeMapper fallbackMapper;

    ErrorMapperApi29(ErrorCodeMapper fallbackMapper) {
        this.fallbackMapper = fallbackMapper;
    }

    @Override
    public final int mapError(int errorCode) {
        Integer mappedError = ERROR_CODES.get(errorCode);
        if (mappedError == null) {
            // Trace for code 10: it misses here and in ErrorMapperApi28, then ErrorMapperApi27
            // returns -121.
            mappedError = (fallbackMapper != null) ? fallbackMapper.mapError(errorCode) : -100;
        }
        return mappedError;
    }

}
