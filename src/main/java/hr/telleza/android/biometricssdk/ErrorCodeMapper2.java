/*
 * Maps error code 15 to -99 and hands every other code to an optional delegate mapper.
 */
package hr.telleza.android.biometricssdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ErrorCodeMapper2 implements ErrorCodeMapper {
    private static final Map<Integer, Integer> errorMap = Collections.unmodifiableMap(new HashMap<Integer, Integer>() {
        {
            put(15, -99);
        }
    });
    private final ErrorCodeMapper delegate;

    @Override
    public final int mapError(int errorCode) {
        Integer num = errorMap.get(Integer.valueOf(errorCode));
        if (num == null) {
            // Codes not handled here go to the delegate, or fall back to the generic error
            ErrorCodeMapper errorCodeMapper = this.delegate;
            num = errorCodeMapper != null ? errorCodeMapper.mapError(errorCode) : -100;
        }
        return num;
    }

    ErrorCodeMapper2(ErrorCodeMapper errorCodeMapper) {
        this.delegate = errorCodeMapper;
    }
}
