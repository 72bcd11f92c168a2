/*
 * Changes the account email with a one-time code: createClient resolves the stored service, calls
 * it with email and then otp, and wraps the returned value, or any caught Exception, in a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader used by EmailOtpDialogFragment. It resolves the ServiceApi stored as "updateEmail" and
 * calls updateEmail with email and otp.
 */
public class UpdateEmailTask extends ClientLoader
{
    /**
     * Both values are copied from EmailOtpDialogFragment's fields when the loader is created, so
     * later reassignments in that fragment do not reach an existing task.
     */
    private String email;
    private String otp;

    public UpdateEmailTask(Context context, String email, String otp) {
        super(context);
        this.email = email;
        this.otp = otp;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(
                ((ServiceApi) resolveStorage(
                    ServiceApi.class,
                    "updateEmail"))
                        .updateEmail(email, otp));
        }
        catch (Exception exception) {
            return new ClientResult(exception);
        }
    }
}
