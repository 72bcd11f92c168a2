/*
 * Sends a reply to one contract's provisions through ServiceApi, made of a contract id and an
 * accepted flag. The outcome is returned as a ClientResult holding either the value or the
 * exception.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class SetContractProvisionsReplyExecutor extends ClientLoader {

    private String contractId;

    private Boolean accepted;

    /**
     * Both values are fixed here. accepted is a Boolean and may be null, which this class does not
     * check.
     */
    public SetContractProvisionsReplyExecutor(Context context, String contractId, Boolean accepted) {
        super(context);
        this.contractId = contractId;
        this.accepted = accepted;
    }

    @Override
    public ClientResult createClient() {
        try {
            // ServiceApi is resolved under "setContractProvisionsReply", and contractId and
            // accepted are passed in that order. Any Exception is wrapped into the ClientResult.
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,"setContractProvisionsReply")).setContractProvisionsReply(contractId, accepted));
        } catch (Exception e) {
        	return new ClientResult(e);
        }
    }

}
