/*
 * Stand-in for an e-passport chip (a device, not served by any registry): the card side of ICAO
 * 9303 Basic Access Control and secure messaging over raw ISO 7816-4 APDUs. It answers BAC only
 * for the MRZ data (document number, date of birth, date of expiry) it is made with, and returns the
 * elementary files it holds (by file id, e.g. 0x0101 for DG1) through SELECT and READ BINARY. Feed
 * it the bytes an IsoDep would send; plain Java and javax.crypto only.
 */
package com.cyvaren.device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PassportChip {
    private static final byte[] PASSPORT_AID = {(byte) 0xA0, 0, 0, 2, 0x47, 0x10, 1};
    private static final byte[] OK = {(byte) 0x90, 0};
    private static final byte[] SECURITY_NOT_SATISFIED = {0x69, (byte) 0x82};
    private static final byte[] FILE_NOT_FOUND = {0x6A, (byte) 0x82};
    private static final byte[] WRONG_DATA = {0x6A, (byte) 0x80};
    private static final byte[] SM_DATA_WRONG = {0x69, (byte) 0x88};
    private static final byte[] NOT_SUPPORTED = {0x6D, 0};

    private final byte[] kEnc;
    private final byte[] kMac;
    private final Map<Integer, byte[]> files;
    private final SecureRandom random = new SecureRandom();
    private boolean applicationSelected;
    private byte[] rndIcc;
    private byte[] ksEnc;
    private byte[] ksMac;
    private byte[] ssc;
    private byte[] selectedFile;

    public PassportChip(String documentNumber, String dateOfBirth, String dateOfExpiry, Map<Integer, byte[]> files) {
        String docNo = documentNumber;
        while (docNo.length() < 9) {
            docNo += "<";
        }
        String mrzInfo = docNo + checkDigit(docNo) + dateOfBirth + checkDigit(dateOfBirth) + dateOfExpiry + checkDigit(dateOfExpiry);
        byte[] seed = Arrays.copyOf(sha1(mrzInfo.getBytes(StandardCharsets.US_ASCII)), 16);
        this.kEnc = deriveKey(seed, 1);
        this.kMac = deriveKey(seed, 2);
        this.files = files;
    }

    /** True once BAC has succeeded and secure messaging is on. */
    public boolean isSecured() {
        return ksEnc != null;
    }

    /** Handles one command APDU and returns the response APDU (data and status word). */
    public byte[] transceive(byte[] apdu) {
        try {
            if (apdu.length < 4) {
                return WRONG_DATA;
            }
            if (isSecured()) {
                return secured(apdu);
            }
            return plain(apdu);
        } catch (GeneralSecurityException | RuntimeException e) {
            return WRONG_DATA;
        }
    }

    private byte[] plain(byte[] apdu) throws GeneralSecurityException {
        int ins = apdu[1] & 0xFF;
        byte[] data = commandData(apdu);
        if (ins == 0xA4 && apdu[2] == 4) {
            applicationSelected = Arrays.equals(data, PASSPORT_AID);
            return applicationSelected ? OK : FILE_NOT_FOUND;
        }
        if (ins == 0x84 && applicationSelected) {
            rndIcc = new byte[8];
            random.nextBytes(rndIcc);
            return concat(rndIcc, OK);
        }
        if (ins == 0x82 && rndIcc != null && data != null && data.length == 40) {
            return mutualAuthenticate(data);
        }
        if (ins == 0xA4 || ins == 0xB0) {
            return SECURITY_NOT_SATISFIED;
        }
        return NOT_SUPPORTED;
    }

    private byte[] mutualAuthenticate(byte[] data) throws GeneralSecurityException {
        byte[] eIfd = Arrays.copyOfRange(data, 0, 32);
        byte[] mIfd = Arrays.copyOfRange(data, 32, 40);
        if (!Arrays.equals(mac(kMac, pad(eIfd)), mIfd)) {
            rndIcc = null;
            return SECURITY_NOT_SATISFIED;
        }
        byte[] s = des3(Cipher.DECRYPT_MODE, kEnc, eIfd);
        byte[] rndIfd = Arrays.copyOfRange(s, 0, 8);
        if (!Arrays.equals(Arrays.copyOfRange(s, 8, 16), rndIcc)) {
            rndIcc = null;
            return SECURITY_NOT_SATISFIED;
        }
        byte[] kIfd = Arrays.copyOfRange(s, 16, 32);
        byte[] kIcc = new byte[16];
        random.nextBytes(kIcc);
        byte[] eIcc = des3(Cipher.ENCRYPT_MODE, kEnc, concat(concat(rndIcc, rndIfd), kIcc));
        byte[] mIcc = mac(kMac, pad(eIcc));
        byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++) {
            seed[i] = (byte) (kIfd[i] ^ kIcc[i]);
        }
        ksEnc = deriveKey(seed, 1);
        ksMac = deriveKey(seed, 2);
        ssc = concat(Arrays.copyOfRange(rndIcc, 4, 8), Arrays.copyOfRange(rndIfd, 4, 8));
        rndIcc = null;
        return concat(concat(eIcc, mIcc), OK);
    }

    /** Unwraps a secure messaging command, runs it and wraps the answer. */
    private byte[] secured(byte[] apdu) throws GeneralSecurityException {
        if ((apdu[0] & 0x0C) != 0x0C) {
            return SM_DATA_WRONG;
        }
        byte[] data = commandData(apdu);
        byte[] do87 = null;
        byte[] do97 = null;
        byte[] do8e = null;
        int p = 0;
        while (data != null && p < data.length) {
            int tag = data[p] & 0xFF;
            int[] len = berLength(data, p + 1);
            int start = p + 1 + len[1];
            byte[] whole = Arrays.copyOfRange(data, p, start + len[0]);
            if (tag == 0x87) {
                do87 = whole;
            } else if (tag == 0x97) {
                do97 = whole;
            } else if (tag == 0x8E) {
                do8e = Arrays.copyOfRange(data, start, start + len[0]);
            }
            p = start + len[0];
        }
        increment(ssc);
        ByteArrayOutputStream n = new ByteArrayOutputStream();
        n.write(ssc, 0, 8);
        byte[] header = pad(new byte[]{(byte) (apdu[0] | 0x0C), apdu[1], apdu[2], apdu[3]});
        n.write(header, 0, header.length);
        if (do87 != null) {
            n.write(do87, 0, do87.length);
        }
        if (do97 != null) {
            n.write(do97, 0, do97.length);
        }
        if (do8e == null || !Arrays.equals(mac(ksMac, pad(n.toByteArray())), do8e)) {
            // A broken MAC ends secure messaging, as on a real chip.
            ksEnc = null;
            ksMac = null;
            return SM_DATA_WRONG;
        }
        byte[] plainData = null;
        if (do87 != null) {
            int[] len = berLength(do87, 1);
            byte[] enc = Arrays.copyOfRange(do87, 1 + len[1] + 1, 1 + len[1] + len[0]);
            plainData = unpad(des3(Cipher.DECRYPT_MODE, ksEnc, enc));
        }
        int le = do97 == null ? 0 : do97[do97.length - 1] & 0xFF;
        byte[] answer = execute(apdu[1] & 0xFF, apdu[2], apdu[3], plainData, le);
        byte[] sw = Arrays.copyOfRange(answer, answer.length - 2, answer.length);
        byte[] body = Arrays.copyOf(answer, answer.length - 2);
        increment(ssc);
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        if (body.length > 0) {
            byte[] enc = des3(Cipher.ENCRYPT_MODE, ksEnc, pad(body));
            byte[] value = concat(new byte[]{1}, enc);
            r.write(0x87);
            byte[] l = berEncodeLength(value.length);
            r.write(l, 0, l.length);
            r.write(value, 0, value.length);
        }
        r.write(0x99);
        r.write(2);
        r.write(sw, 0, 2);
        byte[] protectedPart = r.toByteArray();
        byte[] cc = mac(ksMac, pad(concat(ssc, protectedPart)));
        return concat(concat(protectedPart, concat(new byte[]{(byte) 0x8E, 8}, cc)), OK);
    }

    private byte[] execute(int ins, byte p1, byte p2, byte[] data, int le) {
        if (ins == 0xA4 && p1 == 2 && data != null && data.length == 2) {
            selectedFile = files.get(((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
            return selectedFile == null ? FILE_NOT_FOUND : OK;
        }
        if (ins == 0xB0) {
            if (selectedFile == null) {
                return FILE_NOT_FOUND;
            }
            int offset = ((p1 & 0x7F) << 8) | (p2 & 0xFF);
            int count = le == 0 ? 256 : le;
            int end = Math.min(selectedFile.length, offset + count);
            return concat(Arrays.copyOfRange(selectedFile, Math.min(offset, end), end), OK);
        }
        return NOT_SUPPORTED;
    }

    /** Lc data of a short APDU, or null when there is none. */
    private static byte[] commandData(byte[] apdu) {
        if (apdu.length <= 5) {
            return null;
        }
        int lc = apdu[4] & 0xFF;
        return Arrays.copyOfRange(apdu, 5, 5 + lc);
    }

    private static int[] berLength(byte[] b, int at) {
        int first = b[at] & 0xFF;
        if (first < 0x80) {
            return new int[]{first, 1};
        }
        int count = first & 0x7F;
        int value = 0;
        for (int i = 1; i <= count; i++) {
            value = (value << 8) | (b[at + i] & 0xFF);
        }
        return new int[]{value, 1 + count};
    }

    private static byte[] berEncodeLength(int length) {
        if (length < 0x80) {
            return new byte[]{(byte) length};
        }
        if (length < 0x100) {
            return new byte[]{(byte) 0x81, (byte) length};
        }
        return new byte[]{(byte) 0x82, (byte) (length >> 8), (byte) length};
    }

    private static void increment(byte[] counter) {
        for (int i = counter.length - 1; i >= 0; i--) {
            if (++counter[i] != 0) {
                break;
            }
        }
    }

    private static byte[] deriveKey(byte[] seed, int counter) {
        byte[] d = sha1(concat(seed, new byte[]{0, 0, 0, (byte) counter}));
        byte[] k = Arrays.copyOf(d, 16);
        for (int i = 0; i < 16; i++) {
            int b = k[i] & 0xFE;
            k[i] = (byte) (b | (Integer.bitCount(b) % 2 == 0 ? 1 : 0));
        }
        return k;
    }

    private static byte[] des3(int mode, byte[] key16, byte[] data) throws GeneralSecurityException {
        byte[] key = concat(key16, Arrays.copyOf(key16, 8));
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    /** ISO 9797-1 MAC algorithm 3 over padded data with a 16-byte key. */
    private static byte[] mac(byte[] key16, byte[] padded) throws GeneralSecurityException {
        Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key16, 8), "DES"), new IvParameterSpec(new byte[8]));
        byte[] chain = des.doFinal(padded);
        byte[] last = Arrays.copyOfRange(chain, chain.length - 8, chain.length);
        Cipher single = Cipher.getInstance("DES/ECB/NoPadding");
        single.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(key16, 8, 16), "DES"));
        last = single.doFinal(last);
        single.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key16, 8), "DES"));
        return single.doFinal(last);
    }

    private static byte[] pad(byte[] data) {
        int len = (data.length / 8 + 1) * 8;
        byte[] out = Arrays.copyOf(data, len);
        out[data.length] = (byte) 0x80;
        return out;
    }

    private static byte[] unpad(byte[] data) {
        int i = data.length - 1;
        while (i >= 0 && data[i] == 0) {
            i--;
        }
        return Arrays.copyOf(data, Math.max(0, i));
    }

    private static String checkDigit(String s) {
        int[] weights = {7, 3, 1};
        int sum = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int v = c == '<' ? 0 : Character.isDigit(c) ? c - '0' : c - 'A' + 10;
            sum += v * weights[i % 3];
        }
        return String.valueOf(sum % 10);
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
