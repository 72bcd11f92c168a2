package hr.telleza.android.crypto2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * The DSKPP client hello (KeyProvClientHello, RFC 6063) that PskcBuilder fills in and
 * DskppMessageProcessor writes out. Children are written in the order of the DSKPP schema and a
 * null child is left out. Parsing is not supported.
 */
public final class HelloMessage implements XmlElement {
    private String version;
    private AlgorithmList digestAlgorithms;
    private AlgorithmList macAlgorithms;
    private AlgorithmList keyInfos;
    private KeyInfoHolder keyInfoHolder;
    private AlgorithmList references;
    private AuthenticationCode authenticationCode;
    private ExtensionList extensionList;

    public final void setVersion(String version) {
        this.version = version;
    }

    /** The hash algorithms offered (written as SupportedKeyTypes). */
    public final void setDigestAlgorithms(AlgorithmList digestAlgorithms) {
        this.digestAlgorithms = digestAlgorithms;
    }

    public final AlgorithmList getMacAlgorithms() {
        return macAlgorithms;
    }

    public final void setMacAlgorithms(AlgorithmList macAlgorithms) {
        this.macAlgorithms = macAlgorithms;
    }

    /** The encryption algorithms offered (SupportedEncryptionAlgorithms). */
    public final AlgorithmList getKeyInfos() {
        return keyInfos;
    }

    public final void setKeyInfos(AlgorithmList keyInfos) {
        this.keyInfos = keyInfos;
    }

    /** The protocol variant (SupportedProtocolVariants/TwoPass). */
    public final void setKeyInfoHolder(KeyInfoHolder keyInfoHolder) {
        this.keyInfoHolder = keyInfoHolder;
    }

    /** The key package formats offered (SupportedKeyPackages). */
    public final void setReferences(AlgorithmList references) {
        this.references = references;
    }

    /** The client's authentication data (AuthenticationData). */
    public final void setAuthenticationCode(AuthenticationCode authenticationCode) {
        this.authenticationCode = authenticationCode;
    }

    public final ExtensionList getExtensionList() {
        return extensionList;
    }

    public final void setExtensionList(ExtensionList extensionList) {
        this.extensionList = extensionList;
    }

    /**
     * Writes the whole document (declaration, root element, namespace prefixes) and ends it, so
     * the serializer's output is flushed when this returns.
     */
    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        serializer.startDocument("UTF-8", true);
        serializer.setPrefix("dskpp", XmlNamespaces.dskppNs);
        serializer.setPrefix("ds", XmlNamespaces.xmldsigNs);
        serializer.setPrefix("xsi", XmlNamespaces.xsiNs);
        serializer.startTag(XmlNamespaces.dskppNs, "KeyProvClientHello");
        if (version != null) {
            serializer.attribute(null, "Version", version);
        }
        writeList(serializer, "SupportedKeyTypes", digestAlgorithms);
        writeList(serializer, "SupportedEncryptionAlgorithms", keyInfos);
        writeList(serializer, "SupportedMacAlgorithms", macAlgorithms);
        if (keyInfoHolder != null) {
            serializer.startTag(XmlNamespaces.dskppNs, "SupportedProtocolVariants");
            keyInfoHolder.serialize(serializer);
            serializer.endTag(XmlNamespaces.dskppNs, "SupportedProtocolVariants");
        }
        if (references != null) {
            serializer.startTag(XmlNamespaces.dskppNs, "SupportedKeyPackages");
            for (String format : references.getAlgorithms()) {
                serializer.startTag(XmlNamespaces.dskppNs, "KeyPackageFormat")
                        .text(format)
                        .endTag(XmlNamespaces.dskppNs, "KeyPackageFormat");
            }
            serializer.endTag(XmlNamespaces.dskppNs, "SupportedKeyPackages");
        }
        if (authenticationCode != null) {
            serializer.startTag(XmlNamespaces.dskppNs, "AuthenticationData");
            authenticationCode.serialize(serializer);
            serializer.endTag(XmlNamespaces.dskppNs, "AuthenticationData");
        }
        if (extensionList != null) {
            serializer.startTag(XmlNamespaces.dskppNs, "Extensions");
            extensionList.serialize(serializer);
            serializer.endTag(XmlNamespaces.dskppNs, "Extensions");
        }
        serializer.endTag(XmlNamespaces.dskppNs, "KeyProvClientHello");
        serializer.endDocument();
        return serializer;
    }

    private static void writeList(XmlSerializer serializer, String tag, AlgorithmList list) throws IOException {
        if (list == null) {
            return;
        }
        serializer.startTag(XmlNamespaces.dskppNs, tag);
        list.serialize(serializer);
        serializer.endTag(XmlNamespaces.dskppNs, tag);
    }

    @Override
    public final XmlElement parse(XmlPullParser xmlPullParser) {
        ErrorLogger.logUnsupportedCall();
        return null;
    }
}
