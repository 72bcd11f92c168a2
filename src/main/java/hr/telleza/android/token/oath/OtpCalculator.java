/*
 * Static helpers for HOTP-style codes. generateHotp runs HMAC-SHA1 over the big-endian counter,
 * takes four bytes at a dynamic or fixed offset and reduces them to the requested digits. It can
 * append a check digit from computeChecksum. hmacSha1 delegates to OcraAlgorithm.computeHmac.
 */
package hr.telleza.android.token.oath;

import hr.telleza.android.utils.SecureCharSequence;

public abstract class OtpCalculator {

	/**
	 * Each digit doubled and reduced to one digit, indexed by the digit; for example, 7 gives 14,
	 * and 1 + 4 = 5.
	 */
	private static final int[] DBL = new int[] { 0, 2, 4, 6, 8, 1, 3, 5, 7, 9 };

	/**
	 * Powers of ten up to 10^8, so the digit count must be 0 to 8.
	 */
	private final static int[] vals10 = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, };

	/**
	 * Walks the lowest digits from the right and doubles every other one, starting with the
	 * rightmost. It returns the digit that makes the sum a multiple of 10; for example, 1234 with
	 * 4 digits gives 8 + 3 + 4 + 1 = 16, so the result is 4.
	 */
	public static int computeChecksum(long l, int after) {
		boolean b = true;
		int sum = 0;
		while (after-- > 0) {
			int x = (int) (l % 10);
			l /= 10;
			if (b) {
				x = DBL[x];
			}
			b = !b;
			sum += x;
		}
		sum %= 10;
		if (sum > 0) {
			sum = 10 - sum;
		}
		return sum;
	}

	public static SecureCharSequence generateHotp(byte[] secret, long counter, int after, boolean checksum, int attempt) {
		// The output width is one more than the digit count when a check digit is appended.
		int sz = checksum ? after + 1 : after;

		final byte[] CNT = new byte[8];
		// Counter as 8 bytes, most significant first.
		for (int idx = 7; idx >= 0; idx--) {
			CNT[idx] = (byte) (counter & 0xff);
			counter >>= 8;
		}

		byte[] hmac_result = hmacSha1(secret, CNT);
		// Dynamic truncation: the low four bits of the last HMAC byte pick an offset from 0 to 15.
		int offset = hmac_result[hmac_result.length - 1] & 0xF;
		// a fixed offset is used only when it lies inside the HMAC result
		if (attempt >= 0 && attempt < hmac_result.length - 4) {
			offset = attempt;
		}
		// The top bit is masked so the 31-bit value is non-negative before the modulo; for
		// example, with 6 digits the last six decimal digits are kept.
		int code = (((hmac_result[offset] & 0x7f) << 24) | ((hmac_result[offset + 1] & 0xff) << 16)
				| ((hmac_result[offset + 2] & 0xff) << 8) | (hmac_result[offset + 3] & 0xff))
				% vals10[after];

		if (checksum) {
			int chk = computeChecksum(code, after);
			int f = 10;
			code *= f;
			code += chk;
		}
		// Leading zeros are lost by the int, so the result is left-padded with '0' up to sz.
		SecureCharSequence res = SecureCharSequence.ofInt(code);
		if (res.length() < sz) {
			res.padLeft('0', sz - res.length());
		}

		return res;
	}

	public static byte[] hmacSha1(byte[] key, byte[] value) {
		return OcraAlgorithm.computeHmac("HmacSHA1", key, value);
	}

}
