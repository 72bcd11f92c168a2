/*
 * Deactivates an enrolled merchant: the constructor captures one merchant id and two lists.
 * createClient resolves the stored service, calls it with all three in that order and wraps the
 * returned value, or any caught Exception, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that resolves the ServiceApi stored as "roPayDeactivateEnrolledMerchant" and calls
 * roPayDeactivateEnrolledMerchant. The two untyped lists are held by reference and passed on as given.
 */
public class RoPayDeactivateEnrolledMerchantTask extends ClientLoader
{
    private String merchantId;
    /**
     * Raw ArrayList, so element types are not checked here; whatever the caller put in the lists
     * reaches the service.
     */
    private ArrayList merchantIds;
    private ArrayList merchantNames;

    /**
     * Nothing here checks that the lists are non-null or of equal length.
     */
    public RoPayDeactivateEnrolledMerchantTask(Context context, String merchantId, ArrayList merchantIds, ArrayList merchantNames) {
        super(context);
        this.merchantId = merchantId;
        this.merchantIds = merchantIds;
        this.merchantNames = merchantNames;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(
                ((ServiceApi) resolveStorage(
                    ServiceApi.class,
                    "roPayDeactivateEnrolledMerchant"))
                        .roPayDeactivateEnrolledMerchant(merchantId, merchantIds, merchantNames));
        }
        catch (Exception exception) {
            return new ClientResult(exception);
        }
    }
}
