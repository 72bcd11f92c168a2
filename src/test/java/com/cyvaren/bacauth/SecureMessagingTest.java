package com.cyvaren.bacauth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Secure messaging on the worked example of ICAO Doc 9303 part 11 (appendix D.4): session keys and
 * send sequence counter after BAC, SELECT EF.COM and READ BINARY of its first four bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureMessagingTest {
    private ApduSource sm;

    private static byte[] hex(String s) {
        try {
            return Hex.decodeHex(s);
        } catch (DecoderException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Before
    public void setUp() {
        BerCodec codec = new BerCodec();
        DesCipher cipher = new DesCipher();
        cipher.codec = codec;
        sm = new ApduSource();
        sm.crypto = cipher;
        sm.apduUtils = codec;
        byte[] ksEnc = hex("979EC13B1CBFE9DCD01AB0FED307EAE5979EC13B1CBFE9DC");
        sm.setKeys(ksEnc, hex("F1CB1F1FB5ADF208806B89DC579DC1F8"), hex("887022120C06C226"));
    }

    @Test
    public void commandsAreProtectedAndResponsesUnwrappedAsInTheWorkedExample() {
        ApduCommand select = new ApduCommand((byte) 0, (byte) 0xA4, (byte) 2, (byte) 0x0C, (byte) 2, new byte[]{1, 0x1E}, (byte) 0, false);
        assertEquals("0ca4020c158709016375432908c044f68e08bf8b92d635ff24f800",
                Hex.encodeHexString(sm.protect(select).toBytes()));
        ApduResponse selected = sm.unprotect(new ApduResponse(hex("990290008E08FA855A5D4C50A8ED9000")));
        assertEquals((byte) 0x90, selected.getSw1());

        ApduCommand read = new ApduCommand((byte) 0, (byte) 0xB0, (byte) 0, (byte) 0, (byte) 0, null, (byte) 4, true);
        assertEquals("0cb000000d9701048e08ed6705417e96ba5500", Hex.encodeHexString(sm.protect(read).toBytes()));
        ApduResponse data = sm.unprotect(new ApduResponse(hex("8709019FF0EC34F9922651990290008E08AD55CC17140B2DED9000")));
        assertArrayEquals(hex("60145F01"), data.getData());
    }

    @Test
    public void aResponseWithAWrongMacIsRefused() {
        sm.protect(new ApduCommand((byte) 0, (byte) 0xA4, (byte) 2, (byte) 0x0C, (byte) 2, new byte[]{1, 0x1E}, (byte) 0, false));
        try {
            sm.unprotect(new ApduResponse(hex("990290008E08FA855A5D4C50A8EE9000")));
            fail();
        } catch (KmcRuntimeException e) {
            assertEquals(ErrorInfo.KMC_NFC_EXCEPTION, e.getErrorInfo());
        }
    }
}
