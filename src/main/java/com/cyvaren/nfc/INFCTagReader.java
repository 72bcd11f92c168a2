package com.cyvaren.nfc;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.nfc.data.NFCTagParameters;

/**
 * Reads an e-passport chip (PassportNfcReader).
 */
public interface INFCTagReader {
    /** Waits in NFC reader mode for a chip, reads it with BAC and reports to the parameters' listeners. */
    void readTag(NFCTagParameters parameters, AppCompatActivity activity);

    /** Passive authentication: checks EF.SOD's signature and its signer against a CSCA master list. */
    void verifyDocumentSignerCertificate(byte[] documentSecurityObject, String masterListPath,
                                         ICompletionListener<Boolean> completion);
}
