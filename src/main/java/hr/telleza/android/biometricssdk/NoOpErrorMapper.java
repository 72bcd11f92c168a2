/*
 * The end of the mapper chain: every input code maps to -1.
 */
package hr.telleza.android.biometricssdk;

final class NoOpErrorMapper implements ErrorCodeMapper {

    @Override
    public final int mapError(int errorCode) {
        return -1;
    }

}
