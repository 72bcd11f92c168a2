/*
 * Supplies an ErrorCodeMapper; DataUtils chooses its chain by SDK level.
 */
package hr.telleza.android.biometricssdk;

public interface ErrorMapperProvider {

    ErrorCodeMapper getErrorMapper();

}
