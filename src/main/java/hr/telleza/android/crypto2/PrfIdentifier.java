/*
 * Specialises AlgorithmIdentifier for a PRF element. Each entry point runs the base parsing loop
 * and returns the result typed as PrfIdentifier.
 */
package hr.telleza.android.crypto2;

import org.xmlpull.v1.XmlPullParser;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class PrfIdentifier extends AlgorithmIdentifier {
  @Override
  public final AlgorithmIdentifier parseAlgorithm(XmlPullParser parser) throws TokenBaseException {
    return parsePrf(parser);
  }

  @Override
  public final XmlElement parse(XmlPullParser parser) throws TokenBaseException {
    return parsePrf(parser);
  }

  public final PrfIdentifier parsePrf(XmlPullParser parser) throws TokenBaseException {
    // super is required here, because parseAlgorithm is overridden to call parsePrf and a plain
    // call would recurse. The cast holds because the base method returns this.
    AlgorithmIdentifier algorithmIdentifier = super.parseAlgorithm(parser);
    return (PrfIdentifier) algorithmIdentifier;
  }
}
