/*
 * Turns four card operations into ISO 7816-4 command APDUs with class byte 0x00 and sends each one
 * through sendCommand, the single path to the card. sendCommand logs the plain command, wraps it
 * with the injected SecureMessaging when that object reports keys, and sends it over the injected
 * ApduProcessor transport. It unwraps the reply the same way, then turns its status bytes into
 * text through statusMessage and the nested statusWordMessages table. Only the text "Success"
 * (0x90 0x00) lets the response return; every other status becomes a KmcRuntimeException, so both
 * injected fields must be set before any command is sent.
 */
package com.cyvaren.bacauth;

import com.cyvaren.kmc.kut.utilities.KUTLog;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.api.ApduProcessor;
import com.cyvaren.api.ApduTransceiver;
import com.cyvaren.api.SecureMessaging;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.codec.binary.Hex;

/**
 * Builds ISO 7816-4 command APDUs, applies secure messaging when keys are available
 * and maps the returned status words to messages.
 */
public class CardApduProcessor implements ApduTransceiver {

    private static final String TAG = "v";

    private static final byte CLA = 0x00;
    private static final byte INS_SELECT_FILE = (byte) 0xA4;
    private static final byte INS_READ_BINARY = (byte) 0xB0;
    private static final byte INS_GET_CHALLENGE = (byte) 0x84;
    private static final byte INS_INTERNAL_AUTHENTICATE = (byte) 0x88;

    @Inject
    ApduProcessor transport;

    @Inject
    SecureMessaging secureMessaging;

    /**
     * Leaves both injected fields null; CardApduProcessorFactory or
     * CardApduProcessorMembersInjector must fill them before a command is sent.
     */
    @Inject
    public CardApduProcessor() {
    }

    @Override
    public ApduResponse selectFile(byte p1, byte p2, byte[] data, byte le, boolean expectResponse) {
        // Null and empty data both give Lc 0; otherwise Lc is the data length cast to a byte.
        byte lc = (data != null && data.length > 0) ? (byte) data.length : 0;
        ApduCommand sfc = new ApduCommand(CLA, INS_SELECT_FILE, p1, p2, lc, data, le, expectResponse);
        String msg = "Select File";
        return sendCommand(sfc, msg);
    }

    @Override
    public ApduResponse readBinary(byte offset[], byte le, boolean expectResponse) {
        // offset must hold at least two bytes: offset[0] becomes P1 and offset[1] becomes P2, e.g.
        // {0x01, 0x20} gives P1 0x01 and P2 0x20; no data field is sent, so Lc is 0.
        ApduCommand readBin = new ApduCommand(CLA, INS_READ_BINARY, offset[0], offset[1], (byte) 0, null, le, expectResponse);
        String msg = "Read Binary";
        return sendCommand(readBin, msg);
    }

    @Override
    public ApduResponse getChallenge() {
        // P1, P2 and Lc are all zero and Le is 8, so the card is asked for an eight-byte
        // challenge.
        ApduCommand getChallenge = new ApduCommand(CLA, INS_GET_CHALLENGE, (byte) 0x00, (byte) 0x00, (byte) 0x00, null, (byte) 0x08, true);
        String msg = "Get Challenge";
        return sendCommand(getChallenge, msg);
    }

    @Override
    public ApduResponse internalAuthenticate(byte[] data) {
        byte lc = (data != null && data.length > 0) ? (byte) data.length : 0;
        // P1, P2 and Le are fixed at 0x00; Lc follows the same null-or-empty rule as selectFile.
        ApduCommand internalAuth = new ApduCommand(CLA, INS_INTERNAL_AUTHENTICATE, (byte) 0x00, (byte) 0x00, lc, data, (byte) 0x00, true);
        String msg = "Internal Authenticate";
        return sendCommand(internalAuth, msg);
    }

    @Override
    public ApduResponse sendCommand(ApduCommand command, String msg) {
        ApduResponse response;
        boolean success;
        String sw1, sw2;

        try {
            KUTLog.d(TAG, msg);
            KUTLog.i(TAG, "ApduCommand: " + Hex.encodeHexString(command.toBytes()));
            // The plain command is logged before protection, so both the plain and the protected
            // form appear in the log when secure messaging is active.
            if (this.secureMessaging.hasKeys()) {
                command = this.secureMessaging.protect(command);
                KUTLog.i(TAG, "SM ApduCommand: " + Hex.encodeHexString(command.toBytes()));
            }

            // Any exception from the transport or from protect or unprotect, other than a
            // KmcRuntimeException, is wrapped below with KMC_NFC_EXCEPTION.
            response = this.transport.transceive(command);

            // hasKeys is asked again instead of reusing the first answer, so unwrapping follows
            // what the SecureMessaging object reports after the exchange.
            if (this.secureMessaging.hasKeys()) {
                KUTLog.i(TAG, "SM ApduResponse: " + Hex.encodeHexString(response.getRawBytes()));
                response = this.secureMessaging.unprotect(response);
            }

            // Each byte is formatted as "0x" plus two uppercase hex digits, the key form used by
            // statusWordMessages; e.g. SW1 0x6A and SW2 0x82 give "0x6A" and "0x82", which map to
            // "File not found".
            sw1 = String.format("0x%02X", response.getSw1());
            sw2 = String.format("0x%02X", response.getSw2());
            msg = statusMessage(sw1, sw2);
            KUTLog.d(TAG, "msg: " + msg);
            // Warning statuses such as 0x62xx, and 0x61xx with its early return, also fail this
            // check and end in an exception.
            success = msg.equalsIgnoreCase("Success");
        }
        catch (KmcRuntimeException kre) {
            // Rethrown unchanged so an error code already chosen by the transport or secure
            // messaging layer is not replaced by KMC_NFC_EXCEPTION.
            throw kre;
        }
        catch (Exception ex) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, ex);
        }

        if (success) {
            return response;
        } else {
            // The message carries the status text and both formatted bytes, e.g. "File not found,
            // 0x6A, 0x82".
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception(msg + ", " + sw1 + ", " + sw2));
        }
    }

    /**
     * Keys must match the "0x%02X" form built in sendCommand, since lookup uses exact string
     * equality. The one exception is "0xC" under "0x63", which statusMessage uses for any SW2 0xCX.
     */
    Map<String, Map<String, String>> statusWordMessages = new HashMap<String, Map<String, String>>() {
        {
            put("0x62", new HashMap<String, String>() {{
                put("0x00", "No information given");
                put("0x81", "Part of returned data may be corrupted");
                put("0x82", "End of file/record reached before reading Le bytes");
                put("0x83", "Selected file invalidated");
                put("0x84", "FCI not formatted according to ISO7816-4 section 5.1.5");
            }});
            put("0x63", new HashMap<String, String>() {{
                put("0x00", "No information given");
                put("0x81", "File filled up by the last write");
                put("0x82", "Card Key not supported");
                put("0x83", "Reader Key not supported");
                put("0x84", "Plain transmission not supported");
                put("0x85", "Secured Transmission not supported");
                put("0x86", "Volatile memory not available");
                put("0x87", "Non Volatile memory not available");
                put("0x88", "Key number not valid");
                put("0x89", "Key length is not correct");
                put("0xC", "Counter provided by X (valued from 0 to 15) (exact meaning depending on the command)");
            }});
            put("0x65", new HashMap<String, String>() {{
                put("0x00", "No information given");
                put("0x81", "Memory failure");
            }});
            put("0x67", new HashMap<String, String>() {{
                put("0x00", "Wrong length");
            }});
            put("0x68", new HashMap<String, String>() {{
                put("0x00", "No information given");
                put("0x81", "Logical channel not supported");
                put("0x82", "Secure messaging not supported");
            }});
            put("0x69", new HashMap<String, String>() {{
                put("0x00", "No information given");
                put("0x81", "Command incompatible with file structure");
                put("0x82", "Security status not satisfied");
                put("0x83", "Authentication method blocked");
                put("0x84", "Referenced data invalidated");
                put("0x85", "Conditions of use not satisfied");
                put("0x86", "Command not allowed (no current EF)");
                put("0x87", "Expected SM data objects missing");
                put("0x88", "SM data objects incorrect");
            }});
            put("0x6A", new HashMap<String, String>() {{
                put("0x00", "No information given");
                put("0x80", "Incorrect parameters in the data field");
                put("0x81", "Function not supported");
                put("0x82", "File not found");
                put("0x83", "Record not found");
                put("0x84", "Not enough memory space in the file");
                put("0x85", "Lc inconsistent with TLV structure");
                put("0x86", "Incorrect parameters P1-P2");
                put("0x87", "Lc inconsistent with P1-P2");
                put("0x88", "Referenced data not found");
            }});
            put("0x6B", new HashMap<String, String>() {{
                put("0x00", "Wrong parameter(s) P1-P2");
            }});
            put("0x6D", new HashMap<String, String>() {{
                put("0x00", "Instruction code not supported or invalid");
            }});
            put("0x6E", new HashMap<String, String>() {{
                put("0x00", "Class not supported");
            }});
            put("0x6F", new HashMap<String, String>() {{
                put("0x00", "No precise diagnosis");
            }});
            put("0x90", new HashMap<String, String>() {{
                put("0x00", "Success");
            }});
        }
    };

    /**
     * Resolves in a fixed order: first four SW1 values whose text ignores SW2, then the 0x63
     * counter range, then an exact two-level lookup. Anything left, e.g. 0x6A 0x99, yields
     * "Unknown error - 0x6A - 0x99".
     */
    private String statusMessage(String sw1, String sw2) {
        if (sw1.equals("0x61")) return "SW2 indicates the number of response bytes still available";
        if (sw1.equals("0x64")) return "State of non-volatile memory unchanged (SW2=00, other values are RFU)";
        if (sw1.equals("0x66")) return "Reserved for security-related issues (not defined in this part of ISO/IEC 7816)";
        if (sw1.equals("0x6C")) return "Wrong length Le: SW2 indicates the exact length";
        // Runs before the exact lookup because the 0x63 table has no keys from "0xC0" to "0xCF";
        // e.g. 0x63 0xC3 returns the counter text.
        if (sw1.equals("0x63") && sw2.startsWith("0xC")) return statusWordMessages.get(sw1).get("0xC");
        // The outer get guards against an SW1 missing from the table, and the inner get against an
        // unlisted SW2 under a known SW1.
        if (statusWordMessages.get(sw1) != null &&
                statusWordMessages.get(sw1).get(sw2) != null) {
            return statusWordMessages.get(sw1).get(sw2);
        }
        return "Unknown error - " + sw1 + " - " + sw2;
    }
}
