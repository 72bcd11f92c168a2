/*
 * Wraps command APDUs in secure messaging, and checks and unwraps the response APDUs, using
 * session keys and a send sequence counter supplied through setKeys. protect encrypts any payload
 * into a DO'87' object and adds a DO'97' when a response length is expected. It then MACs the
 * padded header and these objects and appends the MAC as DO'8E'. unprotect parses DO'87', DO'99'
 * and DO'8E' from a 90 00 response, recomputes the MAC and returns the decrypted data followed by
 * the status bytes. Both methods increment the shared counter before each MAC, so each protected
 * command and its response must pass through here in order for the counter to stay in step with
 * the card's.
 */
package com.cyvaren.bacauth;

import android.util.Pair;

import com.cyvaren.kmc.kut.utilities.KUTLog;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.api.ApduUtils;
import com.cyvaren.api.CipherEngine;
import com.cyvaren.api.SecureMessaging;
import com.cyvaren.reader.di.ReaderScope;

import java.util.Arrays;

import javax.inject.Inject;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.ArrayUtils;

@ReaderScope
public class ApduSource implements SecureMessaging {

    private static final String TAG = "z";

    private byte[] ksEnc;
    private byte[] ksMac;
    /**
     * Send sequence counter. It is replaced by its incremented value before every MAC computed in
     * protect and unprotect.
     */
    private byte[] ssc;

    @Inject CipherEngine crypto;
    @Inject ApduUtils apduUtils;

    @Inject
    public ApduSource() {
    }

    @Override
    public boolean hasKeys() {
        // All three must be set before protect or unprotect is called, because those methods use
        // the fields without checking them.
        return this.ksEnc != null && this.ksMac != null && this.ssc != null;
    }

    @Override
    public void setKeys(byte[] ksEnc, byte[] ksMac, byte[] ssc) {
        this.ksEnc = ksEnc;
        this.ksMac = ksMac;
        this.ssc = ssc;
    }

    @Override
    public ApduCommand protect(ApduCommand cmd) {
        byte[] cmdHeader = buildCommandHeader(cmd);

        StringBuilder toProtect = new StringBuilder("commandHeader + ");
        byte[] do87 = null;
        // A null or empty payload gives no DO'87'. ArrayUtils.addAll treats the null array as
        // empty, so M is then just the header plus any DO'97'.
        if (cmd.getPayload() != null && cmd.getPayload().length > 0) {
            toProtect.append(" DO87");
            do87 = buildEncryptedDataTlv(cmd);
        }

        byte[] do97 = null;
        if (cmd.hasLeFlag()) {
            toProtect.append("DO97");
            do97 = buildLeTlv(cmd);
        }
        byte[] m = ArrayUtils.addAll(cmdHeader, do87);
        m = ArrayUtils.addAll(m, do97);
        KUTLog.d(TAG, toProtect.toString());
        KUTLog.i("M: " + Hex.encodeHexString(m));

        // The counter is advanced here and again in unprotect for the reply, so one
        // command/response exchange moves it by two.
        ssc = apduUtils.incrementUnsigned(ssc);
        KUTLog.d("Compute MAC of M");
        KUTLog.d(TAG, "Increment SSC with 1");
        KUTLog.i("SSC: " + Hex.encodeHexString(ssc));

        byte[] n = ArrayUtils.addAll(ssc, m);
        n = apduUtils.pad(n, 0, n.length, 64);
        KUTLog.d(TAG, "Concateate SSC and M and add padding");
        KUTLog.i("N: " + Hex.encodeHexString(n));
        byte[] cc = crypto.computeMac(ksMac, n, false);
        KUTLog.d(TAG, "Compute MAC over N with KSmac");
        KUTLog.i(TAG, "CC: " + Hex.encodeHexString(cc));

        byte[] do8E = buildChecksumTlv(cc);

        // The protected body holds only the data objects. The padded header is used only for the
        // MAC, and its first four bytes give the new CLA, INS, P1 and P2.
        byte[] data = ArrayUtils.addAll(do87, do97);
        data = ArrayUtils.addAll(data, do8E);
        // The cast keeps only the low 8 bits of the body length, so this short form holds bodies
        // of up to 255 bytes. Le is passed as 0.
        ApduCommand protectedCommand = new ApduCommand(cmdHeader[0], cmdHeader[1], cmdHeader[2], cmdHeader[3], (byte) data.length, data, (byte) 0, true);
        KUTLog.d(TAG, "Construct and send protected APDU");
        KUTLog.i(TAG, "ProtectedAPDU: " + Hex.encodeHexString(protectedCommand.toBytes()));

        return protectedCommand;
    }

    @Override
    public ApduResponse unprotect(ApduResponse response) {
        // Only a successful response (90 00) carries secure messaging objects
        if (response.getSw1() != (byte) 0x90 || response.getSw2() != 0x00) {
            return response;
        }
        byte[] rapdu = response.getRawBytes();
        KUTLog.d(TAG, "Receive response APDU of MRTD's chip");
        KUTLog.i(TAG, "RAPDU: " + Hex.encodeHexString(rapdu));

        // Cursor through the raw response. When DO'87' is present, the cursor ends just past it,
        // at the start of DO'99'.
        int do87Index = 0;
        byte[] do87 = null;
        byte[] data87 = null;

        // Example: for 87 09 01 followed by 8 bytes, decodeLength gives (9, 1). The cursor moves
        // to 2, where the 01 indicator is checked. do87 becomes bytes 0 to 10, data87 becomes
        // bytes 3 to 10, and the cursor moves to 11.
        if (rapdu[do87Index] == (byte) 0x87) {
            // first: length of the value, second: number of bytes used by the length field
            Pair<Integer, Integer> lengthDecodingResult = apduUtils.decodeLength(Arrays.copyOfRange(rapdu, do87Index + 1, rapdu.length));
            int do87DataLength = lengthDecodingResult.first;
            do87Index = do87Index + lengthDecodingResult.second + 1;

            if (rapdu[do87Index] != (byte) 0x01) {
                KUTLog.e(TAG, "DO87 malformed, must be 87 L 01 <encdata> : ");
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("DO87 malformed, must be 87 L 01 <encdata> : " + Hex.encodeHexString(rapdu)));
            }
            // do87 keeps the tag, the length and the 01 indicator because the whole object enters
            // the MAC. data87 drops the indicator and holds only the ciphertext.
            do87 = Arrays.copyOfRange(rapdu, do87Index - lengthDecodingResult.second - 1, do87Index + do87DataLength);
            data87 = Arrays.copyOfRange(rapdu, do87Index + 1, do87Index + do87DataLength);
            do87Index = do87Index + do87DataLength;
        }

        // DO'99' is read as 99 02 SW1 SW2, so the status bytes sit two and three bytes past its
        // start.
        byte[] do99 = Arrays.copyOfRange(rapdu, do87Index, do87Index + 4);
        byte sw1 = rapdu[do87Index + 2];
        byte sw2 = rapdu[do87Index + 3];

        if (do99[0] != (byte) 0x99 || do99[1] != (byte) 0x02) {
            KUTLog.e(TAG, "Mandatory id DO'99' is not present");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("Mandatory id DO'99' is not present"));
        }

        if (rapdu[do87Index + 4] != (byte) 0x8E) {
            KUTLog.e(TAG, "Mandatory id DO'87' and/or DO'99' is not present");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("Mandatory id DO'87' and/or DO'99' is not present"));
        }
        int rapduCCIndex = do87Index;
        // The DO'8E' length is read as a single byte, and the checksum follows it immediately.
        int checksumLength = (rapdu[rapduCCIndex + 5] & 0xff);
        byte[] ccRapdu = Arrays.copyOfRange(rapdu, rapduCCIndex + 6, rapduCCIndex + 6 + checksumLength);
        byte[] do8E = Arrays.copyOfRange(rapdu, do87Index + 4, do87Index + 4 + 2 + checksumLength);

        String toVerify = "";
        if (do87 != null && do87.length > 0) {
            toVerify += " DO 87";
        }
        // do99 always has four bytes from copyOfRange, so this branch is always taken and DO'99'
        // always enters the MAC.
        if (do99.length > 0) {
            toVerify += " DO 99";
        }
        KUTLog.d("Verify RAPDU CC by computing MAC of" + toVerify);

        ssc = apduUtils.incrementUnsigned(ssc);
        KUTLog.d(TAG, "Increment SSC with 1");
        KUTLog.i("SSC: " + Hex.encodeHexString(ssc));

        // K is SSC, then DO'87' if present (a null array is skipped by addAll), then DO'99',
        // padded the same way as N in protect.
        byte[] k = ArrayUtils.addAll(ssc, do87);
        k = ArrayUtils.addAll(k, do99);
        k = apduUtils.pad(k, 0, k.length, 64);
        KUTLog.d(TAG, "Concatenate SSC and" + toVerify + " and add padding");
        KUTLog.i("K: " + Hex.encodeHexString(k));
        KUTLog.d(TAG, "Compute MAC with KSmac");
        byte[] ccRapduBirthDay = crypto.computeMac(ksMac, k, false);
        KUTLog.i(TAG, "CCb: " + Hex.encodeHexString(ccRapduBirthDay));
        // Any mismatch between the received and the recomputed checksum rejects the response
        // before anything is decrypted.
        boolean equals = Arrays.equals(ccRapdu, ccRapduBirthDay);
        KUTLog.d(TAG, "Compare CC with data of DO'8E of rapdu");
        KUTLog.i(TAG, Hex.encodeHexString(ccRapdu) + " == " + Hex.encodeHexString(ccRapduBirthDay) + " ? " + equals);

        if (!equals) {
            KUTLog.e(TAG, "Invalid checksum for the rapdu");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("Invalid checksum for the rapdu : " + new String(Hex.encodeHex(rapdu, false))));
        }

        // Without DO'87' the result holds only the two status bytes.
        byte[] decryptedData = new byte[0];
        if (data87 != null && data87.length > 0) {
            decryptedData = crypto.decrypt3DesCbc(ksEnc, data87, crypto.zeroIv());
            decryptedData = apduUtils.unpad(decryptedData);
            KUTLog.d(TAG, "Decrypt data of DO'87 with KSenc");
            KUTLog.i(TAG, "DecryptedData: " + Hex.encodeHexString(decryptedData));
        }

        // The status bytes from DO'99' are appended in place of the outer 90 00.
        byte[] unprotectedData = ArrayUtils.add(decryptedData, sw1);
        unprotectedData = ArrayUtils.add(unprotectedData, sw2);
        KUTLog.i(TAG, "Unprotected response apdu: " + Hex.encodeHexString(unprotectedData));

        return new ApduResponse(unprotectedData);
    }

    private byte[] buildCommandHeader(ApduCommand cmd) {
        KUTLog.d(TAG, "Mask class byte and pad command header");
        // The class byte is set to the fixed value 0x0C whatever the command's own class byte is.
        // The header is padded before it is used as the start of M.
        byte[] cmdHeader = {0x0C, cmd.getIns(), cmd.getP1(), cmd.getP2()};
        cmdHeader = apduUtils.pad(cmdHeader, 0, cmdHeader.length, 64);
        KUTLog.i(TAG, "CmdHeader: " + Hex.encodeHexString(cmdHeader));
        return cmdHeader;
    }

    private byte[] buildEncryptedDataTlv(ApduCommand cmd) {
        byte[] paddedValue = apduUtils.pad(cmd.getPayload(), 0, cmd.getPayload().length, 64);
        // A zero IV is used for every block chain, so the result depends only on the key and the
        // padded payload.
        byte[] encryptedData = crypto.encrypt3DesCbc(ksEnc, paddedValue, crypto.zeroIv());

        // 0x01 marks padding-content indicator before the encrypted data
        byte[] do87ValueByteString = ArrayUtils.addAll(new byte[]{0x01}, encryptedData);
        // The length produced by encodeLength counts the 0x01 indicator as well as the ciphertext,
        // which matches how unprotect finds the end of DO'87'.
        byte[] do87Content = ArrayUtils.addAll(apduUtils.encodeLength(do87ValueByteString), do87ValueByteString);
        byte[] do87 = ArrayUtils.addAll(new byte[]{(byte) 0x87}, do87Content);
        KUTLog.d("Build DO'87");
        KUTLog.i("DO87: " + Hex.encodeHexString(do87));
        return do87;
    }

    private byte[] buildLeTlv(ApduCommand cmd) {
        // The value of DO'97' is a single Le byte under length 01.
        byte[] do97 = ArrayUtils.add(new byte[]{(byte) 0x97, 0x01}, cmd.getLe());
        KUTLog.d("Build DO'97");
        KUTLog.i("DO97: " + Hex.encodeHexString(do97));
        return do97;
    }

    private byte[] buildChecksumTlv(byte[] cc) {
        // DO'8E' is tag, then encoded length, then the MAC bytes returned by computeMac.
        byte[] do8EContent = ArrayUtils.addAll(apduUtils.encodeLength(cc), cc);
        byte[] do8E = ArrayUtils.addAll(new byte[]{(byte) 0x8E}, do8EContent);
        KUTLog.d("Build DO'8E");
        KUTLog.i("DO8E: " + Hex.encodeHexString(do8E));
        return do8E;
    }

}
