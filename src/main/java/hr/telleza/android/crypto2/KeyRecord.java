/*
 * Reads a key record element. It takes the Id and Algorithm attributes from the opening tag, then
 * dispatches each child start tag by local name. AlgorithmParameters, Data and Policy are parsed
 * by their own types and kept, Extensions children are collected in a list, and the other named
 * text children go through the shared text reader. The loop ends on the end tag carrying the
 * record's own name and leaves the parser there. TokenBaseException passes through, and any other
 * failure becomes an IllegalStateException with a fixed message.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class KeyRecord implements XmlElement {
	/**
	 * One entry per Extensions child, in document order. It is replaced by a new list on each
	 * parse.
	 */
	private List<ExtensionsElement> extensions;
	/**
	 * Null when the opening tag has no Id attribute, since getAttributeValue returns null for a
	 * missing attribute.
	 */
	private String keyId;
	/**
	 * Taken from the Algorithm attribute; null when that attribute is absent.
	 */
	private String algorithm;
	private AlgorithmParametersType algorithmParameters;
	/**
	 * Comes from the Data child through KeyPolicy. It is separate from policy, which comes from
	 * the Policy child through KeyPolicy2.
	 */
	private KeyPolicy data;
	private KeyPolicy2 policy;

	public final AlgorithmParametersType getAlgorithmParameters() {
		return this.algorithmParameters;
	}

	public final KeyPolicy getData() {
		return this.data;
	}

	public final KeyRecord parse(XmlPullParser parser) throws TokenBaseException {
		try {
			int event = parser.getEventType();
			// Every end tag is compared against this name, and only a match ends the loop.
			final String currentTag = parser.getName();
			extensions = new ArrayList();
			while (event != XmlPullParser.END_TAG || !currentTag.equals(parser.getName())) {
				if (event == XmlPullParser.START_TAG) {
					// On the first pass the current event is the record's own opening tag, so the
					// attributes are read here.
					if (currentTag.equals(parser.getName())) {
						this.keyId = parser.getAttributeValue(null, "Id");
						this.algorithm = parser.getAttributeValue(null, "Algorithm");
					} else
						if ("Issuer".equals(parser.getName())) {
							DataUtils.parseXmlText("Issuer", parser);
						} else
							if ("AlgorithmParameters".equals(parser.getName())) {
								// A later duplicate of AlgorithmParameters, Data or Policy
								// replaces the earlier one. Any of them absent leaves its field
								// null on a new instance.
								this.algorithmParameters = new AlgorithmParametersType().parse(parser);
							} else
								if ("KeyProfileId".equals(parser.getName())) {
									DataUtils.parseXmlText("KeyProfileId", parser);
								} else
									if ("KeyReference".equals(parser.getName())) {
										DataUtils.parseXmlText("KeyReference", parser);
									} else
										if ("FriendlyName".equals(parser.getName())) {
											DataUtils.parseXmlText("FriendlyName", parser);
										} else
											if ("Data".equals(parser.getName())) {
												this.data = new KeyPolicy().parse(parser);
											} else
												if ("UserId".equals(parser.getName())) {
													DataUtils.parseXmlText("UserId", parser);
												} else
													if ("Policy".equals(parser.getName())) {
														this.policy = new KeyPolicy2().parse(parser);
													} else
														if ("Extensions".equals(parser.getName())) {
															// Each Extensions child adds a separate
															// ExtensionsElement, so several are allowed.
															extensions.add(new ExtensionsElement().parse(parser));
														}
				}
				event = parser.next();
			}
		} catch (TokenBaseException e) {
			throw e;
		} catch (Throwable e) {
			throw new IllegalStateException("Failed to parse Key", e);
		}
		// Any exception, including one from a child parser, is passed on.
		return this;
	}

	@Override
	public final XmlElement read(XmlPullParser parser) throws TokenBaseException {
		return parse(parser);
	}

	@Override
	public final XmlSerializer write(XmlSerializer xmlSerializer) throws IOException {
		ErrorLogger.log();
		return null;
	}

	public final KeyPolicy2 getPolicy() {
		return this.policy;
	}

	/**
	 * Created lazily, so an unparsed record returns an empty list rather than null.
	 */
	public final List<ExtensionsElement> getExtensions() {
		if (this.extensions == null) {
			this.extensions = new ArrayList();
		}
		return this.extensions;
	}

	public final String getKeyId() {
		return keyId;
	}

	public final String getAlgorithm() {
		return algorithm;
	}
}
