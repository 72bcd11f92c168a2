/*
 * Turns JSON response bodies into an access token string or a username and password pair, and
 * throws PortalException when the expected field is absent or the JSON cannot be read.
 */
package hr.telleza.android.rasp.portal.detection;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenParser {
  public static String parseAccessToken(String responseJson) {
    // The substring test is only a quick pre-check: a body containing the word elsewhere still
    // reaches JSONObject, where a missing key or bad syntax throws and is mapped to
    // PortalException.
    if (!responseJson.contains("accessToken")) {
      throw new PortalException("Failed to fetch access token from server.");
    }

    try {
      var responseJSONObject = new JSONObject(responseJson);
      return responseJSONObject.getString("accessToken");
    } catch (JSONException e) {
      throw new PortalException("Failed to fetch parse credentials.");
    }
  }
  public static CredentialPair parseCredentials(String responseJson) {
    // Only username is pre-checked; a missing password surfaces as getString's JSONException
    // below.
    if (!responseJson.contains("username")) {
      throw new PortalException("Failed to fetch credentials from server.");
    }

    try {
      var responseJSONObject = new JSONObject(responseJson);
      var username = responseJSONObject.getString("username");
      var password = responseJSONObject.getString("password");
      return new CredentialPair(username, password);
    } catch (JSONException e) {
      throw new PortalException("Failed to fetch parse credentials.");
    }
  }
}
