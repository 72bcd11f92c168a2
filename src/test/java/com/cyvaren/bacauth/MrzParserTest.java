package com.cyvaren.bacauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.nfc.data.IMRZResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** DG1 read through the TLV reader: the TD3 and TD1 layouts, a long-form length and a bad tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MrzParserTest {

    @Before
    public void setUp() {
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aPassportMrzIsSplitIntoItsFields() {
        IMRZResult r = new MrzParser(PassportNfcReaderTest.dg1(PassportNfcReaderTest.MRZ)).toMrzResult();
        assertEquals("P", r.getDocumentCode());
        assertEquals("UTO", r.getIssuingStateCode());
        assertEquals("L898902C3", r.getDocumentNumber());
        assertEquals("740812", r.getDateOfBirth());
        assertEquals("F", r.getGender());
        assertEquals("ZE184226B", r.getPersonalNumber());
        assertEquals(PassportNfcReaderTest.MRZ, r.getMRZ());
    }

    @Test
    public void anIdCardMrzWithALongFormLengthIsRead() {
        String td1 = "I<UTOD231458907<<<<<<<<<<<<<<<"
                + "7408122F1204159UTO<<<<<<<<<<<6"
                + "ERIKSSON<<ANNA<MARIA<<<<<<<<<<";
        byte[] mrz = td1.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        // 0x61 with its length in the two-byte form 81 5D.
        byte[] inner = PassportNfcReaderTest.tlv(0x5F1F, mrz);
        byte[] dg1 = new byte[3 + inner.length];
        dg1[0] = 0x61;
        dg1[1] = (byte) 0x81;
        dg1[2] = (byte) inner.length;
        System.arraycopy(inner, 0, dg1, 3, inner.length);

        IMRZResult r = new MrzParser(dg1).toMrzResult();
        assertEquals("I", r.getDocumentCode());
        assertEquals("D23145890", r.getDocumentNumber());
        assertEquals("120415", r.getDateOfExpiry());
        assertEquals("ERIKSSON", r.getSurname().trim());
        assertEquals("ANNA MARIA", r.getGivenNames().trim());
    }

    @Test
    public void aRecordWithoutTheMrzTagIsRefused() {
        try {
            new MrzParser(new byte[]{0x61, 4, 0x5F, 0x1E, 1, 0x41});
            fail();
        } catch (KmcRuntimeException e) {
            assertEquals(ErrorInfo.KMC_NFC_EXCEPTION, e.getErrorInfo());
        }
    }
}
