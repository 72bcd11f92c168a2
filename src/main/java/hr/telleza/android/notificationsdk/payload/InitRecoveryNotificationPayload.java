/*
 * Parses an init-recovery payload made of two dot-separated URL-safe Base64 segments. The first
 * decodes to a header JSON whose v and t become version and tokenSN. The second decodes to a body
 * JSON holding type, applicationName and the challengeInputs array. Parceling writes only the raw
 * text, and InitRecoveryPayloadCreator parses it again.
 */
package hr.telleza.android.notificationsdk.payload;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitRecoveryNotificationPayload extends NotificationPayload {

    private String applicationName;
    private String[] challengeInputs;
    private String tokenSN;
    private String type;

    public static final Parcelable.Creator<InitRecoveryNotificationPayload> CREATOR = new InitRecoveryPayloadCreator();

    /**
     * Reads back the string that writeToParcel stored. If the first parse failed, that string is
     * null, parsing throws a caught NullPointerException, and this copy also has no fields set.
     */
    protected InitRecoveryNotificationPayload(Parcel in) {
        super(in.readString());
    }

    public InitRecoveryNotificationPayload(String rawPayload) {
        super(rawPayload);
    }

    @Override
    protected final void parsePayload(String rawPayload) {
        try {

            // Splits on a literal dot. Fewer than two segments throws IndexOutOfBoundsException
            // and invalid Base64 throws IllegalArgumentException, both caught below. Segments
            // after the second are ignored.
            String payloadEncoded = rawPayload.split("[.]")[1];
            String payloadJson = new String(Base64.decode(payloadEncoded, Base64.URL_SAFE), Charset.forName(NotificationPayload.CHARSET_NAME));
            JSONObject payload = new JSONObject(payloadJson);

            String headerEncoded = rawPayload.split("[.]")[0];
            String headerJson = new String(Base64.decode(headerEncoded, Base64.URL_SAFE), Charset.forName(NotificationPayload.CHARSET_NAME));
            JSONObject header = new JSONObject(headerJson);

            JSONArray array = payload.getJSONArray("challengeInputs");
            String[] challengeInputs = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                challengeInputs[i] = array.getString(i);
            }

            // Fields are assigned in this order, so a later missing key leaves the earlier ones
            // set; for example, a missing v leaves type, applicationName and challengeInputs
            // filled in.
            type = payload.getString("type");
            this.applicationName = payload.getString("applicationName");
            this.challengeInputs = challengeInputs;
            this.version = header.getString("v");
            this.tokenSN = header.getString("t");
            // Assigned last, so rawPayload is non-null only after a full parse, and only then does
            // writeToParcel write real text.
            this.rawPayload = rawPayload;

        } catch (JSONException | IndexOutOfBoundsException | IllegalArgumentException | NullPointerException e) {
            // A malformed payload leaves the fields unset.
        }
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String[] getChallengeInputs() {
        return challengeInputs;
    }

    public String getTokenSN() {
        return tokenSN;
    }

    public String getType() {
        return type;
    }

}
