/*
 * Contract for turning one integer error code into another, as each mapper in the chain does.
 */
package hr.telleza.android.biometricssdk;

interface ErrorCodeMapper {

    int mapError(int errorCode);

}
