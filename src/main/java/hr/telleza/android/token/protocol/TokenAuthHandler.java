/*
 * Attaches token-based authentication to outgoing calls and reacts to their results. Its
 * collaborators come from the Android context through ServiceLocator and may be null. addSessionId
 * runs a setup call with a one-time code and caches the returned session id until reset, and
 * addMac signs each call over a timestamped input. onSuccess records client info and the download
 * id, and onFailure keeps the server challenge and maps version info 2 to a version-mismatch
 * error.
 */
package hr.telleza.android.token.protocol;

import android.content.Context;
import android.util.Log;

import hr.telleza.android.BuildConfig;
import hr.telleza.android.R;
import hr.telleza.android.crypto.CryptoUtils;
import hr.telleza.android.stub.ClientProvider;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.token.BaseToken;
import hr.telleza.android.token.TokenHolder;
import hr.telleza.android.token.remoting.TokenException;
import hr.telleza.android.token.remoting.TokenRemoteService;
import hr.telleza.android.utils.HashUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


public class TokenAuthHandler implements TokenProtocolHandler {

    /**
     * Once set, addSessionId reuses it without another setup call until reset clears it.
     */
    protected String sessionId;
    protected String challenge;

    protected ClientProvider remoteLookup;
    protected TokenHolder tokenService;
    protected Context context;
    protected ClientInfo clientInfo;

    protected byte[] nonce;
    /**
     * Filled once from the token serial number in onSuccess. addSessionId sends whatever it holds,
     * which may be null before the first success.
     */
    protected String downloadId;

    public TokenAuthHandler(Context context) {
        this.context=context;
        // Each lookup returns null when neither context implements the type.
        this.clientInfo=(ClientInfo) ServiceLocator.lookup(context,ClientInfo.class);
        remoteLookup = (ClientProvider) ServiceLocator.lookup(context, ClientProvider.class);
        tokenService= (TokenHolder) ServiceLocator.lookup(context, TokenHolder.class);
       ProtocolMarker marker= (ProtocolMarker) ServiceLocator.lookup(context,ProtocolMarker.class);
    }

    @Override
    public void reset(Storage storage,String callerId) {
        sessionId=null;
        nonce=null;
    }

    @Override
    public void onSuccess(Storage storage, String callerId) {
        if (clientInfo!=null) {
            ClientInfo.ClientInfoField.writeInfo(storage,clientInfo);
        }

        if (downloadId == null && tokenService!=null) {
            downloadId = tokenService.getSerialNumber();
        }
        if (downloadId != null) {
            storage.putValue(Param.downloadID.name(), downloadId);
        }
    }

    @Override
    public void addMac(Storage storage, String callerId) throws Storage.ClientException {

        if (tokenService!=null) {

            BaseToken token = tokenService.getToken();
            if (token != null) {
                // Proceeds only when the token reports isLocked() as true; otherwise
                // TOKEN_INVALID_CODE is thrown before any code is generated.
                if (!token.isLocked()) {
                    throw new Storage.ClientException(ResultCodes.TOKEN_INVALID_CODE, context.getString(R.string.token_invalid_message));
                }


                // Formatted with Locale.US so the digits stay ASCII in any device locale, and the
                // same string is hashed and sent as macts.
                String ts = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US).format(new Date());
                int len = token.getDataLength();
                String macInput = HashUtils.hash(len, ts, new Object[]{callerId});

                if (BuildConfig.DEBUG) {
                    Log.d("TokenAuthProtocolHandle", "macInput: " + macInput);
                }


                // The code over macInput is sent together with the length and timestamp that built
                // that input.
                storage.putValue(Param.mac.name(), new String(token.generateCodeWithData(macInput).getChars()));
                storage.putValue(Param.maclen.name(), String.valueOf(len));
                storage.putValue(Param.macts.name(), ts);

                tokenService.release();
                return;
            }
        }
        // Without a token (none held, or the token SDK refused to unlock it) the call is not sent unsigned.
        throw new Storage.ClientException(ResultCodes.TOKEN_INVALID_CODE, context.getString(R.string.token_invalid_message));
    }

    @Override
    public void addSessionId(Storage storage, String callerId) throws Storage.ClientException {
        if (sessionId == null && tokenService!=null) {
            BaseToken token = tokenService.getToken();

            if (token!=null) {
                if (!token.isLocked()) {
                    throw new Storage.ClientException(ResultCodes.TOKEN_INVALID_CODE, context.getString(R.string.token_invalid_message));
                }

                try {
                    // Fetches the setup-call storage by the Command2.setup name and fills it with
                    // a fresh one-time code, the download id and the client info.
                    TokenRemoteService remoteService = (TokenRemoteService) remoteLookup.getStorage(TokenRemoteService.class, Command2.setup.name());
                    remoteService.putParam(Param.otp.name(), new String(token.generateCode().getChars()));
                    remoteService.putParam(Param.downloadID.name(), downloadId);

                    if (clientInfo!=null) {
                        ClientInfo.ClientInfoField.writeInfo(remoteService,clientInfo);
                    }

                    tokenService.release();

                    // The first generated random key becomes the nonce, and the result of
                    // computeMac becomes the cached session id.
                    nonce = CryptoUtils.generateRandomKeys()[0];
                    sessionId = remoteService.computeMac(nonce);

                } catch (TokenException e) {
                    // Remote failures keep their code and message but surface as the declared
                    // ClientException.
                    throw new Storage.ClientException(e.getCode(), e.getMessage());
                }
            }
        }

        if (sessionId != null) {
            storage.putValue(Param.sessionID.name(), sessionId);
        }
    }

    @Override
    public boolean matches(ClientResult result) {
        Storage.ClientException error = result.getError();
        // True only when the result has an error whose code equals CODE_100102 by value.
        return error != null && ResultCodes.CODE_100102.equals(error.getErrorCode());
    }

    @Override
    public void onFailure(Storage storage, String callerId, Exception e) throws Storage.ClientException {
        Object o = storage.getValue(Param.challenge.name());
        challenge = o != null ? String.valueOf(o) : null;

        Object version = storage.getValue("versionInfo");

        // Only a String that parses to 2 raises VERSION_MISMATCH_CODE, and that exception escapes
        // because only NumberFormatException is caught. Other numbers and non-String values are
        // ignored, and unparsable text is only logged in debug builds.
        if (version instanceof String) {
            try {
                int code = Integer.parseInt((String) version);
                if (code == 2) {
                    throw new Storage.ClientException(ResultCodes.VERSION_MISMATCH_CODE,null );
                }
            } catch (NumberFormatException e1) {
                if (BuildConfig.DEBUG) {
                    Log.e("TokenAuthProtocolHandle", "error parsing version info", e1);
                }
            }
        }
    }

    /**
     * Names serve as storage keys via name(), so renaming a constant changes the key that is sent.
     */
    public enum Param {
        downloadID,
        sessionID,
        challenge,
        response,
        mac,
        maclen,
        macts,
        otp,
        hmac,
        shmac
    }

    public enum Command2 {
        setup,
        getChallenge
    }
}
