/*
 * Reads OCRA timing and format details from a slot's stored suite string or attributes for
 * OcraProvider. It parses the T field into seconds, reads a stored step with a 60-second default,
 * tests for 'c' and 't' fields, and formats an OTP into delimited groups.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.AttributeList;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.dataModel.SecureDecimal;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.util.Objects;

public class OcraTimeSupport implements StringFormatter {
    /**
     * For a suite ending in "t30s" the text after the last 't' is "30s", giving 30; "t1m" gives 60
     * and "t2h" gives 7200. An unknown unit letter keeps the 60-second default.
     */
    static long parseTimeStep( AttributeList store) throws TokenBaseException {
        long timeStep = 60L;
        SecretCharBuffer token = new SecretCharBuffer(
            store.getValue(TokenConstants.Attributes.tokenAttribute.getStorage()));
        // the step follows the last 't' as a number and a unit of s, m or h
        int last = token.toLowerCase().lastIndexOf('t');
        if (last != -1) {
            SecretCharBuffer suffix = token.substring(last + 1, token.length())
                    .toLowerCase();
            SecretCharBuffer str = suffix.substring(0, suffix.length() - 1);
            int step = new SecureDecimal(str).toInt();
            char signum = suffix.charAt(suffix.length() - 1);
            switch (signum) {
                case 's':
                    timeStep = (long)step;
                    break;
                case 'm':
                    timeStep = (long)(step * 60);
                    break;
                case 'h':
                    timeStep = (long)(step * 3600);
                    break;
            }
        }
        return timeStep;
    }

    @Override
    public String format(String otp, char delimeter, int sz) {
		Objects.requireNonNull(otp, "input == null");
		if (sz <= 0) {
			throw new IllegalArgumentException("Step must be greater than zero!");
		}
		int length = otp.length();

        StringBuilder dst = new StringBuilder();
		for (int i = 0; i < length; i += sz) {
			dst.append(otp.substring(i, Math.min(i + sz, length)));
			dst.append(delimeter);
		}
		dst.deleteCharAt(dst.length() - 1);
		return dst.toString();
    }

    /**
     * Uses the stored step attribute when present, otherwise 60 seconds; unlike parseTimeStep it
     * ignores the suite string.
     */
    static long getTimeStep( AttributeList store) throws TokenBaseException {
        SecretCharBuffer timeStepAttribute = TokenConstants.Attributes.timeStepAttribute;
        long timeStep = store.getValue(timeStepAttribute.getStorage()) != null ? store.getValue(timeStepAttribute.getStorage()).toLong() : 60L;
        return timeStep;
    }

    /**
     * True when the suite after its first ':' contains 'c', which OcraProvider uses to decide
     * whether to advance the counter.
     */
    static boolean hasChallengeFormat( AttributeList store) throws TokenBaseException {
        SecretCharBuffer token = new SecretCharBuffer(
            store.getValue(TokenConstants.Attributes.tokenAttribute.getStorage()));
        return token.substring(token.indexOf(':', 0) + 1, token.length())
            .toLowerCase().indexOfLower('c', 0) != -1;
    }

    static boolean hasTimestampFormat( AttributeList store) throws TokenBaseException {
        SecretCharBuffer token = new SecretCharBuffer(
                store.getValue(TokenConstants.Attributes.tokenAttribute.getStorage()));
        // True when the suite part after the last ':' contains 't'.
        return token.substring(token.lastIndexOf(':') + 1, token.length())
        	.toLowerCase().indexOfLower('t', 0) != -1;
    }
}
