package hr.telleza.android.crypto2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import hr.telleza.android.tokenfacadesdk.TokenFacade;

/**
 * The token PIN policy (TokenFacade.PIN_POLICY) as PinPolicyValidator applies it, and the token
 * server's XML elements (PIN policy, cipher data, signature) as the crypto2 model parses them.
 */
public class PinPolicyValidatorTest {

    /** A parser standing on the first element of the text. */
    private static XmlPullParser xml(String text) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(text));
        parser.nextTag();
        return parser;
    }

    private static boolean valid(String pin) {
        return new PinPolicyValidator().validatePin(pin.toCharArray(), TokenFacade.PIN_POLICY);
    }

    @Test
    public void aPinWithoutRunsOrASingleRepeatedDigitIsAccepted() {
        assertTrue(valid("1397"));
        assertTrue(valid("97315"));
    }

    @Test
    public void ascendingDescendingAndAllEqualPinsAreRefused() {
        assertFalse(valid("1234"));
        assertFalse(valid("9876"));
        assertFalse(valid("5555"));
        // A run of three anywhere in the PIN is enough.
        assertFalse(valid("90123"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPinShorterThanTheMinimumIsRejected() {
        valid("139");
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPinLongerThanTheMaximumIsRejected() {
        valid("139713971");
    }

    @Test
    public void aPinPolicyWithTheUsageModeAsWrittenKeepsItsLimits() throws Exception {
        PinPolicy2 policy = new PinPolicy2().parse(xml("<PINPolicy PINKeyId=\"pin\" PINUsageMode=\"Local\""
                + " MaxFailedAttempts=\"3\" MinLength=\"4\" MaxLength=\"8\" PINEncoding=\"DECIMAL\"/>"));
        assertEquals(PinUsageMode.LOCAL, policy.getPinUsageMode());
        assertEquals(Long.valueOf(8), policy.getMaxLength());
    }

    @Test(expected = IllegalStateException.class)
    public void aPinPolicyWithAMalformedLengthFailsTheParse() throws Exception {
        new PinPolicy2().parse(xml("<PINPolicy PINUsageMode=\"Local\" MinLength=\"four\" MaxLength=\"8\"/>"));
    }

    @Test(expected = IllegalStateException.class)
    public void aCipherValueThatIsNotBase64FailsTheParse() throws Exception {
        new CipherDataType().parse(xml("<CipherData><CipherValue>*not base64*</CipherValue></CipherData>"));
    }

    @Test(timeout = 10000, expected = IllegalStateException.class)
    public void anEncryptedValueCutOffBeforeItsEndFailsTheParse() throws Exception {
        new EncryptedDataType().parse(xml("<EncryptedValue><CipherData><CipherValue>AAAA</CipherValue></CipherData>"));
    }

    @Test(expected = IllegalStateException.class)
    public void aSignatureValueClosedByAnotherTagFailsTheParse() throws Exception {
        new SignatureValueType().parse(xml("<SignatureValue>c2ln</Signature>"));
    }

    @Test
    public void aDataObjectIsReadToItsEndTag() throws Exception {
        XmlPullParser parser = xml("<Object><a/><b/></Object>");
        new DataObject().parse(parser);
        assertEquals(XmlPullParser.END_TAG, parser.getEventType());
        assertEquals("Object", parser.getName());
    }
}
