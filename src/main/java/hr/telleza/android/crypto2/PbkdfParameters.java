/*
 * Reads PBKDF parameters from XML. A pull-parser loop over the children of the current element
 * picks up the salt, iteration count and key length and keeps them for the getters. A Salt child
 * is read by the nested SaltSpecification, which decodes a Specified child from Base64 and hands
 * an OtherSource child to AlgorithmIdentifier; a PRF child goes through PrfIdentifier. Both parse
 * methods return their own instance once the parser reaches the end tag of the element they
 * started on.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public class PbkdfParameters implements XmlElement {
  /**
   * Null until an IterationCount child has been parsed; the same holds for keyLength and salt.
   */
  private BigInteger iterationCount;
  private BigInteger keyLength;
  private SaltSpecification salt;

  public final SaltSpecification getSalt() {
    return salt;
  }

  @Override
  public final XmlElement parse(XmlPullParser parser) throws TokenBaseException {
    return parseFields(parser);
  }

  /**
   * The parser must sit on the element's start tag. Its name marks the END_TAG that stops the
   * loop, and the check below skips that start tag so it is not taken for a child.
   */
  private PbkdfParameters parseFields(XmlPullParser parser) throws TokenBaseException {
    try {
      int eventType = parser.getEventType();
      String rootTag = parser.getName();

      while (eventType != XmlPullParser.END_TAG || !rootTag.equals(parser.getName())) {
        String elementText;
        if (eventType == XmlPullParser.START_TAG && !rootTag.equals(parser.getName())) {
          if ("Salt".equals(parser.getName())) {
            // If Salt appears twice, a fresh SaltSpecification replaces the earlier one.
            salt = new PbkdfParameters.SaltSpecification();
            salt.parseSalt(parser);
          }
          else if ("IterationCount".equals(parser.getName())) {
            elementText = DataUtils.parseXmlText("IterationCount", parser);
            // Long.valueOf limits the value to the long range. A value such as 1e3, or one past
            // Long.MAX_VALUE, throws NumberFormatException, which leaves as IllegalStateException.
            iterationCount = BigInteger.valueOf(Long.valueOf(elementText));
          }
          else if ("KeyLength".equals(parser.getName())) {
            elementText = DataUtils.parseXmlText("KeyLength", parser);
            keyLength = BigInteger.valueOf(Long.valueOf(elementText));
          }
          else if ("PRF".equals(parser.getName())) {
            new PrfIdentifier().parsePrf(parser);
          }
        }
        eventType = parser.next();
      }

    }
    catch (Throwable e) {
      // Parser errors, number errors and failures from the nested readers, other than
      // TokenBaseException, come out as IllegalStateException.
      if (e instanceof TokenBaseException) {
        throw (TokenBaseException) e;
      }
      throw new IllegalStateException(e);
    }
    return this;
  }

  public final BigInteger getIterationCount() {
    return iterationCount;
  }

  @Override
  public final XmlSerializer serialize(XmlSerializer paramXmlSerializer) throws IOException {
    ErrorLogger.getInstance();
    return null;
  }

  public final BigInteger getKeyLength() {
    return keyLength;
  }

  public static final class SaltSpecification implements XmlElement {
    /**
     * Raw salt bytes decoded from the Specified text, or null if no Specified child was seen.
     */
    private byte[] specified;


    public final SaltSpecification parseSalt(XmlPullParser parser) throws TokenBaseException {
      try {
        int eventType = parser.getEventType();
        String rootTag = parser.getName();

        while (eventType != XmlPullParser.END_TAG || !rootTag.equals(parser.getName())) {
          // The Salt start tag itself matches neither name, so here it needs no skip.
          if (eventType == XmlPullParser.START_TAG) {
            String elementText;
            if ("Specified".equals(parser.getName())) {
              elementText = DataUtils.parseXmlText("Specified", parser);
              // Base64.decode throws IllegalArgumentException on bad input, which the catch below
              // turns into IllegalStateException.
              specified = Base64.decode(elementText, Base64.DEFAULT);
            }
            else if ("OtherSource".equals(parser.getName())) {
              AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier();
              algorithmIdentifier.parseAlgorithm(parser);
            }
          }
          eventType = parser.next();
        }

      }
      catch (Throwable e) {
        if (e instanceof TokenBaseException) {
          throw (TokenBaseException) e;
        }
        throw new IllegalStateException(e);
      }
      return this;
    }



    @Override
    public final XmlSerializer serialize(XmlSerializer paramXmlSerializer) throws IOException {
      ErrorLogger.getInstance();
      return null;
    }

    public final byte[] getSpecified() {
      return specified;
    }

    @Override
    public final XmlElement parse(XmlPullParser parser) throws TokenBaseException {
      return parseSalt(parser);
    }
  }
}
