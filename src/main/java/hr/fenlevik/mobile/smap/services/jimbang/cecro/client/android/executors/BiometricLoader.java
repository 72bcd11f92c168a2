/*
 * Sends biometric settings to the service on a loader: the four strings fixed at construction go
 * to setBiometricData of the ServiceApi resolved under "setBiometricData". The response, or any
 * exception, becomes a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class BiometricLoader extends ClientLoader {

    private final String biometricType;

    private final String tokenSN;

    private final String authorizationFlag;

    private final String authenticationFlag;

    /**
     * Parameters are stored under other names: authToken becomes tokenSN, userId becomes
     * biometricType, labRegistry becomes authorizationFlag.
     */
    public BiometricLoader(Context context, String authToken, String userId, String labRegistry, String authenticationFlag) {
        super(context);

        this.tokenSN = authToken;
        this.biometricType = userId;
        this.authorizationFlag = labRegistry;
        this.authenticationFlag = authenticationFlag;
    }

    @Override
    public ClientResult createClient() {

        try {

            // Argument order is tokenSN, biometricType, authorizationFlag, authenticationFlag.
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "setBiometricData")).setBiometricData(tokenSN, biometricType, authorizationFlag, authenticationFlag));
        } catch (Exception e) {

            return new ClientResult(e);
        }
    }
}
