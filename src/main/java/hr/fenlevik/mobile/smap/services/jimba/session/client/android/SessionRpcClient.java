/*
 * Sends a JSON-RPC 2.0 "setup" request over a StreamingConnection and parses the reply into
 * SessionData. callSetup drives every step: it opens a writer on the connection's output stream
 * and writes the envelope, the optional headers, the method, the params and a fresh id. It then
 * closes the writer, opens a reader on the input stream, and parses the version, a possible error,
 * the response headers, the result and the id. The writer and reader are fields, so the private
 * helpers work on the streams of the current call. Headers set through the Storage methods go out
 * with the request and are replaced by the server's headers after a successful reply.
 */
package hr.fenlevik.mobile.smap.services.jimba.session.client.android;

import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.sdk.data.json.streaming.JSONStreamWriter;
import hr.fenlevik.mobile.smap.sdk.data.json.streaming.JsonStreamReader;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingConnection;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingException;
import hr.fenlevik.mobile.smap.services.jimba.session.client.android.data.SessionData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class SessionRpcClient implements Storage {
    private StreamingConnection connection;
    /**
     * Created anew by each callSetup; the read helpers and closeReader act on whichever reader the
     * latest call opened, and the writer field works the same way.
     */
    private JsonStreamReader reader;
    private JSONStreamWriter writer;
    /**
     * Boxed counter, read and advanced only inside the synchronized nextId, so ids run 0, 1, 2 and
     * so on across calls on one instance.
     */
    private Long nextRequestId = 0L;
    /**
     * Raw table of header name to value. Hashtable rejects null keys and null values, so putValue
     * with either throws NullPointerException. After a successful callSetup it holds only the
     * response headers, all String-valued.
     */
    private Hashtable headers = new Hashtable();

    public SessionRpcClient(StreamingConnection connection) {
        this.connection = connection;
    }

    // Returns the current request id and advances the counter.
    private synchronized Long nextId() {
        // Synchronized, so concurrent callers never receive the same id; with nextRequestId at 4,
        // the caller gets 4 and the field becomes 5.
        Long temp = nextRequestId;
        nextRequestId++;
        return temp;
    }

    /**
     * Consumes the opening brace and the "jsonrpc":"2.0" pair, throwing StreamingException on any
     * other key or version; callSetup then checks for "error", "headers" or "result".
     */
    private void readResponseStart() throws StreamingException {
        boolean debug = AppConfig2.debugEnabled;
        if (debug) Log.d("Session_JSONRPCClient", "Parsing response beginning.");
        
        reader.expectObjectStart();
        reader.readExpectedKey("jsonrpc");
        reader.readExpectedStringValue("2.0");

        if (debug) Log.d("Session_JSONRPCClient", "Parsing response beginning sucessfully completed.");
    }

    private void readResponseEnd() throws StreamingException {
        boolean debug = AppConfig2.debugEnabled;
        if (debug) Log.d("Session_JSONRPCClient", "Parsing response ending.");

        // The id number is read only to move past it. The reader is closed here on success, while
        // the failure paths in callSetup close it through closeReader instead.
        reader.readExpectedKey("id");
        reader.readNumberValue();
        
        if (debug) Log.d("Session_JSONRPCClient", "Parsing response beginning sucessfully completed.");

        reader.close();
        
        if (debug) Log.d("Session_JSONRPCClient", "Input reader sucessfully closed.");
    }

    /**
     * Parses the result object. sessionID must come first and be a string, otherwise
     * ClientException is thrown. sessionKey is optional, and each array element must read as a
     * Byte and is appended in order to getItems(). skipObject then passes over any remaining keys
     * and leaves the result object, so the next key read is the top-level id.
     */
    private SessionData readSetupResult() throws ClientException, StreamingException {
        Object o;
        boolean debug = AppConfig2.debugEnabled;

        if (debug) Log.d("Session_JSONRPCClient", "Parsing compound type for key: 'SetupResult'.");

        SessionData rValue = new SessionData();            
    
        reader.expectObjectStart();
        
        if (reader.isNextKey("sessionID")) {
            if (debug) Log.d("Session_JSONRPCClient", "Parsing primitive type for key: 'sessionID'.");
            reader.readExpectedKey("sessionID");
            o = reader.readValue(String.class);
            
            if (o instanceof String) {
                rValue.setSessionId((String)o);
                
                if (debug) Log.d("Session_JSONRPCClient", "Simple type sucessfully parsed.");
            } else {
            	if (debug) Log.e("Session_JSONRPCClient", "Received an invalid type while parsing parameter: sessionID");
        
                throw new ClientException("Received an invalid type while parsing parameter: sessionID");
            }
        } else {
            // A result object that does not start with sessionID is rejected, even if sessionID
            // appears later among its keys.
            throw new ClientException("Missing required response data filed: sessionID");
        }
        if (reader.isNextKey("sessionKey")) {
            if (debug) Log.d("Session_JSONRPCClient", "Parsing primitive array type for key: 'sessionKey'.");
            
            reader.readExpectedKey("sessionKey");
            reader.expectArrayStart();

            // Loops until the closing bracket, so an empty array adds nothing; for [1, 2] the
            // items list gains 1 and then 2.
            while (!reader.isArrayEnd()) {
                o = reader.readValue(Byte.class);
                
                if (o instanceof Byte) {
                    rValue.getItems().add((Byte)o);
                } else {
                    throw new ClientException("Received an invalid type while parsing parameter: sessionKey");
                }
            }

            reader.expectArrayEnd();
            
            if (AppConfig2.debugEnabled) Log.d("Session_JSONRPCClient", "Parsing of primitive array type sucessfully completed.");
        }

        reader.skipObject();
        
        if (AppConfig2.debugEnabled) Log.d("Session_JSONRPCClient", "Parsing of compound type sucessfully completed.");
        
        return rValue;
    }

    /**
     * methodName is not written here. callSetup writes the "method" key itself after the optional
     * headers block, so the object is left open for those keys.
     */
    private void writeRequestStart(String methodName) throws StreamingException {
        boolean debug = AppConfig2.debugEnabled;
        if (debug) Log.d("Session_JSONRPCClient", "Serializing request beginning.");
        
        writer.beginObject();
        writer.writeKey("jsonrpc");
        writer.writeString("2.0");

        if (debug) Log.d("Session_JSONRPCClient", "Serializing request begin sucessfully completed.");
    }

    /**
     * The number is written only for a non-null id, and callSetup always passes nextId(), which is
     * never null. The id comes last, and the object and writer are closed after it.
     */
    private void writeRequestEnd(Long id) throws StreamingException {
        boolean debug = AppConfig2.debugEnabled;
        if (debug) Log.d("Session_JSONRPCClient", "Serializing request ending.");

        writer.writeKey("id");
        if (id != null) {
            writer.writeNumber(id.toString());
        }

        writer.endObject();
        
        if (debug) Log.d("Session_JSONRPCClient", "Serializing request ending sucessfully completed.");

        // Closing the writer completes the request before callSetup opens the response stream.
        writer.close();
        
        if (debug) Log.d("Session_JSONRPCClient", "Output stream sucessfully closed.");
    }
    
    /**
     * Close failures are swallowed and logged only in debug builds, so cleanup on an error path
     * never replaces the ClientException that is about to be thrown.
     */
    private void closeWriter() {
        try {
            writer.close();
        } catch (Exception e) {
            if (AppConfig2.debugEnabled) Log.d("Session_JSONRPCClient", "Error while closing output stream.", e);
        }
    }

    private void closeReader() {
        try {
            reader.close();
        } catch (Exception e) {
            if (AppConfig2.debugEnabled) Log.d("Session_JSONRPCClient", "Error while closing input reader.", e);
        }
    }

    /**
     * Parses {"error":{"code":n,"message":s or null,...},"id":n or null} after the envelope start,
     * and every path ends by throwing. A well-formed error yields a ClientException with the
     * parsed code and message; a malformed one yields a ClientException wrapping the
     * StreamingException. The reader is closed on both paths.
     */
    public void readError() throws ClientException {
        boolean debug = AppConfig2.debugEnabled;
        if (debug) Log.d("Session_JSONRPCClient", "Parsing response error message.");
        try {
            reader.readExpectedKey("error");
            reader.expectObjectStart();

            reader.readExpectedKey("code");
            // The code is kept as text and converted with Integer.parseInt when the exception is
            // built; "-32601" becomes -32601.
            String errornum = reader.readNumberValue();
            
            String message;
            reader.readExpectedKey("message");
            // When tryReadNull reports a null, readNullValue still consumes it, and message stays
            // null.
            if (!reader.tryReadNull()) {
                message = reader.readStringValue();
            } else {
                reader.readNullValue();
                message = null;
            }
            // skipObject passes over any further error fields and leaves the error object, so the
            // next key read is the top-level id.
            reader.skipObject();

            reader.readExpectedKey("id");
            if (!reader.tryReadNull()) {
                reader.readNumberValue();
            }
            // This second skipObject leaves the response object itself.
            reader.skipObject();

            if (debug) Log.d("Session_JSONRPCClient", "The remote server returned an error.", new ClientException(Integer.parseInt(errornum), message));
            closeReader();
            throw new ClientException(Integer.parseInt(errornum), message);
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.d("Session_JSONRPCClient", "Error while parsing received error messasge.", e);
            closeReader();
            throw new ClientException("Error while parsing received error messasge.", e);
        }
    }

    @Override
    public void putValue(String key, Object value) {
        // Stores a header for the next callSetup request. A later successful call discards all
        // stored headers in favour of the server's.
        headers.put(key, value);
    }
    
    @Override
    public Object getValue(String key) {
        // Returns null for an unknown key; after a successful callSetup, this reads the response
        // headers.
        return headers.get(key);
    }

    /**
     * Every StreamingException is wrapped in a ClientException. Wherever a writer or reader is
     * already in use, it is closed first. Failures while obtaining either stream throw straight
     * away, since there is nothing to close yet.
     */
    public SessionData callSetup(String userKey, ArrayList initData) throws ClientException {
        boolean debug = AppConfig2.debugEnabled;
        if (debug) Log.d("Session_JSONRPCClient", "Method 'setup' invoked.");
        try {
            writer = new JSONStreamWriter(connection.getOutputStream());
            
            if (debug) Log.d("Session_JSONRPCClient", "Output stream writer sucessfully created.");
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.d("Session_JSONRPCClient", "Error while obtaining request stream.", e);
            throw new ClientException("Error while obtaining request stream.", e);
        }
        try {
            writeRequestStart("setup");
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.e("Session_JSONRPCClient", "Error while serializing bethod beginning.", e);
            closeWriter();
            throw new ClientException("Error while serializing bethod beginning.", e);
        }

        // The headers block is omitted entirely when the table is empty, so the first call on a
        // new client sends no headers key.
        if (headers != null && headers.size() != 0) {    
            if (debug) Log.d("Session_JSONRPCClient", "Reading headers.");
            try {
                writer.writeKey("headers");
                writer.beginObject();
            } catch (StreamingException e) {
                if (AppConfig2.debugEnabled) Log.e("Session_JSONRPCClient", "Error while serializing headers block.", e);
                closeWriter();
                throw new ClientException("Error while serializing headers block.", e);
            }
            
            // Hashtable iteration order is unspecified, so header keys can be written in any
            // order.
            for (Map.Entry entry: (Set<Map.Entry>) headers.entrySet()) {
                String key = (String)entry.getKey();
                Object value = entry.getValue();
                if (AppConfig2.debugEnabled) Log.d("Session_JSONRPCClient", "  Received a header: '" + key + "' with value: '" + value + "'");
                if (key != null) {
                    try {
                        writer.writeKey(key);
                        writer.writeValue(value);
                    } catch (StreamingException e) {
                        if (AppConfig2.debugEnabled) Log.e("Session_JSONRPCClient", "Error while serializing header.", e);
                        closeWriter();
                        throw new ClientException("Error while serializing header.", e);
                    }
                } else {
                    throw new ClientException("Header with null key found.");
                }
            }
            try {
                writer.endObject();
            } catch (StreamingException e) {
                if (AppConfig2.debugEnabled) Log.e("Session_JSONRPCClient", "Error while serializing headers end block.", e);
                closeWriter();
                throw new ClientException("Error while serializing headers end block.", e);
            }
        }
        
        // method follows the headers, so the request keys come out as jsonrpc, headers, method,
        // params, id.
        try {
            writer.writeKey("method");
            writer.writeString("setup");
            writer.writeKey("params");
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.e("Session_JSONRPCClient", "Error while writing params key.", e);
            closeWriter();
            throw new ClientException("Error while writing params key.", e);
        }
        try {
            writer.beginObject();
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.d("Session_JSONRPCClient", "Error while writing param object beginning.", e);
            closeWriter();
            throw new ClientException("Error while writing param object beginning.", e);
        }
        boolean debugParams;
        try {
            debugParams = AppConfig2.debugEnabled;
            if (debugParams) Log.d("Session_JSONRPCClient", "Serializing primitive param type for key: 'userKey'.");
            writer.writeKey("userKey");
            writer.writeValue(userKey);
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.d("Session_JSONRPCClient", "Error while preparing request message.", e);
            closeWriter();
            throw new ClientException("Error while preparing request message.", e);
        }
        try {
            if (debugParams) Log.d("Session_JSONRPCClient", "Serializing primitive param type for key: 'initData'.");
            writer.writeKey("initData");
            writer.writeValue(initData);
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.d("Session_JSONRPCClient", "Error while preparing request message.", e);
            closeWriter();
            throw new ClientException("Error while preparing request message.", e);
        }
        try {
            writer.endObject();
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.d("Session_JSONRPCClient", "Error while writing param object ending.", e);
            closeWriter();
            throw new ClientException("Error while writing param object ending.", e);
        }

        try {
            // The id is taken only at this point, so a call that fails earlier in serialization
            // consumes no id.
            writeRequestEnd(nextId());
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.e("Session_JSONRPCClient", "Error while serializing method ending.", e);
            closeWriter();
            throw new ClientException("Error while serializing method ending.", e);
        }

        try {
            // Obtained only after writeRequestEnd has closed the writer, so the full request is
            // written before any response is read.
            reader = new JsonStreamReader(connection.getInputStream());
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.e("Session_JSONRPCClient", "Error while obtaining response stream.", e);
            throw new ClientException("Error while obtaining response stream.", e);
        }
        try {
            readResponseStart();
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.e("Session_JSONRPCClient", "Error while parsing method response begining.", e);
            closeReader();
            throw new ClientException("Error while parsing method response begining.", e);
        }

        try {
            // An error reply makes readError throw, so control never reaches the header swap
            // below, and the request headers stay stored.
            if (reader.isNextKey("error")) {
                readError();
            }
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.e("Session_JSONRPCClient", "Error while parsing response message headers.", e);
            closeReader();
            throw new ClientException("Error while parsing response message headers.", e);
        }

        // Response headers replace the ones sent with the request.
        headers = new Hashtable();

        // Each response header value must be a JSON string, since readStringValue is used; a reply
        // without a headers key leaves the new table empty.
        try {
            if (reader.isNextKey("headers")) {
                reader.readExpectedKey("headers");
                reader.expectObjectStart();
                // Pairs are read until the object end. A repeated name keeps its last value,
                // because Hashtable.put overwrites.
                while (!reader.isObjectEnd()) {
                    String hkey = reader.readKey();
                    String hvalue = reader.readStringValue();
                    headers.put(hkey, hvalue);
                }
                reader.skipObject();
            }
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.e("Session_JSONRPCClient", "Error while parsing response message headers.", e);
            closeReader();
            throw new ClientException("Error while parsing response message headers.", e);
        }
        
        SessionData rValue;
        try {
            boolean debugResult = AppConfig2.debugEnabled;
            if (debugResult) Log.d("Session_JSONRPCClient", "Parsing compound return type.");
            
            // Catching Throwable also wraps the ClientException from readSetupResult, so a missing
            // sessionID reaches the caller as a ClientException whose cause is that original
            // exception.
            reader.readExpectedKey("result");
            rValue = readSetupResult();
            
            if (debugResult) Log.d("Session_JSONRPCClient", "Parsing of compound return type sucessfully completed.");
        } catch (Throwable t) {
            if (AppConfig2.debugEnabled) Log.e("Session_JSONRPCClient", "Error while parsing response data.", t);
            closeReader();
            throw new ClientException("Error while parsing response data.", t);
        }
        try {
            // On success, readResponseEnd closes the reader, so the method returns with both
            // streams closed.
            readResponseEnd();
        } catch (StreamingException e) {
            if (AppConfig2.debugEnabled) Log.e("Session_JSONRPCClient", "Error while parsing method response ending.", e);
            closeReader();
            throw new ClientException("Error while parsing method response ending.", e);
        }
        return rValue;
    }
}
