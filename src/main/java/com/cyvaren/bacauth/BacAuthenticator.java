/*
 * Runs Basic Access Control against an ePassport chip. authenticate() first derives Kenc and Kmac
 * from the document number, birth date and expiry date given to setParameters. It then asks the
 * chip for its challenge, sends an encrypted and MAC-ed MUTUAL AUTHENTICATE, checks the reply and
 * returns KSenc, KSmac and the send sequence counter. Keys and randoms are kept in instance fields
 * and filled in that order, so setParameters must come first, and verifyResponse depends on the
 * rndIfd and kIfd that buildMutualAuthData sets. Ciphers and XOR come from the injected
 * CipherEngine, and APDU exchange goes through the injected ApduTransceiver.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduTransceiver;
import com.cyvaren.api.Authenticator;
import com.cyvaren.api.CipherEngine;
import com.cyvaren.reader.di.ReaderScope;
import com.cyvaren.kmc.kut.utilities.KUTLog;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.nfc.data.NFCTagParameters;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.ArrayUtils;

@ReaderScope
public class BacAuthenticator implements Authenticator {
    private static final String TAG;
    /**
     * Derivation counters appended to a key seed before hashing: 00000001 yields an encryption key
     * and 00000002 a MAC key. deriveKey compares its counter with encCounter by content to decide
     * between the 24-byte and 16-byte forms.
     */
    private byte[] encCounter;
    private byte[] macCounter;
    private byte[] kEnc;
    private byte[] kMac;
    /**
     * Terminal key part: 16 fresh random bytes per run, XOR-ed with the chip's Kicc to seed the
     * session keys.
     */
    private byte[] kIfd;
    /**
     * The chip's 8-byte challenge (rndIcc) and the terminal's own 8-byte random (rndIfd). Both
     * must stay 8 bytes, because combineRandoms rejects any other length.
     */
    private byte[] rndIcc;
    private byte[] rndIfd;
    @Inject
    ApduTransceiver transceiver;
    @Inject
    CipherEngine cipher;
    private NFCTagParameters tagParameters;

    static {
        TAG = "f";
    }

    @Inject
    public BacAuthenticator() {
        super();
        this.encCounter = new byte[] { 0, 0, 0, 1 };
        this.macCounter = new byte[] { 0, 0, 0, 2 };
        this.kEnc = null;
        this.kMac = null;
        this.kIfd = null;
        this.rndIcc = null;
        this.rndIfd = null;
    }

    @Override
    public List<byte[]> authenticate() {
        // The order is required: Kenc and Kmac must exist before the challenge is encrypted, and
        // buildMutualAuthData sets rndIfd and kIfd, which verifyResponse checks against the reply.
        try {
            this.deriveKeys(this.tagParameters);
            this.rndIcc = this.transceiver.getChallenge().getData();
            final byte[] data = this.buildMutualAuthData(this.rndIcc);
            return this.verifyResponse(this.buildAuthCommand(data).getData());
        }
        catch (KmcRuntimeException ex) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("Authentication Exception: " + ex.getCause()));
        }
        catch (Exception ex2) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("Authentication Exception: " + ex2.getMessage()));
        }
    }

    private ApduResponse buildAuthCommand(final byte[] array) {
        // MUTUAL AUTHENTICATE command: CLA 00, INS 0x82 (written as -126 in a signed byte), P1 and
        // P2 00, and Lc equal to the data length. Le is 40 (0x28): a 32-byte cryptogram plus an
        // 8-byte MAC. The command data is also 40 bytes, so the byte cast of the length does not
        // overflow.
        return this.transceiver.sendCommand(new ApduCommand((byte)0, (byte) - 126, (byte)0, (byte)0, (byte)array.length, array, (byte)40, true), "Mutual Authentication");
    }

    @Override
    public void setParameters(final NFCTagParameters tagParameters) {
        this.tagParameters = tagParameters;
    }

    /**
     * Builds the 8-byte send sequence counter from the low four bytes of each random. Example:
     * rndIcc 01..08 and rndIfd 11..18 give 05 06 07 08 15 16 17 18.
     */
    private byte[] combineRandoms(final byte[] array, final byte[] array2) {
        if (array == null || array.length != 8 || array2 == null || array2.length != 8) {
            throw new IllegalStateException("Wrong length input");
        }
        final byte[] array3 = new byte[8];
        System.arraycopy(array, 4, array3, 0, 4);
        System.arraycopy(array2, 4, array3, 4, 4);
        return array3;
    }

    private byte[] generateRandom(final int n) {
        final SecureRandom secureRandom = new SecureRandom();
        final byte[] array = new byte[n];
        secureRandom.nextBytes(array);
        return array;
    }

    /**
     * The MRZ information is each of the three fields followed by its check digit, so the seed
     * changes if any field or digit differs. SHA-1 gives 20 bytes, and only the first 16 are kept.
     */
    private byte[] computeKseed(final String documentNumber, final String dateOfBirth, final String expiryDate) {
        final StringBuilder sb = new StringBuilder();
        sb.append(documentNumber);
        sb.append(this.checkDigit(documentNumber));
        sb.append(dateOfBirth);
        sb.append(this.checkDigit(dateOfBirth));
        sb.append(expiryDate);
        sb.append(this.checkDigit(expiryDate));
        KUTLog.d(TAG, "Calculate the SHA-1 hash of MRZ Information");
        final byte[] sha1 = this.sha1(sb.toString().getBytes());
        KUTLog.d(TAG, "Take the most significant 16 bytes to form the Kseed");
        return Arrays.copyOfRange(sha1, 0, 16);
    }

    private void deriveKeys(final NFCTagParameters nfcTagParameters) {
        final List<byte[]> deriveBasicKeys = this.deriveBasicKeys(this.computeKseed(nfcTagParameters.getIdNumber(), nfcTagParameters.getDateOfBirth(), nfcTagParameters.getExpirationDate()));
        KUTLog.d(TAG, "Calculate the Basic Acces Keys Kenc and Kmac");
        this.kEnc = deriveBasicKeys.get(0);
        this.kMac = deriveBasicKeys.get(1);
    }

    /**
     * Hashes seed||counter with SHA-1, keeps 16 bytes and sets odd parity. The encryption variant
     * is made 24 bytes (K1 K2 K1) because encrypt3DesCbc builds a DESede key from it. The MAC
     * variant stays 16 bytes because computeMac splits it into two 8-byte DES keys.
     */
    private byte[] deriveKey(final byte[] array, final byte[] array2) {
        final byte[] sha1 = this.sha1(ArrayUtils.addAll(array, array2));
        // the encryption key is extended to 24 bytes by repeating its first 8 bytes
        if (Arrays.equals(this.encCounter, array2)) {
            final byte[] adjustParity = this.adjustParity(Arrays.copyOfRange(sha1, 0, 16));
            return ArrayUtils.addAll(adjustParity, Arrays.copyOfRange(adjustParity, 0, 8));
        }
        return this.adjustParity(Arrays.copyOfRange(sha1, 0, 16));
    }

    // sets the lowest bit of each byte so that every byte has odd parity
    public byte[] adjustParity(final byte[] array) {
        for (int i = 0; i < array.length; ++i) {
            final byte b = array[i];
            // Bits 1 to 7 are XOR-ed, the result is inverted and placed in bit 0, and the mask &
            // 0xFFFFFFFE clears the old bit 0. Example: 0x03 has one set bit above bit 0, so bit 0
            // becomes 0 and the result is 0x02. The final & 0x1 cancels the sign extension that b
            // >> 7 gives for negative bytes. The array is changed in place and also returned.
            array[i] = (byte)((((b >> 7 ^ (b >> 1 ^ b >> 2 ^ b >> 3 ^ b >> 4 ^ b >> 5 ^ b >> 6)) ^ 0x1) & 0x1 | (b & 0xFFFFFFFE)));
        }
        return array;
    }

    // MRZ check digit: weights 7, 3, 1; '<' counts as 0, letters from 10 upward
    private String checkDigit(final String s) {
        int c;
        final char[] charArray = s.toCharArray();
        final int[] array = { 7, 3, 1 };
        int n = 0;
        for (int i = 0; i < charArray.length; ++i) {
            final char c2 = charArray[i];
            if (c2 == '<') {
                c = 0;
            }
            else if (Character.isDigit(c2)) {
                c = c2 - '0';
            }
            else {
                c = Character.toLowerCase(c2) - 'W';
            }
            // Taking mod 10 at every step keeps n between 0 and 9, with the same result as
            // reducing the full weighted sum once at the end.
            n = (n + c * array[i % 3]) % 10;
        }
        return Integer.toString(n);
    }

    /**
     * Any failure from MessageDigest, such as a missing SHA-1 provider, is rethrown as
     * KMC_NFC_EXCEPTION.
     */
    private byte[] sha1(final byte[] input) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(input);
            return instance.digest();
        }
        catch (Exception ex) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, ex);
        }
    }

    /**
     * Returns the list in a fixed order: index 0 is the 24-byte encryption key and index 1 is the
     * 16-byte MAC key. deriveKeys reads them back by these positions.
     */
    private List<byte[]> deriveBasicKeys(final byte[] array) {
        KUTLog.d(TAG, "Compute Encryption key (c: " + Hex.encodeHexString(this.encCounter) + ")");
        final byte[] encKey = this.deriveKey(array, this.encCounter);
        KUTLog.d(TAG, "Compute MAC key (c: " + Hex.encodeHexString(this.macCounter) + ")");
        return Arrays.asList(encKey, this.deriveKey(array, this.macCounter));
    }

    /**
     * Expects the chip's reply as a 32-byte cryptogram followed by an 8-byte MAC. The MAC is
     * checked with Kmac before any decryption, and a mismatch stops authentication.
     */
    private List<byte[]> verifyResponse(final byte[] array) {
        KUTLog.d("Decrypt and verify received data and compare received RND.IFD with generated RND.IFD");
        if (!Arrays.equals(this.cipher.computeMac(this.kMac, Arrays.copyOfRange(array, 0, 32), true), Arrays.copyOfRange(array, 32, array.length))) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("BACException: The MAC value is not correct"));
        }
        final byte[][] sessionKeys = new byte[3][];
        // Plaintext is RND.ICC(8) | RND.IFD(8) | Kicc(16). RND.IFD at bytes 8 to 15 must match the
        // generated one, and Kicc at bytes 16 to 31 is used.
        final byte[] decrypted = this.cipher.decrypt3DesCbc(this.kEnc, Arrays.copyOfRange(array, 0, 32), this.cipher.zeroIv());
        if (!Arrays.equals(Arrays.copyOfRange(decrypted, 8, 16), this.rndIfd)) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("BACException: The received RND.IFD does not match"));
        }
        final byte[] kIcc = Arrays.copyOfRange(decrypted, 16, 32);
        // The XOR of the 16-byte kIfd and Kicc is the seed for the session keys. Because the same
        // deriveKey is used, KSenc comes out as 24 bytes and KSmac as 16.
        final byte[] xorBytes = this.cipher.xorBytes(this.kIfd, kIcc);
        KUTLog.d("Calculate XOR of Kifd and Kicc");
        final byte[] ksEnc = this.deriveKey(xorBytes, this.encCounter);
        final byte[] ksMac = this.deriveKey(xorBytes, this.macCounter);
        KUTLog.d("Calculate Session Keys (KSenc and KSmac)");
        final byte[] ssc = this.combineRandoms(this.rndIcc, this.rndIfd);
        KUTLog.d("Calculate Send Sequence Counter");
        KUTLog.i("SSC: " + Hex.encodeHexString(ssc));
        sessionKeys[0] = ksEnc;
        sessionKeys[1] = ksMac;
        sessionKeys[2] = ssc;
        // Callers receive the list by position: [KSenc, KSmac, SSC].
        return Arrays.asList(sessionKeys);
    }

    /**
     * S = RND.IFD || RND.ICC || Kifd is 32 bytes, exactly four 3DES blocks, so encryption without
     * padding works. The MAC is taken over Eifd padded to 40 bytes. The command data Eifd || Mifd
     * is therefore 40 bytes.
     */
    private byte[] buildMutualAuthData(final byte[] rndIcc) {
        this.rndIcc = rndIcc;
        KUTLog.d(TAG, "Request an 8 byte random number from the MRTD's chip");
        KUTLog.i("RND.ICC: " + Hex.encodeHexString(this.rndIcc));
        KUTLog.d("Generate an 8 byte random and a 16 byte random");
        // New randoms are drawn on every call, so a retried authentication never reuses an earlier
        // RND.IFD or Kifd.
        this.rndIfd = this.generateRandom(8);
        this.kIfd = this.generateRandom(16);
        KUTLog.i("RND.IFD: " + Hex.encodeHexString(this.rndIfd));
        final byte[] plainS = ArrayUtils.addAll(ArrayUtils.addAll(this.rndIfd, this.rndIcc), this.kIfd);
        KUTLog.d(TAG, "Concatenate RND.IFD, RND.ICC and Kifd");
        final byte[] eIfd = this.cipher.encrypt3DesCbc(this.kEnc, plainS, this.cipher.zeroIv());
        KUTLog.d("Encrypt S with DES3 key: Kenc");
        KUTLog.i("Eifd: " + Hex.encodeHexString(eIfd));
        final byte[] mIfd = this.cipher.computeMac(this.kMac, eIfd, true);
        KUTLog.d("Compute MAC over eifd with DES3 key: Kmac");
        KUTLog.i("Mifd: " + Hex.encodeHexString(mIfd));
        final byte[] cmdData = ArrayUtils.addAll(eIfd, mIfd);
        KUTLog.d("Construct command data for MUTUAL AUTHENTICATE");
        KUTLog.i("cmd_data: " + Hex.encodeHexString(cmdData));
        return cmdData;
    }
}
