/*
 * One link in a chain of error mappers: it resolves codes 8, 9 and 10 itself and passes every
 * other code to the mapper it wraps. DataUtils places it below ErrorMapperApi28 and above
 * FallbackErrorMapper.
 */
package hr.telleza.android.biometricssdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ErrorMapperApi27 implements ErrorCodeMapper {

    private static final Map<Integer, Integer> ERROR_CODES;

    static {
        Map<Integer, Integer> errorCodes = new HashMap<>();
        errorCodes.put(9, -170);
        errorCodes.put(10, -121);
        errorCodes.put(8, -100);
        ERROR_CODES = Collections.unmodifiableMap(errorCodes);
    }

    private final ErrorCodeMapper fallbackMapper;

    ErrorMapperApi27(ErrorCodeMapper fallbackMapper) {
        this.fallbackMapper = fallbackMapper;
    }

    @Override
    public final int mapError(int errorCode) {
        Integer mappedError = ERROR_CODES.get(errorCode);
        if (mappedError == null) {
            // -100 is used only when the mapper was built with a null fallback. For example, code
            // 5 misses here and is resolved by the wrapped mapper.
            mappedError = (fallbackMapper != null) ? fallbackMapper.mapError(errorCode) : -100;
        }
        return mappedError;
    }

}
