/*
 * Pads a byte array in place or into a larger copy using ISO 7816 style: a 0x80 marker at offset,
 * then zeros to the end.
 */
package hr.telleza.android.crypto.paddings;

public class Iso7816Padding extends Padding {

	private int blockSize = 0;
	private boolean padWhenFull = false;

	public Iso7816Padding(final int blockSize, final boolean padWhenFull) {
		this.blockSize = blockSize;
		this.padWhenFull = padWhenFull;
	}

	public byte[] pad(byte[] data, int offset) {
		if (data.length == offset && !padWhenFull && data.length % blockSize == 0)
			return data;
		// Because && binds tighter than ||, this grows the array whenever its length is not a
		// block multiple. Example: length 10, block 8 gives 16 bytes; full length 16 with
		// padWhenFull gives 24.
		if (data.length == offset && padWhenFull || data.length % blockSize != 0) {
			byte[] newData = new byte[(data.length / blockSize + 1) * blockSize];
			System.arraycopy(data, 0, newData, 0, data.length);
			data = newData;
		}
		// put 0x80 at offset, and fill the rest with 0
		data[offset] = (byte) 0x80;
		for (int i = offset + 1; i < data.length; i++)
			data[i] = 0x00;
		return data;
	}

}
