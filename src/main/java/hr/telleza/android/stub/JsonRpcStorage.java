package hr.telleza.android.stub;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import hr.fenlevik.mobile.smap.sdk.data.json.streaming.JSONStreamWriter;
import hr.fenlevik.mobile.smap.sdk.data.json.streaming.CachingStringBuilder;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingConnection;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingConnectionFactory;
import hr.fenlevik.mobile.smap.sdk.data.streaming.http.HttpStreamConnection;
import hr.telleza.android.token.protocol.ResultCodes;
import hr.telleza.android.token.protocol.TokenProtocolHandler;

/**
 * JSON-RPC 2.0 client for a service interface that has no generated client (ServiceApi, VisaService,
 * LocationService, GroupamaServiceClient, MessagesApi): a dynamic proxy bound to one rpc name. Any
 * service method called on it sends that rpc name as the "method" (the Java method names differ from
 * the wire names), its arguments as positional "params", and the values put with putValue as
 * "headers", the way BannerClient and McashClient write a request. The token handler is called
 * around the call as those clients call it, and adds the token's MAC to a call named "..._mac";
 * 100102 resets it so the loader's retry sets up a session.
 * <p>
 * The "result" is read into the method's return type by name: each key sets the property of that
 * name (setter or field, case ignored). Numbers may come quoted or bare; dates use the writer's
 * "dd-MM-yyyy HH:mm:ss.SSS Z". The data classes keep list elements in raw ArrayLists, so an object
 * inside such a list names its class in "_type" (simple name, looked up in the package of the class
 * that holds the list).
 */
public class JsonRpcStorage implements InvocationHandler {

    public static final String TYPE_KEY = "_type";

    private static final AtomicLong requestIds = new AtomicLong();

    /**
     * Strings this long are kept in a cache file, as JsonStreamReader keeps them (CachingStringBuilder):
     * the value read is then the file's cache key (the PDF screens open it).
     */
    private static final int CACHE_THRESHOLD = 2048;
    private static volatile Context cacheContext;

    private final Context context;
    private final String url;
    private final String rpcName;
    private final TokenProtocolHandler tokenHandler;
    private final Class storageType;
    private Map headers = new HashMap();
    private Object proxy;

    private JsonRpcStorage(Context context, Class storageType, String url, String rpcName, ResultHandler handler) {
        this.context = context;
        this.storageType = storageType;
        this.url = url;
        this.rpcName = rpcName;
        this.tokenHandler = handler instanceof TokenProtocolHandler ? (TokenProtocolHandler) handler : null;
    }

    public static Storage create(Context context, Class storageType, String url, String rpcName, ResultHandler handler) {
        JsonRpcStorage client = new JsonRpcStorage(context, storageType, url, rpcName, handler);
        cacheContext = context;
        client.proxy = Proxy.newProxyInstance(storageType.getClassLoader(), new Class[]{storageType}, client);
        return (Storage) client.proxy;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) return proxy == args[0];
            if (name.equals("hashCode")) return System.identityHashCode(proxy);
            return "JsonRpcStorage[" + rpcName + "]";
        }
        if (method.getDeclaringClass() == Storage.class) {
            if (name.equals("putValue")) {
                headers.put(args[0], args[1]);
                return null;
            }
            return headers.get(args[0]);
        }
        return call(args, method.getGenericReturnType());
    }

    private Object call(Object[] args, Type returnType) throws Storage.ClientException {
        Storage storage = (Storage) proxy;
        try {
            if (tokenHandler != null) {
                tokenHandler.onSuccess(storage, rpcName);
                // A call whose name says so (setPayment_mac) goes out signed with the unlocked token.
                if (rpcName.endsWith("_mac")) {
                    tokenHandler.addMac(storage, rpcName);
                }
            }
            StreamingConnection connection = new StreamingConnectionFactory.HttpConnectionFactory()
                    .createConnection(context, url, HttpStreamConnection.defaultHeaders, rpcName);

            JSONStreamWriter writer = new JSONStreamWriter(context, connection.getOutputStream());
            writer.beginObject();
            writer.writeKey("jsonrpc");
            writer.writeString("2.0");
            if (headers != null && !headers.isEmpty()) {
                writer.writeKey("headers");
                writer.beginObject();
                for (Object o : headers.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    if (entry.getKey() == null) {
                        throw new Storage.ClientException("Header with null key found.");
                    }
                    writer.writeKey((String) entry.getKey());
                    writer.writeValue(entry.getValue());
                }
                writer.endObject();
            }
            writer.writeKey("method");
            writer.writeString(rpcName);
            writer.writeKey("params");
            if (args == null || args.length == 0) {
                writer.writeNull();
            } else {
                writer.writeArray(new ArrayList(Arrays.asList(args)));
            }
            writer.writeKey("id");
            writer.writeNumber(String.valueOf(requestIds.getAndIncrement()));
            writer.endObject();
            writer.close();

            JsonObject response = JsonParser.parseString(readAll(connection.getInputStream())).getAsJsonObject();
            if (!response.has("jsonrpc") || !"2.0".equals(response.get("jsonrpc").getAsString())) {
                throw new Storage.ClientException("Not a JSON-RPC 2.0 response");
            }
            if (response.has("error") && !response.get("error").isJsonNull()) {
                JsonObject error = response.getAsJsonObject("error");
                Integer code = error.has("code") && !error.get("code").isJsonNull() ? error.get("code").getAsInt() : null;
                String message = error.has("message") && !error.get("message").isJsonNull() ? error.get("message").getAsString() : null;
                throw new Storage.ClientException(code, message);
            }
            // Response headers replace the request headers, as in the generated clients.
            headers = new HashMap();
            if (response.has("headers") && response.get("headers").isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : response.getAsJsonObject("headers").entrySet()) {
                    headers.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
                }
            }
            if (!response.has("result")) {
                throw new Storage.ClientException("Missing result in response");
            }
            Object result = convert(response.get("result"), returnType, storageType);
            if (tokenHandler != null) {
                tokenHandler.onFailure(storage, rpcName, null);
            }
            return result;
        } catch (Exception e) {
            if (tokenHandler != null) {
                try {
                    tokenHandler.onFailure(storage, rpcName, e);
                } catch (Storage.ClientException handlerError) {
                    e = handlerError;
                }
            }
            if (!(e instanceof Storage.ClientException)) {
                throw new Storage.ClientException("Unable to execute method: " + e.getMessage(), e);
            }
            Storage.ClientException ce = (Storage.ClientException) e;
            if (ResultCodes.CODE_100102.equals(ce.getErrorCode()) && tokenHandler != null) {
                tokenHandler.reset(storage, rpcName);
            }
            throw ce;
        }
    }

    private static String readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    // ---- result reading ----------------------------------------------------------------------

    private static Class rawClass(Type type) {
        if (type instanceof Class) return (Class) type;
        if (type instanceof ParameterizedType) return (Class) ((ParameterizedType) type).getRawType();
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) return rawClass(((WildcardType) type).getUpperBounds()[0]);
        return Object.class;
    }

    /**
     * Reads value as type. owner is the class whose property holds the value: raw list elements that
     * name their class with "_type" are looked up in its package.
     */
    static Object convert(JsonElement value, Type type, Class owner) throws Exception {
        Class raw = rawClass(type);
        if (raw == void.class || raw == Void.class) {
            return null;
        }
        if (value == null || value.isJsonNull()) {
            return raw.isPrimitive() ? convert(new JsonPrimitive(0), type, owner) : null;
        }
        if (raw == boolean.class && value.isJsonPrimitive()) return booleanOf(value);
        if (raw.isPrimitive()) raw = boxed(raw);

        if (raw == String.class) {
            String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
            return text.length() < CACHE_THRESHOLD ? text
                    : new CachingStringBuilder(cacheContext, CACHE_THRESHOLD, true).appendString(text).toString();
        }
        if (raw == Boolean.class) return booleanOf(value);
        if (raw == Integer.class) return Integer.valueOf(new BigDecimal(value.getAsString()).intValue());
        if (raw == Long.class) return Long.valueOf(new BigDecimal(value.getAsString()).longValue());
        if (raw == Short.class) return Short.valueOf(new BigDecimal(value.getAsString()).shortValue());
        if (raw == Double.class) return Double.valueOf(value.getAsString());
        if (raw == Float.class) return Float.valueOf(value.getAsString());
        if (raw == BigDecimal.class) return new BigDecimal(value.getAsString());
        if (raw == Byte.class) return (byte) Integer.parseInt(value.getAsString(), 16);
        if (raw == Character.class) return value.getAsString().charAt(0);
        if (Calendar.class.isAssignableFrom(raw)) return calendarOf(value);
        if (raw == Date.class) return calendarOf(value).getTime();
        if (raw.isEnum()) return Enum.valueOf(raw, value.getAsString());
        if (raw.isArray() && value.isJsonArray()) {
            Class component = raw.getComponentType();
            JsonArray array = value.getAsJsonArray();
            Object result = Array.newInstance(component, array.size());
            for (int i = 0; i < array.size(); i++) {
                Array.set(result, i, convert(array.get(i), component, owner));
            }
            return result;
        }
        if (Collection.class.isAssignableFrom(raw) || (raw == Object.class && value.isJsonArray())) {
            Type element = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            ArrayList list = new ArrayList();
            if (value.isJsonArray()) {
                for (JsonElement item : value.getAsJsonArray()) {
                    list.add(convert(item, element, owner));
                }
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw) || raw == Object.class) {
            if (value.isJsonObject()) {
                Class named = namedClass(value.getAsJsonObject(), owner);
                if (named != null) {
                    return readObject(value.getAsJsonObject(), named);
                }
                Map map = new LinkedHashMap();
                for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                    map.put(entry.getKey(), convert(entry.getValue(), Object.class, owner));
                }
                return map;
            }
            if (value.isJsonPrimitive()) {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                if (primitive.isBoolean()) return primitive.getAsBoolean();
                if (primitive.isNumber()) {
                    BigDecimal number = primitive.getAsBigDecimal();
                    try {
                        return number.intValueExact();
                    } catch (ArithmeticException notInt) {
                        try {
                            return number.longValueExact();
                        } catch (ArithmeticException notLong) {
                            return number.doubleValue();
                        }
                    }
                }
                return primitive.getAsString();
            }
        }
        if (value.isJsonObject()) {
            Class named = namedClass(value.getAsJsonObject(), owner);
            return readObject(value.getAsJsonObject(), named != null && raw.isAssignableFrom(named) ? named : raw);
        }
        throw new Storage.ClientException("Received an invalid type for " + raw.getSimpleName() + ": " + value);
    }

    private static Class namedClass(JsonObject object, Class owner) {
        if (!object.has(TYPE_KEY)) return null;
        String name = object.get(TYPE_KEY).getAsString();
        if (owner != null && owner.getPackage() != null) {
            // The holder's package, then the data package beside a service interface.
            for (String prefix : new String[]{owner.getPackage().getName() + ".", owner.getPackage().getName() + ".data."}) {
                try {
                    return Class.forName(prefix + name);
                } catch (ClassNotFoundException e) {
                    // tries the next place
                }
            }
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object readObject(JsonObject object, Class type) throws Exception {
        Constructor constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object instance = constructor.newInstance();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getKey().equals(TYPE_KEY)) continue;
            setProperty(instance, type, entry.getKey(), entry.getValue());
        }
        return instance;
    }

    private static String normalise(String key) {
        String lower = key.toLowerCase(Locale.ROOT);
        return lower.replace("_", "");
    }

    /**
     * A setter of that name (with or without an "is" prefix on the key), else a field of that name.
     * Keys the class does not know are skipped.
     */
    private static void setProperty(Object instance, Class type, String key, JsonElement value) throws Exception {
        String wanted = normalise(key);
        String bare = wanted.startsWith("is") ? wanted.substring(2) : wanted;
        for (Method method : type.getMethods()) {
            if (method.getParameterTypes().length != 1 || !method.getName().startsWith("set") || Modifier.isStatic(method.getModifiers())) continue;
            String property = normalise(method.getName().substring(3));
            if (property.equals(wanted) || property.equals(bare)) {
                method.invoke(instance, convert(value, setterType(type, method), type));
                return;
            }
        }
        for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                String property = normalise(field.getName());
                if (property.equals(wanted) || property.equals(bare)) {
                    field.setAccessible(true);
                    field.set(instance, convert(value, field.getGenericType(), type));
                    return;
                }
            }
        }
    }

    /**
     * The setter's parameter type; a raw collection takes its element type from the getter of the
     * same property (KeyValueNode's children are set as a raw list and read as ArrayList<Long>).
     */
    private static Type setterType(Class type, Method setter) {
        Type parameter = setter.getGenericParameterTypes()[0];
        if (parameter instanceof Class && Collection.class.isAssignableFrom((Class) parameter)) {
            try {
                Type getter = type.getMethod("get" + setter.getName().substring(3)).getGenericReturnType();
                if (getter instanceof ParameterizedType && rawClass(getter) == parameter) return getter;
            } catch (NoSuchMethodException noGetter) {
                // the raw type stands
            }
        }
        return parameter;
    }

    private static Class boxed(Class primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        if (primitive == char.class) return Character.class;
        return Boolean.class;
    }

    private static Boolean booleanOf(JsonElement value) {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            return value.getAsInt() != 0;
        }
        String text = value.getAsString();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    private static Calendar calendarOf(JsonElement value) throws Exception {
        Calendar calendar = Calendar.getInstance();
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            calendar.setTimeInMillis(value.getAsLong());
            return calendar;
        }
        String text = value.getAsString();
        String[] parts = text.split(" ");
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
        if (parts.length >= 3) {
            format.setTimeZone(TimeZone.getTimeZone("GMT" + parts[2]));
            calendar.setTimeZone(TimeZone.getTimeZone("GMT" + parts[2]));
        }
        calendar.setTimeInMillis(format.parse(text).getTime());
        return calendar;
    }
}
