package hr.telleza.android.token.cap;

import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.crypto.CryptoUtils;
import hr.telleza.android.crypto.paddings.Iso7816Padding;
import hr.telleza.android.token.BaseToken;
import hr.telleza.android.token.TokenException;
import hr.telleza.android.utils.ArrayUtils2;
import hr.telleza.android.utils.ByteArray;
import hr.telleza.android.utils.HexUtils;
import hr.telleza.android.utils.SecureCharSequence;

import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CapToken extends BaseToken {

	private static final byte[] ZERO_IV = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
	private static final byte[] ZERO_BLOCK = new byte[16];
	/**
	 * Starts at 0, so the first generated code uses ATC 1.
	 */
	private int atcValue = 0;
	private CapCardData capData;
	private TransactionData transactionData;

	/**
	 * Only fixed card data is read here. The ATC comes separately through
	 * getVolatileDataSerializer.
	 */
	public CapToken(final ObjectInput in) throws IOException, ClassNotFoundException {
		super(in);
		this.transactionData = new TransactionData();
		this.getFixedDataSerializer().readExternal(in);
	}

	/**
	 * Left-pads the hex ATC to four digits, so 26 gives "001a" and bytes {0x00, 0x1A}. Past 65535
	 * more than two bytes come back.
	 */
	private byte[] atcBytes() {
		final String hexATC = Integer.toHexString(this.getAtcValue());
		final String firstHexBlock = "0000".substring(0, Math.max(0, 4 - hexATC.length())) + hexATC;
		return HexUtils.fromHex(firstHexBlock);
	}

	/**
	 * Walks the mask from its last byte to its first and each byte from low bit to high. Every set
	 * mask bit copies the matching input bit into the next result bit. Mask {0x05} with input
	 * {0x04} gives 2. A selected one bit at index 32 or above gives EMPTY.
	 */
	private static SecureCharSequence compress(final byte[] holderAuthResult, final byte[] mask) {
		try {
			long compressedToken = 0L;
			int bitIndex = 0;

			for (int i = mask.length - 1; i >= 0; --i) {
				int currentMaskByte = mask[i] & 255;

				for (int j = 1; currentMaskByte >= j; j <<= 1) {
					if ((currentMaskByte & j) != 0) {
						if ((holderAuthResult[i] & j) != 0) {
							if (bitIndex >= 32) {
								return SecureCharSequence.EMPTY;
							}

							compressedToken |= 1L << bitIndex;
						}

						++bitIndex;
						currentMaskByte ^= j;
					}
				}
			}

			if (AppConfig2.debugEnabled) {
				Log.v("CAPTOKEN", "compressedToken: " + compressedToken + "\nLong(compressedToken).toString(): " + Long.valueOf(compressedToken)
					.toString());
			}

			return SecureCharSequence.ofLong(compressedToken);
		} finally {
			// The input is always zeroed, including on the EMPTY return.
			Arrays.fill(holderAuthResult, (byte) 0);
		}

	}

	/**
	 * In mock mode the counter stays fixed, so repeated calls reuse one ATC.
	 */
	private void increaseAtc() {
		if (AppConfig2.mockEnabled) {
			return;
		}

		if (AppConfig2.debugEnabled) {
			Log.d("CAPTOKEN", "increaseAtcValue from " + this.atcValue + " to " + (this.atcValue + 1));
		}

		this.atcValue = this.atcValue + 1;
	}

	private static byte[] encryptDesMac(final byte[] key, final byte[] data) {
		return encryptDesCbc(key, data, 0, data.length);
	}

	/**
	 * Returns only the last 8-byte block of DES-CBC with a zero IV over data[offset, offset+len).
	 * len must be a multiple of 8. Any failure is logged and gives null.
	 */
	public static byte[] encryptDesCbc(final byte[] key, final byte[] data, final int offset, final int len) {
		byte[] encryptedData = null;
		int currentOffset = key.length;
		int currentLength = data.length;

		try {
			SecretKeySpec desKey = new SecretKeySpec(key, "DES");
			IvParameterSpec IV = new IvParameterSpec(ZERO_IV);
			Cipher desCipher = Cipher.getInstance("DES/CBC/NoPadding");
			desCipher.init(Cipher.ENCRYPT_MODE, desKey, IV);
			encryptedData = desCipher.doFinal(data, offset, len);
			byte[] mac = new byte[8];
			System.arraycopy(encryptedData, encryptedData.length - mac.length, mac, 0, mac.length);
			return mac;
		} catch (Exception e) {
			Log.e("CAPTOKEN", e.getMessage(), e);
			return null;
		}
	}

	/**
	 * For data longer than 8 bytes, this runs a single-DES CBC pass with the first key half over
	 * all but the last block. It then XORs in the last block and 3DES-encrypts that one block with
	 * the expanded key. Data must be a multiple of 8 bytes.
	 */
	private static byte[] tripleDesMac(final byte[] key, byte[] data) {
		byte[] encryptedData = null;
		final int currentOffset = key.length;
		final int currentLength = data.length;
		byte[] desKey;
		if (data.length > 8) {
			desKey = new byte[8];
			System.arraycopy(key, 0, desKey, 0, desKey.length);
			encryptedData = encryptDesCbc(desKey, data, 0, data.length - desKey.length);

			for (int i = 0; i < desKey.length; ++i) {
				encryptedData[i] ^= data[data.length - desKey.length + i];
			}

			data = encryptedData;
		}

		desKey = expandKey(key);

		try {
			if (AppConfig2.debugEnabled) {
				Log.v("CAPTOKEN", "data: " + ByteArray.toHex(data));
			}

			SecretKeySpec keySpec = new SecretKeySpec(desKey, "DESede");
			Cipher desCipher = Cipher.getInstance("DESede/ECB/NoPadding");
			desCipher.init(Cipher.ENCRYPT_MODE, keySpec);
			encryptedData = desCipher.doFinal(data);
			return encryptedData;
		} catch (Exception e) {
			Log.e("CAPTOKEN", e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Byte 7 gets the digit and byte 15 gets the digit XOR 0xF0. Digit 3 flips byte 7 by 0x03 and
	 * byte 15 by 0xF3. Only the first 16 output bytes are kept.
	 */
	private static byte[] encryptCounterBlock(final byte[] key, final byte[] counterBlock, final int counterValue, final int base) {
		final byte[] inBlock = new byte[16];
		System.arraycopy(counterBlock, 0, inBlock, 0, inBlock.length);
		final int counterValueMod = counterValue % base;
		inBlock[7] = ((byte) (inBlock[7] ^ counterValueMod));
		inBlock[15] = ((byte) (counterValueMod ^ 240 ^ inBlock[15]));
		final byte[] tripleDesKey = expandKey(key);
		final byte[] counterBlockEncrypted = new byte[16];

		try {
			final SecretKeySpec keySpec = new SecretKeySpec(tripleDesKey, "DESede");
			final Cipher desCipher = Cipher.getInstance("DESede");
			desCipher.init(Cipher.ENCRYPT_MODE, keySpec);
			final byte[] tmp = desCipher.doFinal(inBlock);
			System.arraycopy(tmp, 0, counterBlockEncrypted, 0, counterBlockEncrypted.length);
			return counterBlockEncrypted;
		} catch (Exception e) {
			Log.e("CAPTOKEN", e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Pads to a multiple of 8 bytes, as the NoPadding ciphers in tripleDesMac require.
	 */
	private static byte[] doubleDesMac(final byte[] sessionKey, final byte[] data) {
		if (AppConfig2.debugEnabled) {
			Log.v("CAPTOKEN", "data: " + ByteArray.toHex(data));
		}

		final Iso7816Padding pad = new Iso7816Padding(8, true);
		final byte[] paddedData = pad.pad(data, data.length);
		return tripleDesMac(sessionKey, paddedData);
	}

	/**
	 * Each element is followed by an F nibble, and a trailing odd nibble is dropped. {"123"} gives
	 * 0x12 0x3F and {"12"} gives 0x12. Elements must be hex digits.
	 */
	private static byte[] packDataElements(final String[] dataElements) {
		final StringBuffer sb = new StringBuffer();

		for (int i = 0; i < dataElements.length; ++i) {
			sb.append(dataElements[i]);
			sb.append('F');
		}

		int len = sb.length();
		if (len % 2 == 1) {
			sb.setLength(len - 1);
		}

		return HexUtils.fromHex(sb.toString());
	}

	private static byte[] encryptDataList(final byte[] sessionKey, final String[] dataElements) {
		final Iso7816Padding pad = new Iso7816Padding(8, true);
		final byte[] packedDataElements = packDataElements(dataElements);
		final byte[] paddedData = pad.pad(packedDataElements, packedDataElements.length);
		return encryptDesMac(sessionKey, paddedData);
	}

	/**
	 * Turns a 16-byte key K1|K2 into the 24-byte K1|K2|K1 form DESede needs. key must hold at
	 * least 16 bytes.
	 */
	private static byte[] expandKey(final byte[] key) {
		final byte[] desKey = new byte[24];
		System.arraycopy(key, 0, desKey, 0, 16);
		System.arraycopy(key, 0, desKey, 16, 8);
		return desKey;
	}

	/**
	 * un is brought to 4 bytes. The TransactionData lengths 8 and 4 act as ATC digit count and
	 * digit base.
	 */
	private byte[] buildCryptogramData(final byte[] amntAuth, final byte[] ttc, final byte[] tcc, final byte[] trd, final byte[] tt,
									   final byte[] un, final String[] tds) {

		if (AppConfig2.debugEnabled) {
			Log.v("CAPTOKEN", "amountAuthorized: " + ByteArray.toHex(amntAuth) + "\nterminalCountryCode: " + ByteArray.toHex(ttc));
			Log.v("CAPTOKEN", "currencyCode: " + ByteArray.toHex(tcc) + "\ntransactionDate: " + ByteArray.toHex(trd));
			Log.v("CAPTOKEN", "transactionType: " + ByteArray.toHex(tt) + "\nunpredictableNumber: " + ByteArray.toHex(un));
			Log.v("CAPTOKEN", "tds: " + ArrayUtils2.arrayToString(tds));
		}
		return CapToken.computeAuthCode(
			transactionData.getAtcLength(),
			transactionData.getTrxDataLength(),
			capData.getCardMasterKey(),
			capData.getPrimaryAccountNumber(),
			capData.getPanSequenceNumber(),
			amntAuth,
			transactionData.getOtherAmount(),
			ttc,
			capData.getTerminalVerificationResults(),
			tcc,
			trd,
			tt,
			padOrTrim(un, 4, true),
			capData.getApplicationInterchangeProfile(),
			atcBytes(),
			capData.getIssuerApplicationDataPayload(),
			tds);
	}

	/**
	 * An array already of the required length is returned as is. A shorter one is zero-filled at
	 * the front when right-aligned.
	 */
	private byte[] padOrTrim(final byte[] val, final int requiredLength, final boolean isRightAligned) {
		if (val.length == requiredLength) {
			return val;
		} else {
			final byte[] result = new byte[requiredLength];
			if (isRightAligned) {
				System.arraycopy(val, 0, result, result.length - val.length, val.length);
			} else {
				System.arraycopy(val, 0, result, 0, val.length);
			}

			return result;
		}
	}

	private static byte[] deriveSessionKey(final int atcLength, final int formFactor, final byte[] cardMasterKey, final int atcValue) {
		return generateSessionKey(atcLength, formFactor, ZERO_BLOCK, cardMasterKey, atcValue);
	}

	/**
	 * Writes ctrValue in base formFactor into atcLength digits, most significant first. With 8
	 * digits in base 4, ATC 26 gives [0,0,0,0,0,1,2,2]. ctrValue must stay below 4^8 = 65536 or
	 * digitIndex goes negative.
	 */
	private static byte[] generateSessionKey(final int atcLength, final int formFactor, final byte[] initialValue, final byte[] cardMasterKey, int ctrValue) {
		int[] ctrValues = new int[atcLength];

		int digitIndex;
		for (digitIndex = atcLength; ctrValue > 0; ctrValue /= formFactor) {
			ctrValues[--digitIndex] = ctrValue % formFactor;
		}

		// each level key is derived with the level above it as key and the level above that as data
		byte[] grandparentKey = initialValue;
		byte[] parentKey = cardMasterKey;
		int level;
		for (level = 0; level < atcLength - 1; ++level) {
			final byte[] childKey = encryptCounterBlock(parentKey, grandparentKey, ctrValues[level], formFactor);
			grandparentKey = parentKey;
			parentKey = childKey;
		}

		// The last level is XORed with its grandparent and then given odd parity, so it is usable
		// as a DES key.
		byte[] sessionKey = encryptCounterBlock(parentKey, grandparentKey, ctrValues[level], formFactor);

		for (int i = 0; i < 16; ++i) {
			sessionKey[i] = ((byte) (sessionKey[i] ^ grandparentKey[i]));
		}

		CapParity.applyOddParity(sessionKey);
		return sessionKey;
	}

	private static byte[] computeCryptogram(final int atcLength, final int formFactor, final byte[] cardMasterKey, final byte[] PAN,
											final byte[] panSequence, final byte[] authAmount, final byte[] otherAmount, final byte[] trnTerminalCC,
											final byte[] TVR, final byte[] trnCC, final byte[] trnDate, final byte[] trnType, final byte[] unpredictableNumber,
											final byte[] AIP, final byte[] ATC, final byte[] ISD) {
		// The ATC is read as a big-endian 16-bit value from its first two bytes.
		byte[] sessionKey = deriveSessionKey(atcLength, formFactor, cardMasterKey, (ATC[0] & 255) << 8 | ATC[1] & 255);
		final ByteArrayOutputStream cryptogramData = new ByteArrayOutputStream();

		// The field order defines the MAC input, so reordering changes every code.
		// ByteArrayOutputStream never throws the IOException declared by write(byte[]).
		try {
			cryptogramData.write(authAmount);
			cryptogramData.write(otherAmount);
			cryptogramData.write(trnTerminalCC);
			cryptogramData.write(TVR);
			cryptogramData.write(trnCC);
			cryptogramData.write(trnDate);
			cryptogramData.write(trnType);
			cryptogramData.write(unpredictableNumber);
			cryptogramData.write(AIP);
			cryptogramData.write(ATC);
			cryptogramData.write(ISD);
		} catch (IOException e) {
		}

		return doubleDesMac(sessionKey, cryptogramData.toByteArray());
	}

	private static byte[] computeAuthCode(final int atcLength, final int formFactor, final byte[] cardMasterKey, final byte[] PAN,
										  final byte[] panSequence, final byte[] authAmount, final byte[] otherAmount, final byte[] trnTerminalCC, final byte[] TVR, final byte[] trnCC, final byte[] trnDate, final byte[] trnType,
										  final byte[] unpredictableNumber, final byte[] AIP, final byte[] ATC, final byte[] ISD, final String[] TDS) {
		byte[] authCode = computeCryptogram(
			atcLength,
			formFactor,
			cardMasterKey,
			PAN,
			panSequence,
			authAmount,
			otherAmount,
			trnTerminalCC,
			TVR,
			trnCC,
			trnDate,
			trnType,
			unpredictableNumber,
			AIP,
			ATC,
			ISD);
		// With data elements, the 8-byte cryptogram gets odd parity and becomes the DES key that
		// MACs the packed elements. Without them, the cryptogram is returned as is.
		if (TDS != null && TDS.length != 0) {
			if (AppConfig2.debugEnabled) {
				Log.v("CAPTOKEN", "ac: " + ByteArray.toHex(authCode));
			}

			CapParity.applyOddParity(authCode);
			if (AppConfig2.debugEnabled) {
				Log.v("CAPTOKEN", "ac after parity: " + ByteArray.toHex(authCode));
			}

			return encryptDataList(authCode, TDS);
		} else {
			return authCode;
		}
	}

	/**
	 * The buffer holds the PSN byte if flagged, then 0x80, two ATC bytes, the 8-byte cryptogram
	 * and the first 8 IAD bytes. The bitmap must be at least 19 bytes long, or 20 with the PSN.
	 */
	private SecureCharSequence generateOtp(final byte[] authCode, final byte[] atcBytes) {
		if (AppConfig2.debugEnabled) {
			Log.v("CAPTOKEN", "cryptogram: " + ByteArray.toHex(authCode) + "\natcBytes: " + ByteArray.toHex(atcBytes));
		}

		final byte[] iadBitmap = this.capData.getIssuerProprietaryBitmap();
		final byte[] holderAuthResults = new byte[iadBitmap.length];
		int offset = 0;
		// the PAN sequence number leads when the issuer authentication flag asks for it
		if ((this.capData.getIssuerAuthenticationFlag()[0] & 64) != 0) {
			holderAuthResults[0] = this.capData.getPanSequenceNumber()[0];
			++offset;
		}

		holderAuthResults[offset] = -128;
		System.arraycopy(atcBytes, 0, holderAuthResults, offset + 1, 2);
		System.arraycopy(authCode, 0, holderAuthResults, offset + 3, 8);
		// The cryptogram is wiped once it has been copied into the buffer.
		Arrays.fill(authCode, (byte) 0);
		offset += 11;
		System.arraycopy(this.capData.getIssuerApplicationData(), 0, holderAuthResults, offset, 8);
		// ignore remaining
		this.capData.getMinIadLength();
		return compress(holderAuthResults, iadBitmap);
	}

	protected SecureCharSequence generateDefaultCode() {
		// The ATC is raised before the cryptogram, so the cryptogram and the OTP use the same new
		// value.
		increaseAtc();

		final byte[] cryptogram = buildCryptogramData(
			this.transactionData.getAmountAuthorized(),
			this.transactionData.getTerminalCountryCode(),
			this.transactionData.getCurrencyCode(),
			this.transactionData.getTransactionDate(),
			this.transactionData.getTransactionType(),
			this.transactionData.getUnpredictableNumber(),
			null);
		final byte[] atcBytes = this.atcBytes();

		return generateOtp(cryptogram, atcBytes);
	}

	protected SecureCharSequence generateCodeWithDataInternal(final String[] dataElements) {
		increaseAtc();
		final byte[] cryptogram = buildCryptogramData(
			this.transactionData.getAmountAuthorized(),
			this.transactionData.getTerminalCountryCode(),
			this.transactionData.getCurrencyCode(),
			this.transactionData.getTransactionDate(),
			this.transactionData.getTransactionType(),
			this.transactionData.getUnpredictableNumber(),
			dataElements);
		final byte[] atcBytes = this.atcBytes();
		return generateOtp(cryptogram, atcBytes);
	}

	@Override
	public SecureCharSequence generateCodeWithData(final String data) {
		return generateCodeWithDataInternal(new String[]{data});
	}

	@Override
	public SecureCharSequence generateCode() {
		return generateDefaultCode();
	}

	/**
	 * Writes type tag 1 before the card data, and a read with any other tag throws TokenException
	 * carrying that tag. An existing capData is refilled in place.
	 */
	@Override
	public Externalizable getFixedDataSerializer() {
		return new Externalizable() {

			@Override
			public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
				if (AppConfig2.debugEnabled) {
					Log.d("CAPTOKEN", "Read cap getFixedDataSerializator token from file");
				}

				final int type = in.readInt();
				if (type != 1) {
					throw new TokenException(type, "Unknown token type " + type);
				} else {
					if (CapToken.this.capData == null) {
						CapToken.this.capData = new CapCardData(in);
					} else {
						CapToken.this.capData.readExternal(in);
					}

					if (AppConfig2.debugEnabled) {
						Log.d("CAPTOKEN", "Read cap getFixedDataSerializator token from file success");
					}
				}
			}

			@Override
			public void writeExternal(final ObjectOutput out) throws IOException {
				if (AppConfig2.debugEnabled) {
					Log.d("CAPTOKEN", "Write cap getFixedDataSerializator token to file");
				}

				out.writeInt(1);
				CapToken.this.capData.writeExternal(out);
				if (AppConfig2.debugEnabled) {
					Log.d("CAPTOKEN", "Write cap getFixedDataSerializator token to file success");
				}
			}
		};
	}

	@Override
	public int getLength() {
		return 16;
	}

	@Override
	public int getDataLength() {
		return 8;
	}

	@Override
	public String getSerialNumber() {
		return HexUtils.toHex(this.capData.getPrimaryAccountNumber());
	}

	/**
	 * Holds only the ATC. It has to be written after each generated code, or a reload brings back
	 * an earlier counter.
	 */
	@Override
	public Externalizable getVolatileDataSerializer() {
		return new Externalizable() {

			@Override
			public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
				if (AppConfig2.debugEnabled) {
					Log.d("CAPTOKEN", "Read cap getVolatileDataSerializator token from file");
				}

				CapToken.this.atcValue = in.readInt();
				if (AppConfig2.debugEnabled) {
					Log.d("CAPTOKEN", "Read cap getVolatileDataSerializator token from file success");
					System.out.println(this);
				}
			}

			@Override
			public void writeExternal(final ObjectOutput out) throws IOException {
				if (AppConfig2.debugEnabled) {
					Log.d("CAPTOKEN", "Write cap getVolatileDataSerializator token to file");
				}

				out.writeInt(CapToken.this.atcValue);
				if (AppConfig2.debugEnabled) {
					Log.d("CAPTOKEN", "Write cap getVolatileDataSerializator token to file success");
					System.out.println(this);
				}
			}
		};
	}

	/**
	 * Encrypts the master key before zeroing it and the pin key. The other card fields carry over
	 * unchanged.
	 */
	@Override
	protected boolean applyLockKey(final byte[] lockPin) {
		final byte[] encryptedCardMasterKey = CryptoUtils.encrypt3Des(lockPin, this.capData.getCardMasterKey());

		Arrays.fill(this.capData.getCardMasterKey(), (byte) 0);
		Arrays.fill(lockPin, (byte) 0);
		this.capData = new CapCardData(
			encryptedCardMasterKey,
			this.capData.getPrimaryAccountNumber(),
			this.capData.getPanSequenceNumber(),
			this.capData.getTerminalVerificationResults(),
			this.capData.getApplicationInterchangeProfile(),
			this.capData.getIssuerAuthenticationFlag(),
			this.capData.getIssuerApplicationData(),
			this.capData.getIssuerProprietaryBitmap(),
			this.capData.getMinIadLength());

		return true;
	}

	@Override
	public void release() {
		if (capData != null) {
			this.capData.clear();
		}
	}

	/**
	 * Decrypts the master key before zeroing the stored copy and the pin key, then rebuilds the
	 * card data around it.
	 */
	@Override
	protected boolean applyUnlockKey(final byte[] unlockPin) {
		final byte[] decryptedCardMasterKey = CryptoUtils.decrypt3Des(unlockPin, this.capData.getCardMasterKey());

		Arrays.fill(this.capData.getCardMasterKey(), (byte) 0);
		Arrays.fill(unlockPin, (byte) 0);
		this.capData = new CapCardData(
			decryptedCardMasterKey,
			this.capData.getPrimaryAccountNumber(),
			this.capData.getPanSequenceNumber(),
			this.capData.getTerminalVerificationResults(),
			this.capData.getApplicationInterchangeProfile(),
			this.capData.getIssuerAuthenticationFlag(),
			this.capData.getIssuerApplicationData(),
			this.capData.getIssuerProprietaryBitmap(),
			this.capData.getMinIadLength());

		return true;
	}

	@Override
	public String toString() {
		return AppConfig2.debugEnabled ? "CapToken\n  _atcValue=" + atcValue + "\n" + this.capData.toString() : super.toString();
	}

	public int getAtcValue() {
		return this.atcValue;
	}

	/**
	 * All transaction fields are fixed zeros, so the cryptogram varies only with the ATC and any
	 * data elements.
	 */
	private class TransactionData {

		private byte[] getAmountAuthorized() {
			return new byte[]{0, 0, 0, 0, 0, 0};
		}

		private byte[] getOtherAmount() {
			return new byte[]{0, 0, 0, 0, 0, 0};
		}

		private int getTrxDataLength() {
			return 4;
		}

		private byte[] getCurrencyCode() {
			return new byte[]{0, 0};
		}

		private int getAtcLength() {
			return 8;
		}

		private byte[] getTerminalCountryCode() {
			return new byte[]{0, 0};
		}

		private byte[] getTransactionDate() {
			return new byte[]{0, 0, 0};
		}

		private byte[] getTransactionType() {
			return new byte[]{0};
		}

		private byte[] getUnpredictableNumber() {
			return new byte[]{0, 0, 0, 0};
		}
	}
}
