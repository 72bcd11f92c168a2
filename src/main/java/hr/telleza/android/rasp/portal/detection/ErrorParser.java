package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorParser {

    /**
     * Maps detailsCode to an error. Returns fallback when parsing fails or the code maps to
     * UNKNOWN_ERROR.
     */
    public static AppProtectorError parse(String responseBody, AppProtectorError fallback) {
        IntCode errorCode;
        try {
            JSONObject json = new JSONObject(responseBody);
            // All six fields must be present and typed. Any missing one jumps to the catch, though
            // only detailsCode is kept.
            json.getString("timestamp");
            json.getString("correlationId");
            json.getInt("code");
            json.getString("message");
            int detailsCode = json.getInt("detailsCode");
            json.getString("detailsMessage");
            errorCode = new IntCode(detailsCode);
        } catch (JSONException e) {
            // ZERO then goes through fromCode like a parsed code.
            errorCode = IntCode.ZERO;
        }
        AppProtectorError result = AppProtectorError.fromCode(errorCode.value);
        return result != AppProtectorError.UNKNOWN_ERROR ? result : fallback;
    }
}
