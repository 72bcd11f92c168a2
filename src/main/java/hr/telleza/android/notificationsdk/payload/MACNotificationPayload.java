/*
 * Parses a MAC payload from two dot-separated Base64 segments. The header JSON's v and t become
 * version and tokenSN. The body JSON supplies the required array m, the required object c and an
 * optional t. Parceling writes only the raw text, and MACPayloadCreator parses it again through
 * the package-private constructor.
 */
package hr.telleza.android.notificationsdk.payload;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MACNotificationPayload extends NotificationPayload {
    /**
     * Holds every member of c, with each value kept as org.json returns it, such as a String, a
     * Number or a nested JSONObject.
     */
    private HashMap content;
    private String[] macValues;
    private String transactionId;
    private String tokenSN;

    public static final Parcelable.Creator<MACNotificationPayload> CREATOR = new MACPayloadCreator();

    private MACNotificationPayload(Parcel parcel) {
        super(parcel.readString());
    }

    // Lets the package-level creator reach the private constructor.
    MACNotificationPayload(Parcel parcel, byte marker) {
        this(parcel);
    }

    public MACNotificationPayload(String str) {
        super(str);
    }

    @Override
    protected final void parsePayload(String rawPayload) {
        try {
            String payloadEncoded = rawPayload.split("[.]")[1];
            String payloadJson = new String(Base64.decode(payloadEncoded, 8), Charset.forName(NotificationPayload.CHARSET_NAME));
            JSONObject payload = new JSONObject(payloadJson);

            String headerEncoded = rawPayload.split("[.]")[0];
            String headerJson = new String(Base64.decode(headerEncoded, 8), Charset.forName(NotificationPayload.CHARSET_NAME));
            JSONObject header = new JSONObject(headerJson);

            // m is required, and each element is read with getString.
            JSONArray jsonArray = payload.getJSONArray("m");
            String[] m = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                m[i] = jsonArray.getString(i);
            }

            JSONObject jsonObject = payload.getJSONObject("c");
            HashMap c = new HashMap();
            Iterator iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                try {
                    Object value = jsonObject.get(key);
                    c.put(key, value);
                } catch (JSONException e) {
                    // A failed lookup of a listed key is turned into TokenBaseException -1, which
                    // the outer handler catches, so parsing stops as for any other malformed
                    // input.
                    throw new TokenBaseException(-1);
                }
            }
            // This t is read from the body and is separate from the header t used for tokenSN.
            // When it is absent, transactionId stays null.
            if (payload.has("t")) {
                transactionId = payload.getString("t");
            }
            // If the header has no t, transactionId may already be set while the later fields stay
            // null. rawPayload is assigned last, so it stays null unless every step succeeded.
            this.tokenSN = header.getString("t");
            this.content = c;
            this.macValues = m;
            this.version = header.getString("v");
            this.rawPayload = rawPayload;
        } catch (TokenBaseException tokenBaseException) {
            // A malformed payload leaves the fields unset.
        } catch (JSONException | IndexOutOfBoundsException | IllegalArgumentException | NullPointerException jsonException) {
            // A malformed payload leaves the fields unset.
        }
    }

    public HashMap getContent() {
        return content;
    }

    public String[] getMacValues() {
        return macValues;
    }

    public String getTokenSN() {
        return tokenSN;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
