/*
 * Supplies an access token for API calls, preferring the one cached in encrypted preferences over
 * a network request. fetchAccessToken gets the decrypted token from getCachedAccessToken, then
 * compares the separately stored validity time with the clock. Only a token whose validity lies in
 * the future is returned from the cache. Otherwise fetchFromServer posts the credentials, and a
 * successful reply is encrypted, stored in Base64 and given a fresh validity time. Every parse and
 * format of that time runs under a lock on the formatter holder.
 */
package hr.telleza.android.rasp.portal.detection;

import android.util.Base64;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the retrieval of access tokens for API authentication.
 */
public final class AccessTokenManager {
  public final ServiceBundle cache;
  public final EncryptedPair remote;
  public final DateFormatHolder dateFormatter;

  public AccessTokenManager(ServiceBundle cache, EncryptedPair remote,
      DateFormatHolder dateFormatter) {
    this.cache = cache;
    this.remote = remote;
    this.dateFormatter = dateFormatter;
  }

  /**
   * Returns the cached token while its stored validity time lies in the future; otherwise fetches
   * a new one from the server and caches it.
   *
   * @return A {@link IdentifierResult} containing a {@link ProbeKey} or an error.
   */
  public IdentifierResult fetchAccessToken(TaggedEntry credentials) {
    var cachedResult = getCachedAccessToken();
    // A FailureResult from the cache, meaning the token is not cached or could not be read, skips
    // the validity check and leads straight to a server fetch; it is never returned.
    if (cachedResult instanceof ObjectHolder) {
      IdentifierResult tokenValidity;
      try {
        tokenValidity = new ObjectHolder(cache.preferences.prefs.getString("access_token_validity", ""));
      } catch (Exception e) {
        tokenValidity =
            new FailureResult(AppProtectorError.ACCESS_TOKEN_ERROR_GETTING_ACCESS_TOKEN_VALIDITY_TIME);
      }
      // A failure to read the validity time is not reported; like an empty or unparseable value,
      // it falls through to a server fetch.
      if (!(tokenValidity instanceof FailureResult)) {
        var validityString = (String) tokenValidity.value;
        if (!validityString.isEmpty()) {
          try {
            long currentTimeMillis = System.currentTimeMillis();
            long validUntil;
            // The validity string is written with cache.dateFormatter but parsed with this
            // formatter, so both must use one pattern; the lock serialises use of the shared
            // formatter object.
            synchronized (dateFormatter) {
              try {
                Date date = dateFormatter.dateFormat.parse(validityString);
                Objects.requireNonNull(date);
                validUntil = date.getTime();
              } catch (Throwable e) {
                throw new DateParseException(e);
              }
            }
            // The comparison is strict, so a validity time equal to the current millisecond
            // already counts as expired.
            if (currentTimeMillis < validUntil) {
              return cachedResult;
            }
          } catch (DateParseException e) {
            // an unreadable validity time leads to fetching a new token
          }
        }
      }
    }

    var identifierResult = fetchFromServer(credentials);
    if (identifierResult instanceof ObjectHolder) {
      var probeKey = (ProbeKey) identifierResult.value;

      IdentifierResult identifierSync;
      try {
        var secureStorage = cache.secureStorage;
        byte[] encrypted = secureStorage.cipher.encrypt(probeKey.token.getBytes());
        secureStorage.preferences.prefs.edit()
            .putString("access_token", Base64.encodeToString(encrypted, 0)).apply();
        long currentTimeMillis = System.currentTimeMillis();
        // Example: expiresInSeconds 3600 gives 3,600,000 ms, so the stored validity time is one
        // hour after now.
        long validityMillis = probeKey.expiresInSeconds * 1000L;
        String validUntil;
        synchronized (cache.dateFormatter) {
          validUntil =
              cache.dateFormatter.dateFormat.format(new Date(currentTimeMillis + validityMillis));
        }
        cache.preferences.prefs.edit().putString("access_token_validity", validUntil).apply();
        identifierSync = new ObjectHolder(null);
      } catch (Exception e) {
        identifierSync = new FailureResult(AppProtectorError.ACCESS_TOKEN_ERROR_WHILE_SAVING_ACCESS_TOKEN);
      }
      // A save failure replaces the server's token with that failure, so a fetched token is
      // returned only when storing it and its validity threw nothing.
      if (!(identifierSync instanceof ObjectHolder)) {
        return new FailureResult((AppProtectorError) identifierSync.error);
      }
    }
    return identifierResult;
  }

  /**
   * Checks connectivity before building anything; the body has the shape {apiKey, identifier: {id,
   * deviceType: ANDROID}}, taken from credentials.key and credentials.value.
   */
  private IdentifierResult fetchFromServer(TaggedEntry credentials) {
    if (!remote.value.isNetworkAvailable()) {
      return new FailureResult(AppProtectorError.NO_INTERNET_CONNECTION);
    }
    var apiClient = remote.key;
    JSONObject requestBody;
    try {
      JSONObject identifier = new JSONObject();
      identifier.put("id", credentials.value);
      identifier.put("deviceType", "ANDROID");
      requestBody = new JSONObject();
      requestBody.put("apiKey", credentials.key);
      requestBody.put("identifier", identifier);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
    try {
      String url = apiClient.urlSource.value.concat("/access-token");
      String body = requestBody.toString();
      Map headers = ApiRequest.buildHeaders(credentials.kind, "");
      String response = apiClient.session.post(url, body, headers);
      return apiClient.config.parseAccessToken(response);
    } catch (ConnectionStreamException e) {
      if (e.getCause() instanceof IOException) {
        return new FailureResult(AppProtectorError.CONNECTION_ERROR);
      }
      return new FailureResult(AppProtectorError.GENERIC_NETWORK_ERROR);
    } catch (Exception e) {
      return new FailureResult(AppProtectorError.ACCESS_TOKEN_ERROR_FETCHING_ACCESS_TOKEN_GENERAL_ERROR);
    }
  }

  private IdentifierResult getCachedAccessToken() {
    String accessToken;
    try {
      var secureStorage = cache.secureStorage;
      String stored = secureStorage.preferences.prefs.getString("access_token", null);
      byte[] decrypted = secureStorage.cipher.decrypt(stored != null ? Base64.decode(stored, 0) : null);
      // A null from decrypt becomes an empty token, which is reported below as not cached rather
      // than as a read error.
      if (decrypted == null) {
        accessToken = "";
      } else {
        accessToken = new String(decrypted, StandardCharsets.UTF_8);
      }
    } catch (Exception e) {
      return new FailureResult(AppProtectorError.ACCESS_TOKEN_ERROR_GETTING_ACCESS_TOKEN);
    }

    if (accessToken.isEmpty()) {
      return new FailureResult(AppProtectorError.ACCESS_TOKEN_ERROR_ACCESS_TOKEN_NOT_CACHED);
    }
    // Expiry is Long.MAX_VALUE because fetchAccessToken judges validity from the stored validity
    // string, not from this key.
    return new ObjectHolder(new ProbeKey(accessToken, Long.MAX_VALUE));
  }
}
