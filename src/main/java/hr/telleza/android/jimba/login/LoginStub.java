/*
 * Loads a client by unlocking the supplied token with the stored credentials and LockProcessor,
 * then wrapping that same token in a ClientResult. The constructor only stores its arguments. The
 * unlock happens each time createClient runs, not when the stub is built.
 */
package hr.telleza.android.jimba.login;

import android.content.Context;

import hr.telleza.android.crypto.LockProcessor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.token.BaseToken;
import hr.telleza.android.utils.SecureCharSequence;

public class LoginStub extends ClientLoader {

    private BaseToken token;
    private SecureCharSequence credentials;
    private LockProcessor crypto;

    public LoginStub(Context context, BaseToken token, SecureCharSequence credentials, LockProcessor crypto) {
        super(context);
        this.token = token;
        this.credentials = credentials;
        this.crypto = crypto;
    }

    @Override
    protected ClientResult createClient() {
        // Unlock the token with the given credentials before handing it on
        token.unlock(credentials, crypto);
        return new ClientResult(token);
    }
}
