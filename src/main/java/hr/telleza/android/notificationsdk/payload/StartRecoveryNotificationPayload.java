/*
 * Parses a start-recovery payload from two dot-separated URL-safe Base64 segments. The header
 * JSON's v and t become version and tokenSN. The body JSON supplies type, challenge and an
 * optional key, kept as a CharArrayExt. Parceling writes only the raw text, and
 * StartRecoveryPayloadCreator parses it again.
 */
package hr.telleza.android.notificationsdk.payload;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class StartRecoveryNotificationPayload extends NotificationPayload {

    private CharArrayExt apocalypseKey;
    private String challenge;
    private String tokenSN;
    private String type;

    public static final Parcelable.Creator<StartRecoveryNotificationPayload> CREATOR = new StartRecoveryPayloadCreator();


    /**
     * If the first parse failed, rawPayload was never set, so the parcel holds null and this copy
     * also ends with its fields unset.
     */
    protected StartRecoveryNotificationPayload(Parcel in) {
        super(in.readString());
    }

    public StartRecoveryNotificationPayload(String rawPayload) {
        super(rawPayload);
    }

    @Override
    protected final void parsePayload(String rawPayload) {
        try {
            String payloadEncoded = rawPayload.split("[.]")[1];
            String payloadJson = new String(Base64.decode(payloadEncoded, Base64.URL_SAFE), Charset.forName(NotificationPayload.CHARSET_NAME));
            JSONObject payload = new JSONObject(payloadJson);

            String headerEncoded = rawPayload.split("[.]")[0];
            String headerJson = new String(Base64.decode(headerEncoded, Base64.URL_SAFE), Charset.forName(NotificationPayload.CHARSET_NAME));
            JSONObject header = new JSONObject(headerJson);

            type = payload.getString("type");
            challenge = payload.getString("challenge");
            // A missing or non-string key is not treated as an error: apocalypseKey becomes null
            // and parsing continues.
            try {
                apocalypseKey = CharArrayExt.valueOf(payload.getString("key"));
            } catch (JSONException e) {
                apocalypseKey = null;
            }

            // If v or t is missing, type, challenge and apocalypseKey are already set. rawPayload
            // is assigned only after both header reads succeed.
            version = header.getString("v");
            tokenSN = header.getString("t");

            this.rawPayload = rawPayload;

        } catch (JSONException | IndexOutOfBoundsException | IllegalArgumentException | NullPointerException e) {
            // A malformed payload leaves the fields unset.
        }
    }

    public CharArrayExt getApocalypseKey() {
        return apocalypseKey;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getTokenSN() {
        return tokenSN;
    }

    public String getType() {
        return type;
    }
}
