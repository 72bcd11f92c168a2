package hr.telleza.android.crypto2;

/**
 * These fields are public and not final, so any code can reassign them. xmlEncNs and xmlEncAltNs
 * both hold the XML Encryption namespace.
 */
public final class XmlNamespaces {
    public static String xmldsigNs = "http://www.org.w3.org/2000/09/xmldsig#";
    public static String dskppNs = "urn:ietf:params:xml:ns:ietf.params.xml.ns.keyprov:dskpp";
    public static String xmlEncNs = "http://www.w3.org/2001/04/xmlenc#";
    public static String pskcNs = "urn:ietf:params:xml:ns:ietf.params.xml.ns.keyprov:pskc";
    public static String derivedKeyNs = "http://www.w3.org/2009/xmlsec-derivedkey#";
    public static String xmlEncAltNs = "http://www.w3.org/2001/04/xmlenc#";
    public static String pkcs5Ns = "http://www.rsasecurity.com/rsalabs/pkcs/schemas/pkcs-5v2-0#";
    public static String xsiNs = "http://www.w3.org/2001/XMLSchema-instance";
}
