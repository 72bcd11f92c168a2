package hr.telleza.android.crypto2;

/**
 * Pull reader over a JSON-RPC response object, as RequestParser walks it: objects and arrays are
 * opened and closed explicitly, and each property is checked, entered and read in turn.
 */
public interface RequestReader {

    void beginObject() throws RpcException;

    void endObject() throws RpcException;

    void beginArray() throws RpcException;

    void endArray() throws RpcException;

    /** True when the array being read has no more elements. */
    boolean isArrayEnd() throws RpcException;

    /** True when the current object holds a property of this name. */
    boolean hasProperty(String name) throws RpcException;

    /** Moves to the property of this name in the current object. */
    void nextProperty(String name) throws RpcException;

    /** Reads the current value as the given type. */
    <T> T readValue(Class<T> type) throws RpcException;
}
