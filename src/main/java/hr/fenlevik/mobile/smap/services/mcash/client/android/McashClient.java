/*
 * Carries out four account operations as JSON-RPC 2.0 style exchanges over a StreamingConnection.
 * Each public call writes one complete request to the output stream (version, stored headers,
 * method name, params, id) and closes the writer. It then opens a reader on the input stream and
 * parses the reply: version, an optional error that becomes a ClientException, optional headers,
 * the result and the trailing id. The headers map is shared state: putValue entries go out with
 * the next request, and each reply past the error check replaces the map with its own headers.
 */
package hr.fenlevik.mobile.smap.services.mcash.client.android;

import android.content.Context;

import hr.telleza.android.stub.ResultHandler;
import hr.telleza.android.token.protocol.ResultCodes;
import hr.telleza.android.token.protocol.TokenProtocolHandler;
import hr.fenlevik.mobile.smap.sdk.data.json.streaming.JSONStreamWriter;
import hr.fenlevik.mobile.smap.sdk.data.json.streaming.JsonStreamReader;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingConnection;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingException;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.AccountInfo;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.FeeResult;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.ResponseStatus;

import java.util.HashMap;

public class McashClient implements McashService {

    private Context context;
    private StreamingConnection connection;
    /**
     * Used both as a TokenProtocolHandler (addSessionId, reset) and, cast, as a ResultHandler for
     * the per-call notifications; when null, every notification and session step is skipped.
     */
    private TokenProtocolHandler tokenListener;
    /**
     * Next request id to hand out; it starts at 0 and only nextRequestId changes it.
     */
    private Long requestId = 0L;
    /**
     * Writer and reader are replaced on each call and held in fields so the private helpers work
     * on the current exchange. Only nextRequestId is synchronized, so these fields are shared by
     * all calls on this object.
     */
    private JSONStreamWriter writer;
    private JsonStreamReader reader;
    /**
     * Headers for the next request; putValue adds to it, and each reply that passes the error
     * check swaps in a new map holding that reply's headers.
     */
    private HashMap headers = new HashMap();

    public McashClient(Context context, StreamingConnection connection, TokenProtocolHandler tokenListener) {
        this.connection = connection;
        this.tokenListener = tokenListener;
        this.context = context;
    }

    /**
     * Returns the current value and then advances it: with requestId at 0 it returns 0 and leaves
     * 1, so the first request carries id 0. synchronized keeps two callers from receiving the same
     * id.
     */
    private synchronized Long nextRequestId() {
        return (this.requestId += 1) - 1;
    }

    /**
     * Reads rather than writes: it requires the reply to open an object whose first key is jsonrpc
     * with the string 2.0. Any other opening fails with a StreamingException before error or
     * result are examined.
     */
    private void writeVersion() throws StreamingException {
        reader.expectObjectStart();
        reader.readExpectedKey("jsonrpc");
        reader.readExpectedStringValue("2.0");
    }

    /**
     * Consumes the reply's closing id key and its number without comparing it to the id sent, then
     * closes the reader; it runs only after the result object has been parsed.
     */
    private void readTrailer() throws StreamingException {
        reader.readExpectedKey("id");
        reader.readNumberValue();
        reader.close();
    }

    /**
     * Builds a ResponseStatus from the result object. parseStart reads the object's opening and
     * parseEnd finishes it with skipObject; every caller here passes true for both. code is
     * required and must be a string, while message is optional. Each field is checked once, in
     * this order, so a field is read only when it is the next key at that point.
     */
    private ResponseStatus parseInvalidateResponse(boolean parseStart, boolean parseEnd) throws ClientException, StreamingException {
        ResponseStatus object = new ResponseStatus();
        Object value = null;
        if (parseStart) {
            reader.expectObjectStart();
        }

        if (reader.isNextKey("code")) {
            reader.readExpectedKey("code");
            value = reader.readValue(String.class);

            if (value instanceof String) {
                object.setCode((String) value);
            } else {
                // The reader is closed before throwing, and a failure while closing is ignored, so
                // the type error is the one reported.
                try {
                    reader.close();
                } catch (Exception ex) {
                }
                throw new ClientException("Received an invalid type while parsing parameter: code");
            }
        } else {
            try {
                reader.close();
            } catch (Exception ex) {
            }
            throw new ClientException("Missing required response data filed: code");
        }
        if (reader.isNextKey("message")) {
            reader.readExpectedKey("message");
            value = reader.readValue(String.class);

            if (value instanceof String) {
                object.setMessage((String) value);
            } else {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
                throw new ClientException("Received an invalid type while parsing parameter: message");
            }
        }
        // skipObject finishes the result object, leaving the reader at the reply's trailing id key
        // for readTrailer.
        if (parseEnd) {
            reader.skipObject();
        }
        return object;
    }

    /**
     * Builds an AccountInfo from the result object. Every field is optional, so an empty object
     * yields an AccountInfo with nothing set. number, accountId and expirationTime must read as
     * strings, and amount and fee must read as Long. A wrong type closes the reader and throws
     * ClientException.
     */
    private AccountInfo parseTacResponse(boolean parseStart, boolean parseEnd) throws ClientException, StreamingException {
        AccountInfo object = new AccountInfo();
        Object value = null;
        if (parseStart) {
            reader.expectObjectStart();
        }

        if (reader.isNextKey("number")) {
            reader.readExpectedKey("number");
            value = reader.readValue(String.class);

            if (value instanceof String) {
                object.setNumber((String) value);
            } else {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
                throw new ClientException("Received an invalid type while parsing parameter: number");
            }
        }
        if (reader.isNextKey("accountId")) {
            reader.readExpectedKey("accountId");
            value = reader.readValue(String.class);

            if (value instanceof String) {
                object.setAccountId((String) value);
            } else {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
                throw new ClientException("Received an invalid type while parsing parameter: accountId");
            }
        }
        if (reader.isNextKey("amount")) {
            reader.readExpectedKey("amount");
            value = reader.readValue(Long.class);

            if (value instanceof Long) {
                object.setAmount((Long) value);
            } else {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
                throw new ClientException("Received an invalid type while parsing parameter: amount");
            }
        }
        if (reader.isNextKey("expirationTime")) {
            reader.readExpectedKey("expirationTime");
            value = reader.readValue(String.class);

            if (value instanceof String) {
                object.setExpirationTime((String) value);
            } else {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
                throw new ClientException("Received an invalid type while parsing parameter: expirationTime");
            }
        }
        // The fee value from the reply is stored through setBalance.
        if (reader.isNextKey("fee")) {
            reader.readExpectedKey("fee");
            value = reader.readValue(Long.class);

            if (value instanceof Long) {
                object.setBalance((Long) value);
            } else {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
                throw new ClientException("Received an invalid type while parsing parameter: fee");
            }
        }
        if (parseEnd) {
            reader.skipObject();
        }
        return object;
    }

    /**
     * Builds a FeeResult. code (read as Integer) and msg (a string) are both required, and a
     * missing or mistyped one closes the reader and throws ClientException. fee is an optional
     * string here, unlike the Long fee read by parseTacResponse. For example,
     * {"code":0,"msg":"ok"} gives code 0, msg ok and no fee.
     */
    private FeeResult parseValidateResponse(boolean parseStart, boolean parseEnd) throws ClientException, StreamingException {
        FeeResult object = new FeeResult();
        Object value = null;
        if (parseStart) {
            reader.expectObjectStart();
        }

        if (reader.isNextKey("code")) {
            reader.readExpectedKey("code");
            value = reader.readValue(Integer.class);

            if (value instanceof Integer) {
                object.setCode((Integer) value);
            } else {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
                throw new ClientException("Received an invalid type while parsing parameter: code");
            }
        } else {
            try {
                reader.close();
            } catch (Exception ex) {
            }
            throw new ClientException("Missing required response data filed: code");
        }
        if (reader.isNextKey("msg")) {
            reader.readExpectedKey("msg");
            value = reader.readValue(String.class);

            if (value instanceof String) {
                object.setMsg((String) value);
            } else {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
                throw new ClientException("Received an invalid type while parsing parameter: msg");
            }
        } else {
            try {
                reader.close();
            } catch (Exception ex) {
            }
            throw new ClientException("Missing required response data filed: msg");
        }
        if (reader.isNextKey("fee")) {
            reader.readExpectedKey("fee");
            value = reader.readValue(String.class);

            if (value instanceof String) {
                object.setFee((String) value);
            } else {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
                throw new ClientException("Received an invalid type while parsing parameter: fee");
            }
        }
        if (parseEnd) {
            reader.skipObject();
        }
        return object;
    }

    /**
     * Opens the request object and writes the jsonrpc pair first; the caller writes the method
     * name later, after any headers.
     */
    private void writeRequestStart(String methodName) throws StreamingException {
        this.writer.beginObject();
        this.writer.writeKey("jsonrpc");
        this.writer.writeString("2.0");
    }

    /**
     * Writes the id, ends the request object and closes the writer, so it must be the last write
     * of a request. With a null id only the key would be written, but nextRequestId never returns
     * null.
     */
    private void writeRequestId(Long id) throws StreamingException {
        this.writer.writeKey("id");
        if (id != null)
            this.writer.writeNumber(id.toString());
        this.writer.endObject();
        this.writer.close();
    }

    /**
     * Sends getActiveTAC with null params and parses the result as AccountInfo. The steps run in
     * order: notify the handler and add a session id, write and close the request, read the reply,
     * then notify again. Every exception lands in the catch, which reports it, closes the reader
     * and rethrows it unchecked.
     */
    @Override
    public AccountInfo getActiveTac() {

        try {
            // onSuccess is called here, before anything has been written to the connection.
            ResultHandler listener = (ResultHandler) tokenListener;

            if (listener != null) {
                listener.onSuccess(this, "getActiveTAC");
            }

            if (tokenListener != null) {
                tokenListener.addSessionId(this, "getActiveTAC");
            }

            // A fresh writer per call; the request is fully written and closed by writeRequestId
            // before the input stream is opened.
            this.writer = new JSONStreamWriter(context, connection.getOutputStream());

            writeRequestStart("getActiveTAC");

            // Stored headers go out as a nested headers object between the version and the method.
            // For example, after putValue("k", "v") the request begins
            // {"jsonrpc":"2.0","headers":{"k":"v"},"method":... A null key aborts the call with
            // ClientException before the request is finished.
            if (headers != null && headers.size() != 0) {
                this.writer.writeKey("headers");
                this.writer.beginObject();
                for (Object headerEntry : headers.entrySet()) {
                    HashMap.Entry header = (HashMap.Entry) headerEntry;
                    String headerKey = (String) header.getKey();
                    Object headerValue = header.getValue();
                    if (headerKey == null)
                        throw new ClientException("Header with null key found.");
                    this.writer.writeKey(headerKey);
                    this.writer.writeValue(headerValue);
                }
                this.writer.endObject();
            }

            this.writer.writeKey("method");
            this.writer.writeString("getActiveTAC");
            this.writer.writeKey("params");

            // This operation takes no parameters, so params is written as JSON null.
            this.writer.writeNull();

            writeRequestId(nextRequestId());

            reader = new JsonStreamReader(context, connection.getInputStream());
            writeVersion();

            // An error member in place of headers and result goes to throwRemoteError, which reads
            // the rest of the reply, closes the reader and throws.
            if (reader.isNextKey("error")) {
                throwRemoteError();
            }

            // The headers just sent are dropped here, after the error check. A reply without
            // headers leaves the map empty, so putValue values are sent once unless the reply
            // returns them. On a remote error this line is not reached and the old map stays for
            // the next call.
            this.headers = new HashMap();
            if (reader.isNextKey("headers")) {
                String headerName = null;
                String headerValue = null;
                reader.readExpectedKey("headers");
                reader.expectObjectStart();
                while (!reader.isObjectEnd()) {
                    headerName = reader.readKey();
                    // Header values are read only as strings, whatever type they had when sent.
                    headerValue = reader.readStringValue();
                    headers.put((Object) headerName, (Object) headerValue);
                }
                reader.skipObject();
            }

            // result must come next; if it is absent, readExpectedKey fails and control goes to
            // the catch below.
            reader.readExpectedKey("result");
            AccountInfo result = parseTacResponse(true, true);

            readTrailer();

            // After a complete reply, the handler's onFailure is called with a null exception.
            listener = (ResultHandler) tokenListener;
            if (listener != null) {
                listener.onFailure(this, "getActiveTAC", null);
            }
            return result;
        } catch (Exception ex) {

            // The handler hears of every failure, wrapped or not, before the reader is closed.
            ResultHandler listener = (ResultHandler) this.tokenListener;
            if (listener != null) {
                try {
                    listener.onFailure(this, "getActiveTAC", ex);
                } catch (ClientException failure) {
                    // Thrown on unchecked, as the call itself is.
                    throw rethrow(failure);
                }
            }
            // Other exceptions are wrapped, with the original as cause, and rethrown once the
            // reader is closed. The reset below runs only for ClientException.
            if (ex instanceof ClientException == false) {
                try {
                    reader.close();
                } catch (Exception closeError) {
                }
                throw rethrow(new ClientException("Unable to execute method: " + ex.getMessage(), ex));
            }
            ClientException e = (ClientException) ex;
            try {
                reader.close();
            } catch (Exception closeError) {
            }
            // Only a ClientException whose error code equals ResultCodes.CODE_100102 resets the
            // token listener for this method; any other code is rethrown unchanged.
            if (e.getErrorCode() != null && e.getErrorCode().equals(ResultCodes.CODE_100102)) {
                if (tokenListener != null) {
                    tokenListener.reset(this, "getActiveTAC");
                }
            }
            throw rethrow(e);
        }
    }

    /**
     * Same request and response steps as getActiveTac. params is {"tac": tac} and the result is
     * parsed as ResponseStatus.
     */
    @Override
    public ResponseStatus invalidateTac(String tac) {

        // Follows the order of getActiveTac; only the method name, the params and the result
        // parser differ.
        try {
            ResultHandler listener = (ResultHandler) tokenListener;

            if (listener != null) {
                listener.onSuccess(this, "invalidateTAC");
            }

            if (tokenListener != null) {
                tokenListener.addSessionId(this, "invalidateTAC");
            }

            this.writer = new JSONStreamWriter(context, connection.getOutputStream());

            writeRequestStart("invalidateTAC");

            if (headers != null && headers.size() != 0) {
                this.writer.writeKey("headers");
                this.writer.beginObject();
                for (Object headerEntry : headers.entrySet()) {
                    HashMap.Entry header = (HashMap.Entry) headerEntry;
                    String headerKey = (String) header.getKey();
                    Object headerValue = header.getValue();
                    if (headerKey == null)
                        throw new ClientException("Header with null key found.");
                    this.writer.writeKey(headerKey);
                    this.writer.writeValue(headerValue);
                }
                this.writer.endObject();
            }

            this.writer.writeKey("method");
            this.writer.writeString("invalidateTAC");
            this.writer.writeKey("params");
            // params is an object with the single key tac; for example, tac "123" is sent as
            // "params":{"tac":"123"}.
            this.writer.beginObject();
            this.writer.writeKey("tac");
            this.writer.writeValue(tac);

            this.writer.endObject();

            writeRequestId(nextRequestId());

            reader = new JsonStreamReader(context, connection.getInputStream());
            writeVersion();

            if (reader.isNextKey("error")) {
                throwRemoteError();
            }

            // As in getActiveTac, the reply's headers replace the ones just sent, and a remote
            // error leaves them in place.
            this.headers = new HashMap();
            if (reader.isNextKey("headers")) {
                String headerName = null;
                String headerValue = null;
                reader.readExpectedKey("headers");
                reader.expectObjectStart();
                while (!reader.isObjectEnd()) {
                    headerName = reader.readKey();
                    headerValue = reader.readStringValue();
                    headers.put((Object) headerName, (Object) headerValue);
                }
                reader.skipObject();
            }

            reader.readExpectedKey("result");
            // The result must contain a string code; without one the call fails even though the
            // rest of the reply was valid.
            ResponseStatus result = parseInvalidateResponse(true, true);

            readTrailer();

            listener = (ResultHandler) tokenListener;
            if (listener != null) {
                listener.onFailure(this, "invalidateTAC", null);
            }
            return result;
        } catch (Exception ex) {

            ResultHandler listener = (ResultHandler) this.tokenListener;
            if (listener != null) {
                try {
                    listener.onFailure(this, "invalidateTAC", ex);
                } catch (ClientException failure) {
                    // Thrown on unchecked, as the call itself is.
                    throw rethrow(failure);
                }
            }
            if (ex instanceof ClientException == false) {
                try {
                    reader.close();
                } catch (Exception closeError) {
                }
                throw rethrow(new ClientException("Unable to execute method: " + ex.getMessage(), ex));
            }
            ClientException e = (ClientException) ex;
            try {
                reader.close();
            } catch (Exception closeError) {
            }
            // Only error code CODE_100102 resets the session for invalidateTAC.
            if (e.getErrorCode() != null && e.getErrorCode().equals(ResultCodes.CODE_100102)) {
                if (tokenListener != null) {
                    tokenListener.reset(this, "invalidateTAC");
                }
            }
            throw rethrow(e);
        }
    }

    /**
     * Same steps as getActiveTac. params is {"account": account, "amount": amount} and the result
     * is parsed as FeeResult.
     */
    @Override
    public FeeResult validateFunds(String account, Integer amount) {

        // Follows the order of getActiveTac, with two params and a FeeResult result.
        try {
            ResultHandler listener = (ResultHandler) tokenListener;

            if (listener != null) {
                listener.onSuccess(this, "validateFunds");
            }

            if (tokenListener != null) {
                tokenListener.addSessionId(this, "validateFunds");
            }

            this.writer = new JSONStreamWriter(context, connection.getOutputStream());

            writeRequestStart("validateFunds");

            if (headers != null && headers.size() != 0) {
                this.writer.writeKey("headers");
                this.writer.beginObject();
                for (Object headerEntry : headers.entrySet()) {
                    HashMap.Entry header = (HashMap.Entry) headerEntry;
                    String headerKey = (String) header.getKey();
                    Object headerValue = header.getValue();
                    if (headerKey == null)
                        throw new ClientException("Header with null key found.");
                    this.writer.writeKey(headerKey);
                    this.writer.writeValue(headerValue);
                }
                this.writer.endObject();
            }

            this.writer.writeKey("method");
            this.writer.writeString("validateFunds");
            // params carries account first and then amount, inside one nested object closed before
            // the id is written.
            this.writer.writeKey("params");
            this.writer.beginObject();
            this.writer.writeKey("account");
            this.writer.writeValue(account);

            this.writer.writeKey("amount");
            this.writer.writeValue(amount);

            this.writer.endObject();

            writeRequestId(nextRequestId());

            reader = new JsonStreamReader(context, connection.getInputStream());
            writeVersion();

            if (reader.isNextKey("error")) {
                throwRemoteError();
            }

            this.headers = new HashMap();
            if (reader.isNextKey("headers")) {
                String headerName = null;
                String headerValue = null;
                reader.readExpectedKey("headers");
                reader.expectObjectStart();
                while (!reader.isObjectEnd()) {
                    headerName = reader.readKey();
                    headerValue = reader.readStringValue();
                    headers.put((Object) headerName, (Object) headerValue);
                }
                reader.skipObject();
            }

            reader.readExpectedKey("result");
            // FeeResult needs both code and msg; a reply lacking msg fails here after the reader
            // has been closed.
            FeeResult result = parseValidateResponse(true, true);

            readTrailer();

            listener = (ResultHandler) tokenListener;
            if (listener != null) {
                listener.onFailure(this, "validateFunds", null);
            }
            return result;
        } catch (Exception ex) {

            ResultHandler listener = (ResultHandler) this.tokenListener;
            if (listener != null) {
                try {
                    listener.onFailure(this, "validateFunds", ex);
                } catch (ClientException failure) {
                    // Thrown on unchecked, as the call itself is.
                    throw rethrow(failure);
                }
            }
            if (ex instanceof ClientException == false) {
                try {
                    reader.close();
                } catch (Exception closeError) {
                }
                throw rethrow(new ClientException("Unable to execute method: " + ex.getMessage(), ex));
            }
            ClientException e = (ClientException) ex;
            try {
                reader.close();
            } catch (Exception closeError) {
            }
            // Only error code CODE_100102 resets the session for validateFunds.
            if (e.getErrorCode() != null && e.getErrorCode().equals(ResultCodes.CODE_100102)) {
                if (tokenListener != null) {
                    tokenListener.reset(this, "validateFunds");
                }
            }
            throw rethrow(e);
        }
    }

    /**
     * Adds a header for the next request only; the map is replaced once that request's reply is
     * read, so the value is sent again only if it is put again or the reply returns it.
     */
    @Override
    public void putValue(String key, Object value) {
        this.headers.put(key, value);
    }

    /**
     * Before any call this returns what putValue stored; after a call it returns the reply's
     * header values, which are strings.
     */
    @Override
    public Object getValue(String key) {
        return this.headers.get(key);
    }

    /**
     * Sends createTAC with accountId, amount and fee, and parses the result as AccountInfo, using
     * the same request and reply steps as getActiveTac.
     */
    @Override public AccountInfo createTac(String accountId, Long amount, String fee) {

        try {
            ResultHandler listener = (ResultHandler) tokenListener;

            if (listener != null) {
                listener.onSuccess(this, "createTAC");
            }

            if (tokenListener != null) {
                tokenListener.addSessionId(this, "createTAC");
            }

            this.writer = new JSONStreamWriter(context, connection.getOutputStream());

            writeRequestStart("createTAC");

            if (headers != null && headers.size() != 0) {
                this.writer.writeKey("headers");
                this.writer.beginObject();
                for (Object headerEntry : headers.entrySet()) {
                    HashMap.Entry header = (HashMap.Entry) headerEntry;
                    String headerKey = (String) header.getKey();
                    Object headerValue = header.getValue();
                    if (headerKey == null)
                        throw new ClientException("Header with null key found.");
                    this.writer.writeKey(headerKey);
                    this.writer.writeValue(headerValue);
                }
                this.writer.endObject();
            }

            this.writer.writeKey("method");
            this.writer.writeString("createTAC");
            this.writer.writeKey("params");
            // params holds accountId, amount and fee in that order.
            this.writer.beginObject();
            this.writer.writeKey("accountId");
            this.writer.writeValue(accountId);

            this.writer.writeKey("amount");
            this.writer.writeValue(amount);

            this.writer.writeKey("fee");
            this.writer.writeValue(fee);

            this.writer.endObject();

            writeRequestId(nextRequestId());

            reader = new JsonStreamReader(context, connection.getInputStream());
            writeVersion();

            if (reader.isNextKey("error")) {
                throwRemoteError();
            }

            this.headers = new HashMap();
            if (reader.isNextKey("headers")) {
                String headerName = null;
                String headerValue = null;
                reader.readExpectedKey("headers");
                reader.expectObjectStart();
                while (!reader.isObjectEnd()) {
                    headerName = reader.readKey();
                    headerValue = reader.readStringValue();
                    headers.put((Object) headerName, (Object) headerValue);
                }
                reader.skipObject();
            }

            reader.readExpectedKey("result");
            // Uses the same parser as getActiveTac, so the reply's fee comes back through
            // setBalance while the request's fee went out as a string.
            AccountInfo result = parseTacResponse(true, true);

            readTrailer();

            listener = (ResultHandler) tokenListener;
            if (listener != null) {
                listener.onFailure(this, "createTAC", null);
            }
            return result;
        } catch (Exception ex) {

            ResultHandler listener = (ResultHandler) this.tokenListener;
            if (listener != null) {
                try {
                    listener.onFailure(this, "createTAC", ex);
                } catch (ClientException failure) {
                    // Thrown on unchecked, as the call itself is.
                    throw rethrow(failure);
                }
            }
            if (ex instanceof ClientException == false) {
                try {
                    reader.close();
                } catch (Exception closeError) {
                }
                throw rethrow(new ClientException("Unable to execute method: " + ex.getMessage(), ex));
            }
            ClientException e = (ClientException) ex;
            try {
                reader.close();
            } catch (Exception closeError) {
            }
            // Only error code CODE_100102 resets the session for createTAC.
            if (e.getErrorCode() != null && e.getErrorCode().equals(ResultCodes.CODE_100102)) {
                if (tokenListener != null) {
                    tokenListener.reset(this, "createTAC");
                }
            }
            throw rethrow(e);
        }
    }

    /**
     * Reads an error reply that follows the version: an error object with code (read as Integer)
     * and message (a string or null), then the id (a number or null). It ends by throwing
     * ClientException(errorCode, errorMsg) and closes the reader on both paths. A reply of any
     * other shape, such as an error object without message, gives a ClientException whose cause is
     * the StreamingException.
     */
    public void throwRemoteError() throws ClientException {
        try {
            Integer errorCode = null;
            String errorMsg = null;
            reader.readExpectedKey("error");
            reader.expectObjectStart();
            reader.readExpectedKey("code");
            errorCode = (Integer) reader.readValue(Integer.class);
            reader.readExpectedKey("message");

            // errorMsg stays null when the message is JSON null.
            if (!reader.tryReadNull()) {
                errorMsg = reader.readStringValue();
            } else {
                reader.readNullValue();
            }
            // The first skipObject closes the error object; the second, after the id, closes the
            // whole reply.
            reader.skipObject();
            reader.readExpectedKey("id");

            if (!reader.tryReadNull()) {
                reader.readNumberValue();
            }
            reader.skipObject();
            try {
                reader.close();
            } catch (Exception ex) {
            }
            // The server's code and message become the exception's error code and message, which
            // the callers compare with CODE_100102.
            throw new ClientException(errorCode, errorMsg);
        } catch (StreamingException ex) {
            try {
                reader.close();
            } catch (Exception closeError) {
            }
            throw new ClientException("Error while parsing received error messasge.", ex);
        }
    }

    // Throws the given exception without the caller having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast is not checked at run time and the exception leaves as it is,
        // checked or not. The RuntimeException return type only lets callers write throw
        // rethrow(...) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
