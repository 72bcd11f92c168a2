/*
 * Tests whether a URL held in a CharArrayExt can be connected to. It returns false on any error,
 * including a malformed URL or no connection within 3 seconds.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

import java.net.HttpURLConnection;
import java.net.URL;

public final class ReachabilityChecker implements CharArrayPredicate {
  private static boolean checkUrl(SecretCharBuffer url) {
    boolean success = true;
    HttpURLConnection connection = null;

    try {
      // The buffer is turned into a String to build the URL.
      URL ex = new URL(url.toString());
      connection = (HttpURLConnection) ex.openConnection();
      connection.setConnectTimeout(3000);
      connection.connect();
    } catch (Throwable e) {
      success = false;
    }

    // The connection is dropped on both paths. It is null only when the URL could not be built or
    // opened.
    if (connection != null) {
      connection.disconnect();
    }

    return success;
  }

  @Override
  public boolean test(CharArrayExt value) {
    return checkUrl(value.getBuffer());
  }
}
