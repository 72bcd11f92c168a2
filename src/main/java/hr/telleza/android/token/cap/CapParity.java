package hr.telleza.android.token.cap;

public abstract class CapParity {

	/**
	 * Sets bit 0 so each byte holds an odd number of ones. For example, 0x03 becomes 0x02.
	 */
	public static void applyOddParity(byte[] array) {
		for (int i = 0; i < array.length; ++i) {
			int current = (array[i] & 255) >> 1;

			int parity;
			for (parity = 0; current > 0; current >>= 1) {
				if ((current & 1) != 0) {
					parity ^= 1;
				}
			}

			if (parity != 0) {
				array[i] = ((byte) (array[i] & 254));
			} else {
				array[i] = ((byte) (array[i] | 1));
			}
		}

	}
}
