/*
 * Holds a card master key and related card fields as byte arrays, and persists them through
 * Externalizable. An instance is built either from all values at once or from an ObjectInput
 * through readExternal. readExternal must read in exactly the order writeExternal writes: a
 * leading placeholder array, the master key, three fields as hex strings via writeUTF, four
 * length-prefixed raw arrays, then the minimum IAD length. Getters hand out the stored arrays
 * themselves, so clear, which zeroes and drops every array, also blanks the arrays callers still
 * hold.
 */
package hr.telleza.android.token.cap;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.utils.HexUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

public class CapCardData implements Externalizable {

	private byte[]	_cardMasterKey;
	private byte[]	_primaryAccountNumber;
	private byte[]	_panSequenceNumber;
	private byte[]	_terminalVerificationResults;

	private byte[]	_applicationInterchangeProfile;
	private byte[]	_issuerAuthenticationFlag;

	private byte[]	_issuerApplicationData;
	private byte[]	_issuerProperietaryBitmap;
	private int			_minIadLength;

	/**
	 * Placeholder that writeExternal writes first; the constructor gives it one byte, while
	 * readExternal discards the stored bytes and sets an empty array instead.
	 */
	private byte[]	buf;

	/**
	 * Keeps the caller's arrays by reference without copying, so later changes to them, or a call
	 * to clear, are seen on both sides.
	 */
	CapCardData(byte[] cardMasterKey, byte[] primaryAccountNumber, byte[] panSequenceNumber,
			byte[] terminalVerificationResults, byte[] applicationInterchangeProfile, byte[] issuerAuthenticationFlag, byte[] issuerApplicationData,
			byte[] issuerProperietaryBitmap, int minIadLength) {
		_cardMasterKey = cardMasterKey;
		_primaryAccountNumber = primaryAccountNumber;
		_panSequenceNumber = panSequenceNumber;
		_terminalVerificationResults = terminalVerificationResults;
		_applicationInterchangeProfile = applicationInterchangeProfile;
		_issuerAuthenticationFlag = issuerAuthenticationFlag;
		_issuerApplicationData = issuerApplicationData;
		_issuerProperietaryBitmap = issuerProperietaryBitmap;
		_minIadLength = minIadLength;

		buf = new byte[1];
	}

	/**
	 * Restores every field from the stream; ClassNotFoundException is rethrown as IOException
	 * carrying only its message.
	 */
	CapCardData(ObjectInput in) throws IOException {
		try {
			readExternal(in);
		} catch (ClassNotFoundException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Reads a 4-byte length and then exactly that many bytes; readFully throws EOFException if the
	 * stream ends early, and a negative length fails at allocation.
	 */
	private byte[] readByteArray(ObjectInput in) throws IOException {
		int len = in.readInt();
		byte[] b = new byte[len];
		in.readFully(b, 0, b.length);
		return b;
	}

	/**
	 * Writes the length prefix that readByteArray expects; a null array fails here, so
	 * writeExternal needs every array set and cannot run after clear.
	 */
	private void writeByteArray(ObjectOutput out, byte[] b) throws IOException {
		out.writeInt(b.length);
		out.write(b);
	}

	public byte[] getApplicationInterchangeProfile() {
		return _applicationInterchangeProfile;
	}

	public byte[] getCardMasterKey() {
		return _cardMasterKey;
	}

	public byte[] getIssuerApplicationDataPayload() {
		// Takes the bytes from index 2 up to the smaller of minIadLength and the data length.
		// Example: an 18-byte IAD with minIadLength 10 gives len 8 and copies indexes 2 to 9. A
		// minimum below 2 makes len negative.
		int len = Math.min(_minIadLength, _issuerApplicationData.length) - 2;
		byte[] result = new byte[len];
		System.arraycopy(_issuerApplicationData, 2, result, 0, len);
		return result;
	}

	public byte[] getIssuerApplicationData() {
		return _issuerApplicationData;
	}

	public byte[] getIssuerAuthenticationFlag() {
		return _issuerAuthenticationFlag;
	}

	public byte[] getIssuerProprietaryBitmap() {
		return _issuerProperietaryBitmap;
	}

	public int getMinIadLength() {
		return _minIadLength;
	}

	public byte[] getPanSequenceNumber() {
		return _panSequenceNumber;
	}

	public byte[] getPrimaryAccountNumber() {
		return _primaryAccountNumber;
	}

	public byte[] getTerminalVerificationResults() {
		return _terminalVerificationResults;
	}

	/**
	 * Overwrites each array with zeros before dropping it, so any other holder of the same array
	 * sees zeros too; the null checks make a second call do nothing.
	 */
	public void clear() {
		if (buf != null) {
			Arrays.fill(buf, (byte) 0x00);
			buf = null;
		}

		if (_cardMasterKey != null) {
			Arrays.fill(_cardMasterKey, (byte) 0x00);
			_cardMasterKey = null;
		}

		if (_primaryAccountNumber != null) {
			Arrays.fill(_primaryAccountNumber, (byte) 0x00);
			_primaryAccountNumber = null;
		}

		if (_panSequenceNumber != null) {
			Arrays.fill(_panSequenceNumber, (byte) 0x00);
			_panSequenceNumber = null;
		}

		if (_terminalVerificationResults != null) {
			Arrays.fill(_terminalVerificationResults, (byte) 0x00);
			_terminalVerificationResults = null;
		}

		if (_applicationInterchangeProfile != null) {
			Arrays.fill(_applicationInterchangeProfile, (byte) 0x00);
			_applicationInterchangeProfile = null;
		}

		if (_issuerAuthenticationFlag != null) {
			Arrays.fill(_issuerAuthenticationFlag, (byte) 0x00);
			_issuerAuthenticationFlag = null;
		}

		if (_issuerApplicationData != null) {
			Arrays.fill(_issuerApplicationData, (byte) 0x00);
			_issuerApplicationData = null;
		}

		if (_issuerProperietaryBitmap != null) {
			Arrays.fill(_issuerProperietaryBitmap, (byte) 0x00);
			_issuerProperietaryBitmap = null;
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads and discards the placeholder written first, which keeps the stream position in
		// step with writeExternal.
		readByteArray(in);
		buf = new byte[0];
		_cardMasterKey = readByteArray(in);
		// These three fields were written as hex strings and are converted back to bytes here.
		_primaryAccountNumber = HexUtils.fromHex(in.readUTF());
		_panSequenceNumber = HexUtils.fromHex(in.readUTF());
		_terminalVerificationResults = HexUtils.fromHex(in.readUTF());
		_applicationInterchangeProfile = readByteArray(in);
		_issuerAuthenticationFlag = readByteArray(in);
		_issuerApplicationData = readByteArray(in);
		_issuerProperietaryBitmap = readByteArray(in);
		_minIadLength = in.readInt();
	}

	@Override
	public String toString() {
		// Prints every field, including the master key, only when debug output is enabled;
		// otherwise it falls back to Object's identity string.
		if (AppConfig2.debugEnabled) {
			StringBuffer sb = new StringBuffer();
			sb.append("  _cardMasterKey " + HexUtils.toHex(_cardMasterKey) + "\n");
			sb.append("  _primaryAccountNumber " + HexUtils.toHex(_primaryAccountNumber) + "\n");
			sb.append("  _panSequenceNumber " + HexUtils.toHex(_panSequenceNumber) + "\n");
			sb.append("  _terminalVerificationResults " + HexUtils.toHex(_terminalVerificationResults) + "\n");

			sb.append("  _applicationInterchangeProfile " + HexUtils.toHex(_applicationInterchangeProfile) + "\n");
			sb.append("  _issuerAuthenticationFlag " + HexUtils.toHex(_issuerAuthenticationFlag) + "\n");

			sb.append("  _issuerApplicationData " + HexUtils.toHex(_issuerApplicationData) + "\n");
			sb.append("  _issuerProperietaryBitmap " + HexUtils.toHex(_issuerProperietaryBitmap) + "\n");
			sb.append("  _minIadLength " + _minIadLength + "\n");
			return sb.toString();
		}
		return super.toString();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// This field order is the stored format and must match readExternal step for step.
		writeByteArray(out, buf);
		writeByteArray(out, _cardMasterKey);
		out.writeUTF(HexUtils.toHex(_primaryAccountNumber));
		out.writeUTF(HexUtils.toHex(_panSequenceNumber));
		out.writeUTF(HexUtils.toHex(_terminalVerificationResults));
		writeByteArray(out, _applicationInterchangeProfile);
		writeByteArray(out, _issuerAuthenticationFlag);
		writeByteArray(out, _issuerApplicationData);
		writeByteArray(out, _issuerProperietaryBitmap);
		out.writeInt(_minIadLength);
	}
}
