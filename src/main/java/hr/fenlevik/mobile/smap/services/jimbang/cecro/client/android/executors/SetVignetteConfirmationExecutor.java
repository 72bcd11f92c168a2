/*
 * Confirms one vignette through ServiceApi using three strings: the vignette id, the plate number
 * and the confirmation code. The reply, or the failure, is returned wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class SetVignetteConfirmationExecutor extends ClientLoader {

    private String vignetteId;

    private String plateNumber;

    private String confirmationCode;

    /**
     * Stores the three strings unchecked. They are forwarded only when createClient runs, in the
     * order vignetteId, plateNumber, confirmationCode.
     */
    public SetVignetteConfirmationExecutor(Context context, String vignetteId, String plateNumber, String confirmationCode) {
        super(context);
        this.vignetteId = vignetteId;
        this.plateNumber = plateNumber;
        this.confirmationCode = confirmationCode;
    }

    @Override
    public ClientResult createClient() {
        try {
            // Resolves ServiceApi under "setVignetteConfirmation" on each call. An Exception at
            // any step is caught and returned in a ClientResult instead of being thrown.
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,"setVignetteConfirmation")).setVignetteConfirmation(vignetteId, plateNumber, confirmationCode));
        } catch (Exception e) {
        	return new ClientResult(e);
        }
    }

}
