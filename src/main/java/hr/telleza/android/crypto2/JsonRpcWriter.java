/*
 * Writes JSON text for an RPC request straight to an output stream, one token at a time. A state
 * number records what was written last so that commas go only where needed. Callers drive it with
 * beginObject, writeString for keys, writeValue for values and endObject, then close; writeValue
 * picks the JSON form from the value's type and recurses into lists. Value text passes through
 * EscapingOutputStream, while two marker prefixes stream a content URI as Base64 or copy a cached
 * file. When DebugConfig.enabled is set at construction, a copy of the output is kept in a log for
 * getLog, with streamed files shown as their path in brackets.
 */
package hr.telleza.android.crypto2;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import hr.telleza.android.biometricssdk.ErrorMapperProvider;

public final class JsonRpcWriter {
  /**
   * Read once from DebugConfig.enabled. When false, log stays null and nothing is recorded.
   */
  private boolean recordEnabled;
  private SimpleDateFormat dateFormat;
  /**
   * Wraps the same stream as out. It is used only for the plain text of quoted values.
   */
  private OutputStream escapedOut;
  private OutputStream out;
  private StringBuilder log;
  private Context context;
  /**
   * One of the WriterState constants, starting at STATE_START.
   */
  private int state;
  private static final byte[] OPEN_BRACE;
  private static final byte[] CLOSE_BRACE;
  private static final byte[] OPEN_BRACKET;
  private static final byte[] CLOSE_BRACKET;
  private static final byte[] COMMA;
  private static final byte[] COLON_SPACE;
  private static final byte[] NULL_BYTES;
  private static final byte[] QUOTE;

  public JsonRpcWriter(Context context, OutputStream out) {
    this(context, out, null);
  }

  private JsonRpcWriter(Context context, OutputStream out, ErrorMapperProvider errorMapperProvider) {
    recordEnabled = DebugConfig.enabled;
    // Calendar values come out as day-month-year, 24-hour time with milliseconds and a numeric
    // zone offset, using US locale.
    dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
    state = JsonRpcWriter.WriterState.STATE_START;
    this.out = out;
    this.context = context;
    escapedOut = new JsonRpcWriter.EscapingOutputStream(out);
    if (recordEnabled) {
      // 8192 is only the starting capacity; the log grows as needed.
      log = new StringBuilder(8192);
    }

  }

  /**
   * Returns the value it was given. Strings, BigDecimal, Double, Float and Character are quoted
   * and escaped, Calendar is quoted as a formatted date, and Byte is quoted as hex. Boolean is
   * written bare and null becomes null. ArrayList becomes an array, and anything else, such as
   * Integer or Long, is written bare through toString.
   */
  public Object writeValue(Object value) throws RpcException {
    int i;
    // No separator is written here. A value follows either the ": " from writeString or a comma
    // from the array loop.
    if (value == null) {
      writeBytes(NULL_BYTES, 0, NULL_BYTES.length);
      state = JsonRpcWriter.WriterState.STATE_AFTER_NULL;
    } else {
      String timestamp;
      if (!(value instanceof ArrayList)) {
        if (value instanceof Boolean) {
          writeBoolean(value.toString());
        } else if (!(value instanceof BigDecimal) && !(value instanceof String) && !(value instanceof Double) && !(value instanceof Float) && !(value instanceof Character)) {
          if (value instanceof Calendar) {
            timestamp = dateFormat.format(((Calendar) value).getTime());
            writeLiteral(timestamp);
          } else if (value instanceof Byte) {
            // The byte is sign-extended, so (byte) -128 gives "ffffff80" and is cut to "80", while
            // 5 gives "5" with no leading zero.
            timestamp = Integer.toHexString((Byte) value);
            if (timestamp.length() > 2) {
              timestamp = timestamp.substring(timestamp.length() - 2);
            }

            writeLiteral(timestamp);
          } else {
            writeRaw(value.toString());
          }
        } else {
          writeLiteral(value.toString());
        }
      } else {
        ArrayList list = (ArrayList) value;
        beginArray();

        // A comma goes before every element but the first. An empty list gives [].
        for (i = 0; i < list.size(); ++i) {
          Object subValue = list.get(i);
          if (i != 0) {
            writeSeparator();
          }

          writeValue(subValue);
        }

        endArray();
      }
    }

    return value;
  }

  /**
   * No quoting or escaping is done, so the text must already be valid JSON. Bytes use the platform
   * default charset.
   */
  public String writeRaw(String text) throws RpcException {
    writeBytes(text.getBytes(), 0, text.getBytes().length);
    state = JsonRpcWriter.WriterState.STATE_AFTER_RAW;
    return text;
  }

  // Writes an object key followed by ": ".
  public String writeString(String text) throws RpcException {
    // A comma is needed unless this is the first key right after { or [.
    if (state != JsonRpcWriter.WriterState.STATE_OBJECT_OPEN && state != JsonRpcWriter.WriterState.STATE_ARRAY_OPEN) {
      this.writeSeparator();
    }
    byte[] bytes = QUOTE;
    writeBytes(bytes, 0, bytes.length);
    bytes = text.getBytes();
    writeBytes(bytes, 0, bytes.length);
    bytes = QUOTE;
    writeBytes(bytes, 0, bytes.length);
    // The key is written without escaping. The trailing ": " leaves state at STATE_AFTER_STRING,
    // so a following object or array adds no comma.
    bytes = COLON_SPACE;
    writeBytes(bytes, 0, bytes.length);
    state = JsonRpcWriter.WriterState.STATE_AFTER_STRING;
    return text;
  }

  public String getLog() {
    // Empty when recording is off.
    return log != null ? log.toString() : "";
  }

  private String writeBoolean(String booleanText) throws RpcException {
    // Only the exact texts true and false are accepted. Both are ASCII, so the text length equals
    // the byte count.
    if (booleanText.equals("true") || booleanText.equals("false")) {
      writeBytes(booleanText.getBytes(), 0, booleanText.length());
      state = JsonRpcWriter.WriterState.STATE_AFTER_BOOLEAN;
      return booleanText;
    } else {
      throw new RpcException("Received an invalid bool value: " + booleanText);
    }
  }

  /**
   * In every branch the content is wrapped in quotes; the prefix decides where that content comes
   * from.
   */
  public String writeLiteral(String rawText) throws RpcException {
    String res = "\0jsonrpc_fileasb64:";
    writeBytes(QUOTE, 0, QUOTE.length);
    if (rawText.startsWith(res) && this.context != null) {
      // The rest of the text is a content URI whose data is streamed as Base64.
      String path = rawText.substring(res.length());
      InputStream buffer = null;
      Base64OutputStream base64OutputStream = null;

      try {
        buffer = this.context.getContentResolver().openInputStream(Uri.parse(path));
        // NO_CLOSE keeps out open when the Base64 stream is closed, and that close flushes the
        // last encoded block.
        base64OutputStream = new Base64OutputStream(this.out, Base64.NO_CLOSE);
        // Reading in 16384-byte chunks keeps memory use flat however large the file is.
        byte[] buf = new byte[16384];
        int bytes = 0;

        while (true) {
          bytes = buffer.read(buf);
          if (bytes == -1) {
            if (this.recordEnabled) {
              // The log records only the URI in brackets, not the encoded data.
              this.log.append("[" + path + "]");
            }
            break;
          }

          base64OutputStream.write(buf, 0, bytes);
        }
      } catch (Exception e) {
        throw new RpcException("Error while streaming file", e);
      } finally {
        if (base64OutputStream != null) {
          try {
            buffer.close();
            base64OutputStream.close();
          } catch (IOException ignored) {
          }
        }

      }
    } else if (rawText.startsWith("\0stringcache_")) {
      // The rest of the text is the path of a file holding the already escaped value.
      File cacheFile = new File(rawText.substring("\0stringcache_".length()));
      // Copied raw to out, bypassing escaping.
      writeFile(cacheFile);
    } else {
      byte[] bytes2 = rawText.getBytes();
      int length = bytes2.length;

      try {
        if (this.recordEnabled) {
          this.log.append(new String(bytes2));
        }

        // Writing the whole array through FilterOutputStream sends each byte through the escaping
        // write(int).
        this.escapedOut.write(bytes2, 0, length);
      } catch (IOException e) {
        throw new RpcException("Error while writing bytes.", e);
      }
    }

    writeBytes(QUOTE, 0, QUOTE.length);
    this.state = JsonRpcWriter.WriterState.STATE_AFTER_LITERAL;
    return rawText;
  }

  public void endObject() throws RpcException {
    // STATE_AFTER_CLOSE makes the next key or object get a leading comma.
    writeBytes(CLOSE_BRACE, 0, 1);
    state = JsonRpcWriter.WriterState.STATE_AFTER_CLOSE;
  }

  /**
   * Closes the underlying stream, which ends the request body; the writer cannot write after this.
   */
  public void close() throws RpcException {
    if (recordEnabled) {
      log.toString();
    }

    try {
      out.close();
    } catch (IOException cause) {
      throw new RpcException("Error while closing output stream.", cause);
    }
  }

  public void beginObject() throws RpcException {
    // No comma is written at the very start, right after { or [, or after a key's ": ".
    if (state != JsonRpcWriter.WriterState.STATE_OBJECT_OPEN && state != JsonRpcWriter.WriterState.STATE_ARRAY_OPEN && state != JsonRpcWriter.WriterState.STATE_AFTER_STRING && state != JsonRpcWriter.WriterState.STATE_START) {
      writeSeparator();
    }

    writeBytes(OPEN_BRACE, 0, OPEN_BRACE.length);
    state = JsonRpcWriter.WriterState.STATE_OBJECT_OPEN;
  }

  /**
   * Copies the file byte for byte to out. With recording on, the log gets the path in brackets
   * instead of the content.
   */
  private void writeFile(File input) throws RpcException {
    if (recordEnabled) {
      input.getPath();
    }

    InputStream buffer = null;
    try {
      buffer = new BufferedInputStream(new FileInputStream(input));
      byte[] buf = new byte[16384];

      int bytes = 0;
      while (true) {
        bytes = buffer.read(buf);
        if (bytes == -1) {
          if (recordEnabled) {
            log.append("[" + input.getPath() + "]");
          }
          break;
        }

        out.write(buf, 0, bytes);
      }
    } catch (Exception e) {
      throw new RpcException("Error while streaming file", e);
    } finally {
      if (buffer != null) {
        try {
          buffer.close();
        } catch (IOException ignored) {
        }
      }

    }

  }

  /**
   * Structural tokens, keys, bare values and quotes all go through here. I/O failures become
   * RpcException.
   */
  private void writeBytes(byte[] bytes, int offset, int count) throws RpcException {
    try {
      if (this.recordEnabled) {
        this.log.append(new String(bytes));
      }

      this.out.write(bytes, 0, count);
    } catch (IOException e) {
      throw new RpcException("Error while writing bytes.", e);
    }
  }

  private void beginArray() throws RpcException {
    // Same no-comma rule as beginObject.
    if (state != JsonRpcWriter.WriterState.STATE_OBJECT_OPEN && state != JsonRpcWriter.WriterState.STATE_AFTER_STRING && state != JsonRpcWriter.WriterState.STATE_ARRAY_OPEN && state != JsonRpcWriter.WriterState.STATE_START) {
      writeSeparator();
    }

    writeBytes(OPEN_BRACKET, 0, OPEN_BRACKET.length);
    state = JsonRpcWriter.WriterState.STATE_ARRAY_OPEN;
  }

  private void endArray() throws RpcException {
    writeBytes(CLOSE_BRACKET, 0, CLOSE_BRACKET.length);
    state = JsonRpcWriter.WriterState.STATE_AFTER_CLOSE;
  }

  private void writeSeparator() throws RpcException {
    writeBytes(COMMA, 0, COMMA.length);
    state = JsonRpcWriter.WriterState.STATE_AFTER_SEPARATOR;
  }

  static {
    // Built once with the platform default charset. All are ASCII, so each has one byte per
    // character.
    OPEN_BRACE = "{".getBytes();
    CLOSE_BRACE = "}".getBytes();
    OPEN_BRACKET = "[".getBytes();
    CLOSE_BRACKET = "]".getBytes();
    COMMA = ",".getBytes();
    COLON_SPACE = ": ".getBytes();
    NULL_BYTES = "null".getBytes();
    QUOTE = "\"".getBytes();
  }

  // Escapes quotes, backslashes and control characters of string values.
  final static class EscapingOutputStream extends FilterOutputStream {
    EscapingOutputStream(OutputStream parent) {
      super(parent);
    }

    @Override
    public void write(int byteValue) throws IOException {
      if ((byteValue & 0xff) < 0x20) {
        out.write(String.format("\\u%04x", byteValue).getBytes());
        return;
      }
      // A quote or backslash gets a backslash in front, so " becomes \".
      if (byteValue == '\"' || byteValue == '\\') {
        super.write('\\');
      }

      super.write(byteValue);
    }
  }

  // What was written last; decides whether a separator is needed.
  final static class WriterState {
    public static final int STATE_START = 1;
    public static final int STATE_AFTER_STRING = 2;
    /**
     * The values only need to be distinct; nothing depends on their order.
     */
    public static final int STATE_OBJECT_OPEN = 3;
    public static final int STATE_AFTER_CLOSE = 4;
    public static final int STATE_ARRAY_OPEN = 5;
    private static int STATE_AFTER_VALUE = 6;
    public static final int STATE_AFTER_LITERAL = 7;
    public static final int STATE_AFTER_RAW = 8;
    public static final int STATE_AFTER_BOOLEAN = 9;
    public static final int STATE_AFTER_NULL = 10;
    public static final int STATE_AFTER_SEPARATOR = 11;

    protected WriterState() {
    }
  }
}
