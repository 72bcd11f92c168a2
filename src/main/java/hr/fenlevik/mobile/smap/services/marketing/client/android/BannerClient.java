/*
 * Sends a getBanner JSON-RPC 2.0 request over a streaming connection and parses the reply into
 * BannerInfo. getBanner writes the request, then reads the response in a fixed key order: version,
 * optional error, optional headers, result, id. The headers map is shared state: entries stored
 * through putValue go out with the next request, and a response without an error replaces the map
 * with the headers the server returned. The token handler is called before anything is written and
 * again after the call succeeds or fails.
 */
package hr.fenlevik.mobile.smap.services.marketing.client.android;

import android.content.Context;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.token.protocol.ResultCodes;
import hr.telleza.android.token.protocol.TokenProtocolHandler;
import hr.fenlevik.mobile.smap.sdk.data.json.streaming.JSONStreamWriter;
import hr.fenlevik.mobile.smap.sdk.data.json.streaming.JsonStreamReader;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingConnection;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingException;
import hr.fenlevik.mobile.smap.services.marketing.client.android.data.BannerInfo;


import java.util.HashMap;
import java.util.Map;

/**
 * Banner service client.
 *
 */
public class BannerClient implements BannerService {

  /**
   * Counter behind nextRequestId, so the first request is sent with id 0.
   */
  private Long requestId = 0L;

  private JSONStreamWriter jsonWriter;
  private JsonStreamReader jsonReader;

  private StreamingConnection connection;
  private HashMap headers;
  private TokenProtocolHandler tokenHandler;
  private Context context;

  public BannerClient(Context context, StreamingConnection connection, TokenProtocolHandler tokenHandler) {
    this.headers = new HashMap();
    this.connection = connection;
    this.tokenHandler = tokenHandler;
    this.context = context;
  }

  /**
   * Returns the next numeric request ID value.
   *
   * @return the next request ID
   */
  private synchronized Long nextRequestId() {
    // Increments first and then subtracts one, which returns the old value: with requestId at 0
    // the field becomes 1 and 0 is returned. The method is synchronized, so concurrent calls never
    // get the same id.
    return ++requestId - 1;
  }

  /**
   * Keys must arrive in this order, because each isNextKey call checks only the key that comes
   * next. hasContent, bannerContent and sliderControl are required and sliderTimeout is optional.
   * A missing required key or a value of the wrong type closes the reader and throws
   * ClientException.
   */
  private BannerInfo parseBannerResponse() throws ClientException, StreamingException {

    BannerInfo result = new BannerInfo();

    Object obj;

    jsonReader.expectObjectStart();

    if (jsonReader.isNextKey("hasContent")) {
      jsonReader.readExpectedKey("hasContent");

      obj = jsonReader.readValue(Boolean.class);
      if (obj instanceof Boolean) {
        result.setHasContent((Boolean) obj);
      } else {
        try {
          jsonReader.close();
        } catch (Exception e) {
        }
        throw new ClientException("Received an invalid type while parsing parameter: hasContent");
      }
    } else {

      try {
        jsonReader.close();
      } catch (Exception e) {
      }
      throw new ClientException("Missing required response data filed: hasContent");

    }

    if (jsonReader.isNextKey("bannerContent")) {
      jsonReader.readExpectedKey("bannerContent");

      // Every element must be a string. An empty array adds nothing to the content list that
      // BannerInfo starts with.
      jsonReader.expectArrayStart();
      while (!jsonReader.isArrayEnd()) {

        obj = jsonReader.readValue(String.class);
        if (obj instanceof String) {
          result.getBannerContent().add((String) obj);
        } else {
          try {
            jsonReader.close();
          } catch (Exception e) {
          }
          throw new ClientException("Received an invalid type while parsing parameter: bannerContent");
        }

      }

      jsonReader.expectArrayEnd();
    } else {

      try {
        jsonReader.close();
      } catch (Exception e) {
      }
      throw new ClientException("Missing required response data filed: bannerContent");

    }

    if (jsonReader.isNextKey("sliderControl")) {
      jsonReader.readExpectedKey("sliderControl");

      obj = jsonReader.readValue(Integer.class);
      if (obj instanceof Integer) {
        result.setSliderControl((Integer) obj);
      } else {
        try {
          jsonReader.close();
        } catch (Exception e) {
        }
        throw new ClientException("Received an invalid type while parsing parameter: sliderControl");
      }
    } else {

      try {
        jsonReader.close();
      } catch (Exception e) {
      }
      throw new ClientException("Missing required response data filed: sliderControl");

    }

    if (jsonReader.isNextKey("sliderTimeout")) {
      jsonReader.readExpectedKey("sliderTimeout");

      obj = jsonReader.readValue(Long.class);
      if (obj instanceof Long) {
        result.setSliderTimeout((Long) obj);
      } else {
        try {
          jsonReader.close();
        } catch (Exception e) {
        }
        throw new ClientException("Received an invalid type while parsing parameter: sliderTimeout");
      }
    }

    // Called after the known fields so that readRequestId can next find the trailing id key.
    jsonReader.skipObject();

    return result;
  }

  /**
   * Reads the JSON RPC header data from the response stream.
   *
   * @throws StreamingException an error occurred while reading from the stream
   */
  private void writeJsonRpcHeader() throws StreamingException {
    jsonReader.expectObjectStart();

    jsonReader.readExpectedKey("jsonrpc");
    jsonReader.readExpectedStringValue("2.0");
  }

  /**
   * Reads the request ID field from a response message and closes the reader.
   *
   * @throws StreamingException an error occurred while reading from the stream
   */
  private void readRequestId() throws StreamingException {
    jsonReader.readExpectedKey("id");
    jsonReader.readNumberValue();
    // Closing here ends reading of the response. getBanner calls this only after the result has
    // been parsed.
    jsonReader.close();
  }

  /**
   * Starts the JSON RPC request object and writes the protocol version.
   *
   * @param methodName name of the called method
   * @throws StreamingException an error occurred while writing to the stream
   */
  private void writeRequestStart(String methodName) throws StreamingException {
    // Only the protocol version is written here; getBanner writes the method key itself after the
    // optional headers.
    jsonWriter.beginObject();
    jsonWriter.writeKey("jsonrpc");
    jsonWriter.writeString("2.0");
  }

  /**
   * Writes the id parameter to the JSON RPC request data and finishes the request.
   *
   * @param requestId remote procedure call request ID
   * @throws StreamingException an error occurred while writing to the stream
   */
  private void writeIdParam(Long requestId) throws StreamingException {
    jsonWriter.writeKey("id");
    if (requestId != null)
      jsonWriter.writeNumber(requestId.toString());
    // The request object is ended and the writer closed before getBanner opens the input stream,
    // so the whole request is written before any reply is read.
    jsonWriter.endObject();
    jsonWriter.close();
  }

  /**
   * rethrow lets the ClientException escape without a throws clause.
   */
  @Override
  public BannerInfo getBanner() {
    try {

      if (tokenHandler != null) {
        tokenHandler.onSuccess(this, "getBanner");
      }

      // Send the request data
      jsonWriter = new JSONStreamWriter(context, connection.getOutputStream());
      writeRequestStart("getBanner");

      // A headers object is sent only when the map has entries. A null key aborts with
      // ClientException before the request is finished.
      if (headers != null && headers.size() != 0) {
        jsonWriter.writeKey("headers");
        jsonWriter.beginObject();

        for (Object headerEntry : headers.entrySet()) {
          Map.Entry header = (Map.Entry) headerEntry;
          String headerKey = (String) header.getKey();
          Object headerValue = header.getValue();
          if (headerKey == null)
            throw new ClientException("Header with null key found.");
          jsonWriter.writeKey(headerKey);
          jsonWriter.writeValue(headerValue);
        }
        jsonWriter.endObject();
      }
      jsonWriter.writeKey("method");
      jsonWriter.writeString("getBanner");

      jsonWriter.writeKey("params");
      jsonWriter.writeNull();

      writeIdParam(nextRequestId());

      // Read the response data
      jsonReader = new JsonStreamReader(context, connection.getInputStream());
      writeJsonRpcHeader();
      // An error member makes parseError throw, which jumps to the catch block, so the header map
      // is not replaced when the server reports an error.
      if (jsonReader.isNextKey("error")) {
        parseError();
      }

      // From here on, headers holds only the server's response headers, and values put before the
      // call are gone. Every response header value is read as a string.
      headers = new HashMap();

      if (jsonReader.isNextKey("headers")) {
        jsonReader.readExpectedKey("headers");
        jsonReader.expectObjectStart();

        while (!jsonReader.isObjectEnd()) {

          String headerKey = null;
          Object headerValue = null;
          headerKey = (String) jsonReader.readKey();
          headerValue = jsonReader.readStringValue();

          headers.put(headerKey, headerValue);
        }

        jsonReader.skipObject();
      }

      // The result key must follow the headers, and parseBannerResponse starts at the result's
      // opening brace.
      jsonReader.readExpectedKey("result");
      BannerInfo result = parseBannerResponse();

      readRequestId();
      if (tokenHandler != null) {
        // After a successful call the handler is reached through onFailure with a null exception.
        tokenHandler.onFailure(this, "getBanner", null);
      }
      return result;
    } catch (Exception e) {

      // A ClientException thrown by onFailure is rethrown at once and replaces the original error,
      // skipping the close and the reset below.
      if (tokenHandler != null) {
        try {
          tokenHandler.onFailure(this, "getBanner", e);
        } catch (ClientException failure) {
          // Thrown on unchecked, as the call itself is.
          throw rethrow(failure);
        }
      }

      // If the failure came before a reader was opened, jsonReader is null or still holds the
      // reader from an earlier call. Any exception from close is swallowed.
      try {
        jsonReader.close();
      } catch (Exception e1) {
      }

      // Non-ClientException failures are wrapped and thrown right here. The result-code check
      // below applies only to ClientException.
      if (!(e instanceof ClientException)) {
        throw rethrow(new ClientException("Unable to execute method: " + e.getMessage(), e));
      }

      ClientException ce = (ClientException) e;

      // Only result code CODE_100102 also calls reset on the token handler before the exception
      // propagates.
      if (ce.getErrorCode() != null && ce.getErrorCode().equals(ResultCodes.CODE_100102)) {
        if (tokenHandler != null) {
          tokenHandler.reset(this, "getBanner");
        }
      }

      throw rethrow(ce);
    }
  }

  /**
   * Reads an integer code, a message that may be null, and an id that may be null. The method
   * always ends by throwing: either a ClientException carrying the code and message, or one
   * wrapping a StreamingException raised during parsing. The reader is closed on both paths.
   */
  public void parseError() throws ClientException {
    try {
      Integer code = null;
      String message = null;

      jsonReader.readExpectedKey("error");

      jsonReader.expectObjectStart();

      jsonReader.readExpectedKey("code");
      code = (Integer) jsonReader.readValue(Integer.class);

      jsonReader.readExpectedKey("message");

      if (!jsonReader.tryReadNull()) {
        message = jsonReader.readStringValue();
      } else
        jsonReader.readNullValue();

      jsonReader.skipObject();

      jsonReader.readExpectedKey("id");
      if (!jsonReader.tryReadNull())
        jsonReader.readNumberValue();

      jsonReader.skipObject();

      try {
        jsonReader.close();
      } catch (Exception e) {
      }
      throw new ClientException(code, message);
    } catch (StreamingException se) {
      try {
        jsonReader.close();
      } catch (Exception e) {
      }
      throw new ClientException("Error while parsing received error messasge.", se);
    }
  }

  @Override
  public void putValue(String key, Object value) {
    // Stores a header for the next request. After a successful call the map holds response headers
    // instead, so a value put earlier may be gone.
    headers.put(key, value);
  }

  @Override
  public Object getValue(String key) {
    return headers.get(key);
  }


  /**
   * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, is thrown
   * unchanged. Callers infer T as RuntimeException and need no throws clause, and the
   * RuntimeException return type lets them write throw rethrow(x).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
