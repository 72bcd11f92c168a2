/*
 * Computes a one-time response from hex challenge strings by running them through DES in a chained
 * mode and turning the 8-byte result into hex or decimal digits. generateResponse drives it:
 * prepareState clears and seeds the shared ChallengeState buffer from the profile seed bytes and,
 * optionally, the time. feedInput then encrypts each challenge into that same buffer, and
 * buildResponse transforms the buffer and cuts the digit string. The packed flags word selects
 * padding, XOR halves, hash, time and mix behaviour, and settings and data come from the
 * ResponseGenerator superclass. validateChallenges separately checks challenge count, lengths, hex
 * characters and check digits, upper-casing the challenges in place.
 */
package hr.telleza.android.token.sxs;

import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.utils.HexUtils;
import hr.telleza.android.utils.SecureCharSequence;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class ResponseCalculator extends ResponseGenerator {

	//Substitution table used for HASH algorithm.
	//The values are cast to byte so that they fall in the [-128..127] range.
	private static final byte substitutionTable[] = {
		(byte)0x92, (byte)0x82, 0x55, 0x23, (byte)0x90, 0x71, 0x22, 0x63,
		0x37, 0x25, (byte)0xFE, (byte)0xFF, (byte)0xFA, (byte)0xFB, (byte)0xFC, (byte)0xFD,
		0x59, 0x53, 0x06, 0x44, 0x79, 0x75, (byte)0x88, 0x13,
		0x64, 0x36, (byte)0xEF, (byte)0xEA, (byte)0xEB, (byte)0xEC, (byte)0xED, (byte)0xEE,
		0x34, 0x46, 0x35, 0x21, 0x57, 0x27, 0x20, 0x65,
		0x77, 0x03, (byte)0xDA, (byte)0xDB, (byte)0xDC, (byte)0xDD, (byte)0xDE, (byte)0xDF,
		0x10, 0x78, (byte)0x81, 0x49, (byte)0x84, 0x01, 0x32, (byte)0x96,
		0x11, 0x02, (byte)0xCB, (byte)0xCC, (byte)0xCD, (byte)0xCE, (byte)0xCF, (byte)0xCA,
		0x04, 0x24, 0x00, 0x54, 0x45, 0x72, (byte)0x87, 0x09,
		0x73, (byte)0x83, (byte)0xBC, (byte)0xBD, (byte)0xBE, (byte)0xBF, (byte)0xBA, (byte)0xBB,
		0x76, (byte)0x98, 0x12, 0x42, 0x38, 0x33, (byte)0x94, 0x05,
		(byte)0x91, (byte)0x86, (byte)0xAD, (byte)0xAE, (byte)0xAF, (byte)0xAA, (byte)0xAB, (byte)0xAC,
		0x28, 0x39, 0x68, 0x47, 0x15, 0x56, 0x60, 0x17,
		(byte)0x99, 0x07, (byte)0x9E, (byte)0x9F, (byte)0x9A, (byte)0x9B, (byte)0x9C, (byte)0x9D,
		0x26, 0x18, 0x50, 0x74, (byte)0x93, (byte)0x89, 0x70, 0x61,
		0x31, 0x58, (byte)0x8F, (byte)0x8A, (byte)0x8B, (byte)0x8C, (byte)0x8D, (byte)0x8E,
		0x16, 0x69, 0x30, 0x08, 0x43, (byte)0x85, 0x67, 0x62,
		(byte)0x95, 0x48, 0x7A, 0x7B, 0x7C, 0x7D, 0x7E, 0x7F,
		0x52, 0x66, 0x14, 0x29, 0x19, (byte)0x97, 0x51, 0x40,
		(byte)0x80, 0x41, 0x6B, 0x6C, 0x6D, 0x6E, 0x6F, 0x6A,
		(byte)0xE5, (byte)0xF4, (byte)0xA3, (byte)0xB2, (byte)0xC1, (byte)0xD0, (byte)0xE9, (byte)0xF8,
		(byte)0xA7, (byte)0xB6, 0x5C, 0x5D, 0x5E, 0x5F, 0x5A, 0x5B,
		(byte)0xF5, (byte)0xA4, (byte)0xB3, (byte)0xC2, (byte)0xD1, (byte)0xE0, (byte)0xF9, (byte)0xA8,
		(byte)0xB7, (byte)0xC6, 0x4D, 0x4E, 0x4F, 0x4A, 0x4B, 0x4C,
		(byte)0xA5, (byte)0xB4, (byte)0xC3, (byte)0xD2, (byte)0xE1, (byte)0xF0, (byte)0xA9, (byte)0xB8,
		(byte)0xC7, (byte)0xD6, 0x3E, 0x3F, 0x3A, 0x3B, 0x3C, 0x3D,
		(byte)0xB5, (byte)0xC4, (byte)0xD3, (byte)0xE2, (byte)0xF1, (byte)0xA0, (byte)0xB9, (byte)0xC8,
		(byte)0xD7, (byte)0xE6, 0x2F, 0x2A, 0x2B, 0x2C, 0x2D, 0x2E,
		(byte)0xC5, (byte)0xD4, (byte)0xE3, (byte)0xF2, (byte)0xA1, (byte)0xB0, (byte)0xC9, (byte)0xD8,
		(byte)0xE7, (byte)0xF6, 0x1A, 0x1B, 0x1C, 0x1D, 0x1E, 0x1F,
		(byte)0xD5, (byte)0xE4, (byte)0xF3, (byte)0xA2, (byte)0xB1, (byte)0xC0, (byte)0xD9, (byte)0xE8,
		(byte)0xF7, (byte)0xA6, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x0A
	};

	/**
	 * Packed options: bits 0-3 digit count, 4-7 nibble A, 8-15 single switches, 16-17 XOR
	 * switches, 18-19 output mode, 20-21 extra mode, 22 chained mode; getNibbleB reads bits 16-19,
	 * which overlap the XOR switches and the output mode.
	 */
	protected int flags;
	/**
	 * Supplies keyBytes for every encryption here, plus ivBytes and the valid flag used by
	 * buildResponse.
	 */
	protected KeyMaterial config;
	/**
	 * Eight seed bytes: indices 0-3 are the low half and 4-7 the high half.
	 */
	protected SeedBlock profile;
	/**
	 * Working state mutated by every step of one response calculation.
	 */
	protected ChallengeState state;
	/**
	 * Bytes appended by feedInput's chained path when state.dirty is false; getExtraMode() is at
	 * most 3, so the three allocated in initialize always suffice.
	 */
	byte pendingBytes[];

	/**
	 * Runs six rounds over a fresh 3-byte copy: each byte goes through the substitution table,
	 * then the 24 bits rotate right by one nibble, so 0x12 0x34 0x56 becomes 0x61 0x23 0x45. Any
	 * other length is rejected.
	 */
	static byte[] mixBlock(byte data[]) {
		if(data.length!=3) throw new IllegalArgumentException();
		byte buffer[] = new byte[]{data[0], data[1], data[2]};
		for(int pass=0; pass<6; pass++) {
			for(int i=0; i<3; i++)
				buffer[i] = substitutionTable[0xFF & (int)buffer[i]];
			byte b0 = buffer[0];
			byte b1 = buffer[1];
			byte b2 = buffer[2];
			buffer[2] = (byte)(((0xF & (int)b1) << 4) + ((0xF0 & (int)b2) >> 4));
			buffer[1] = (byte)(((0xF & (int)b0) << 4) + ((0xF0 & (int)b1) >> 4));
			buffer[0] = (byte)(((0xF & (int)b2) << 4) + ((0xF0 & (int)b0) >> 4));
		}
		return buffer;
	}

	/**
	 * Check digit over the whole sequence; see computeCheckDigit.
	 */
	static char checkDigit(int mode, SecureCharSequence input) {
		return computeCheckDigit(mode, input, input.length());
	}

	/**
	 * Mode 0 works with 16 and 17 and yields a hex digit; any other mode uses 10 and 11 and yields
	 * 0-9. Each step adds the digit, keeps the sum in 1..exp, doubles it and reduces it by mod.
	 * Example for mode 1 and "12": 10+1=11 gives 1, doubled 2; 2+2=4, doubled 8; result 11-8=3, so
	 * '3'. Values stay below 63, so byte arithmetic cannot overflow.
	 */
	static char computeCheckDigit(int mode, SecureCharSequence input, int len) {
		byte exp = (byte)10;
		byte mod = (byte)11;
		if(mode==0) {
			exp = 16;
			mod = 17;
		}
		byte acc = exp;
		for(int i=0; i<len; i++) {
			byte val = HexUtils.hexValue((char)input.charAt(i));
			// A negative value from HexUtils.hexValue for a non-hex character yields '?' at once.
			if(val<0) return '?';
			acc += val;
			if(acc>exp) acc -= exp;
			acc <<= 1;
			if(acc>mod) acc -= mod;
		}
		int result = (int)(byte)(mod - acc);
		// A difference equal to exp maps to digit 0, keeping the result within one character.
		if(result==exp) result = 0;
		if(result<10) result += '0';
		else result += 'A'-10;
		return (char)result;
	}

	/**
	 * Single-DES ECB decryption; with padding false the data length must be a multiple of 8, and
	 * each caller here passes exactly 8 bytes. Any cipher failure comes back wrapped in a
	 * RuntimeException.
	 */
	private byte[] decryptDes(byte[] key, byte[] data, boolean padding) {
		try {
			Cipher cipher;
			if(padding)
				cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
			else
				cipher = Cipher.getInstance("DES/ECB/NoPadding");
			SecretKeySpec key2 = new SecretKeySpec(key,"DES");
			cipher.init(Cipher.DECRYPT_MODE,key2);
			return cipher.doFinal(data);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Encryption counterpart of decryptDes with the same length rule and exception wrapping.
	 */
	private byte[] encryptDes(byte[] key, byte[] data, boolean padding) {
		try {
			Cipher cipher;
			if(padding)
				cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
			else
				cipher = Cipher.getInstance("DES/ECB/NoPadding");
			SecretKeySpec key2 = new SecretKeySpec(key,"DES");
			cipher.init(Cipher.ENCRYPT_MODE,key2);
			return cipher.doFinal(data);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Also used by prepareState as the right shift applied to the time.
	 */
	protected int getDigitCount() {
		return flags&0xF;
	}

	/**
	 * Number of pendingBytes (0-3) that feedInput appends when state.dirty is false.
	 */
	protected int getExtraMode() {
		return (flags>>20)&0x3;
	}

	public int getFlags() {
		return flags;
	}

	protected boolean isCounterMode() { return (flags&(1<<12))!=0; }
	protected boolean isDecimalEncoded() { return (flags&(1<<13))!=0; }
	protected boolean isDoubleDes() { return (flags&(1<<22))!=0; }
	protected boolean isHashMode() { return (flags&(1<<9))!=0; }
	protected boolean isKeyedMode() { return (flags&(1<<14))!=0; }
	protected boolean isMaskedCheck() { return (flags&(1<<11))!=0; }
	protected boolean isMixMode() { return (flags&(1<<10))!=0; }
	protected boolean isSequential() { return (flags&(1<<8))!=0; }
	protected boolean isSkipPrefix() { return (flags&(1<<15))!=0; }
	protected boolean isTimeBased() { return (flags&(1<<15))!=0; }
	protected boolean isXorHigh() { return (flags&(1<<17))!=0; }
	protected boolean isXorLow() { return (flags&(1<<16))!=0; }

	/**
	 * Pad nibble used by every output mode in feedInput.
	 */
	protected int getNibbleA() { return (flags>>4)&0xF; }

	protected int getNibbleB() { return (flags>>16)&0xF; }

	/**
	 * Selects how feedInput's single-block path lays a challenge into the block.
	 */
	protected int getOutputMode() { return (flags>>18)&0x3; }

	/**
	 * Folds one challenge into state.buffer. In chained mode (bit 22) it joins bytes left from the
	 * previous call, upper-cases a-f, pads, then XORs and encrypts each full 8-byte block in turn,
	 * keeping the remainder in state.keyBuffer. Otherwise it builds one block by output mode, XORs
	 * the chosen halves into the buffer and encrypts once.
	 */
	void feedInput(byte[] bytes) {

		// Stage the input data for encryption in a temporary buffer. If no input data is supplied, the buffer is left all zero's.
		byte processData[] = new byte[32];
		// Holds up to 7 carried bytes, the challenge and up to 7 pad bytes.
		int dataLen = bytes.length;

		if(isDoubleDes()) {
			// Encryption with padding

			// copy unprocessed data from last keyCmd time
			for(int i=0; i<state.counter; i++)
				processData[i] = state.keyBuffer[i];

			// copy challenge data
			for(int i=0; i<dataLen; i++) {
				processData[i+state.counter] = bytes[i];
				if (processData[i+state.counter] >= 'a' && processData[i+state.counter] <= 'f')
					processData[i+state.counter] = (byte) (processData[i+state.counter] - 32);
			}

			// Total bytes staged so far; the padding below is added on top.
			int th = state.counter + dataLen;
			// handle extra mode. padding...
			int padCount;
			// Dirty state pads to the next multiple of 8 with the byte (B<<4)+A; if th is already
			// aligned, no byte is added.
			if(state.dirty) {
				for(padCount=0; ((padCount+th)%8)!=0; padCount++)
					processData[padCount+th] = (byte) ((getNibbleB() << 4) + getNibbleA());
			}
			else {
				for(padCount=0; padCount<getExtraMode(); padCount++)
					processData[padCount+th] = pendingBytes[padCount];
			}
			th += padCount;

			// calculate th key command time & store unprocessed data in processData;
			if(th>8) // total number of input bytes
				state.counter = (short)(th%8); // modulo the above, for incomplete transform data
			else
				state.counter = 0; // will not be used later
			// Example: no carried bytes, a 10-byte challenge and extra mode 0 give th=10, so
			// counter becomes 2. One block is XORed and encrypted, th drops to 2, and
			// processData[8..9] is saved.
			while(th>=8) {
				for(int j=0; j<8; j++)
					state.buffer[j] ^= processData[j];
				byte tmp[] = new byte[8];
				System.arraycopy(state.buffer, 0, tmp, 0, 8);
				tmp = encryptDes(config.keyBytes, tmp, false);
				System.arraycopy(tmp,0,state.buffer,0,8);
				th -= 8;
				// Move unprocessed data to the beginning of the buffer
				if(th>=8)
					for(int k=0; k<th; k++)
						processData[k] = processData[k+8];
			}

			//	save unprocessed data to buffer
			if(state.counter!=0)
				for(int i=0; i<th; i++)
					state.keyBuffer[i] = processData[i+8];
		}
		else {
			// For hex characters, c-(c>57?55:48) maps '7' to 7 and 'B' to 11.
			switch (getOutputMode()) {
			// Raw bytes, at most 8 copied; with A=3 the remaining bytes become 0x33.
			case 1:
				{ // Fill unused part of input buffer with pad bytes
					for(int i=0; i<dataLen; i++) {
						processData[i] = bytes[i];
						if(i==7)
							break;
					}
					for(int i=dataLen; i<8; i++)
						processData[i] = (byte)(getNibbleA() | (getNibbleA() << 4));
				}
				break;
			// Raw bytes, then the byte 0x30|A in each unused position.
			case 2:
				// Fill unused part of input buffer with ascii zero
				for(int i=0; i<dataLen; i++) {
					processData[i] = bytes[i];
					if(i==7)
						break;
				}
				for(int i=dataLen; i<8; i++)
					processData[i] = (byte)(getNibbleA() | '0');
				break;
			// Packs the challenge right-aligned into 16 nibbles, padding on the left with A:
			// "12AB" with A=0xF gives six 0xFF bytes followed by 0x12 0xAB.
			case 3:
				{ // Fill unused part of input buffer with pad bytes
					for(int i=0; i<16-dataLen; i++) {
						if((i & 1) != 0) {								/* nibbles here ie second digit							*/
							processData[i >> 1] |= getNibbleA();	/* or in nibble A over the existing high nibble			*/
						}
						else {										/* nibbles here ie first digit							*/
							processData[i >> 1] = (byte)(getNibbleA() << 4);
						}
					}
					// Insert input bytes.
					for(int i=16-dataLen; i<16; i++) {
						if((i & 1) != 0) {								/* nibbles here ie second digit							*/
							processData[i >> 1] |= (byte)(bytes[i + dataLen - 16] - (bytes[i + dataLen - 16] > 57?55:48));
														/* or in the 0-9, A-F value of the input byte to existing nibble */
						}
						else {										/* nibbles here ie first digit							*/
							processData[i >> 1] = (byte)((bytes[i + dataLen - 16] - (bytes[i + dataLen - 16] > 57?55:48)) << 4);
						}
					}
				}
				break;
			// Packs the challenge left-aligned and pads on the right with A: "12AB" with A=0xF
			// gives 0x12 0xAB then six 0xFF bytes.
			case 0:
				{ // Pack the input digits into nibbles
					for(int i=0; i<dataLen; i++) {
						if((i & 1) != 0) {								/* nibbles here ie second digit							*/
							processData[i >> 1] |= (byte)(bytes[i] - (bytes[i] > 57?55:48));
													/* or in the 0-9, A-F value of the input byte to existing nibble */
						}
						else {										/* nibbles here ie first digit							*/
							processData[i >> 1] = (byte)((bytes[i] - (bytes[i] > 57?55:48)) << 4);
						}
					}
					// Pad out remainder of block with pad characters. Concatenated with data above.
					for(int i=dataLen; i<16; i++) {
						if((i & 1) != 0) {								/* nibbles here ie second digit							*/
							processData[i >> 1] |= getNibbleA();	/* or in nibble A over the existing high nibble			*/
						}
						else {										/* nibbles here ie first digit							*/
							processData[i >> 1] = (byte)(getNibbleA() << 4);
						}
					}
				}
				break;
			}
			// Perform the XOR.
			if(isXorHigh()) {
				// Perform the XOR with the data in the first four bytes.
				for(int i=0; i<4; i++)
					state.buffer[i] ^= processData[i];
			}
			// With neither XOR switch set, the buffer is simply encrypted again, ignoring the
			// challenge.
			if(isXorLow()) {
				// Perform the XOR with the data in the last four bytes.
				for(int i=4; i<8; i++)
					state.buffer[i] ^= processData[i];
			}

			// Perform the DES Encryption operation.
			byte tmp[] = new byte[8];
			System.arraycopy(state.buffer, 0, tmp, 0, 8);
			tmp = encryptDes(config.keyBytes, tmp, false);
			System.arraycopy(tmp,0,state.buffer,0,8);
		}
	}

	/**
	 * The superclass runs first; a null keys argument keeps the previous config, and pendingBytes
	 * is reset to zeros.
	 */
	@Override
	void initialize(KeyMaterial keys, FlagSet flags, ParamTriple params) {
		super.initialize(keys, flags, params);
		if(keys!=null) config = keys;
		pendingBytes = new byte[3];
	}

	/**
	 * One-element arrays act as out parameters, so prepareState can hand back the hash byte and
	 * the shifted time.
	 */
	SecureCharSequence generateResponse(String input[], long time) {
		long timeToPass[] = new long[]{0};
		byte hashToPass[] = new byte[]{0};
		prepareState(time, hashToPass, timeToPass);
		int index = 0;
		while(true) {
			// In sequential mode with zero configured challenges, nothing is fed and the response
			// comes only from seed and time.
			if(data.count!=0 || !isSequential()) {
				String cs = input[index];
				byte[] arr;
				// A challenge whose flag is set carries a trailing check digit, which is stripped
				// before encryption.
				if(data.isFlagSet(index))
					arr = cs.substring(0, cs.length()-1).getBytes();
				else
					arr = input[index].getBytes();
				feedInput(arr);
			}
			index++;
			if(index>=8)
				break;
			// Stops at 8 challenges, at data.count, at the end of input, or at a null, empty or
			// space-led next entry.
			if(index>=data.count || index>=input.length)
				break;
			String nextChallenge = input[index];
			if(nextChallenge==null || nextChallenge.length()==0 || input[index].charAt(0)==' ')
				break;
		}
		SecureCharSequence result = buildResponse(hashToPass[0], timeToPass[0]);
		// The check digit is computed over the response itself, using settings.level as its mode,
		// and passed to padRight.
		if(settings.enabled) {
			result.padRight(checkDigit(settings.level, result), 1);
		}
		return result;
	}

	/**
	 * Clears the carry buffer, counter and block bytes 0-7, leaving bytes 8-9 as they were; seeds
	 * are then XORed in.
	 */
	void prepareState(long time, byte hashToPass[], long timeToPass[]) {
		for(int i=0; i<state.keyBuffer.length; i++)
			state.keyBuffer[i] = 0;
		state.counter = 0;
		for(int i=0; i<8; i++)
			state.buffer[i] = 0;
		if(isKeyedMode()) {
			state.buffer[0] ^= profile.getLowByte(0);
			state.buffer[1] ^= profile.getLowByte(1);
			state.buffer[2] ^= profile.getLowByte(2);
			state.buffer[3] ^= profile.getLowByte(3);
		}
		if(isCounterMode()) {
			state.buffer[4] ^= profile.getHighByte(0);
			state.buffer[5] ^= profile.getHighByte(1);
			state.buffer[6] ^= profile.getHighByte(2);
			state.buffer[7] ^= profile.getHighByte(3);
		}
		// Hash mode passes buffer[7] on as the hash byte and skips the time step.
		if(isHashMode()) {
			if(isSkipPrefix())
				state.buffer[7] = state.buffer[6];
			hashToPass[0] = state.buffer[7];
		}
		else if(isTimeBased()) {
			// Example: time 1000 with digit count 5 gives 31; its low 32 bits are XORed big-endian
			// into bytes 4-7.
			long val = time>>getDigitCount();
			timeToPass[0] = val;
			state.buffer[4] ^= 0x00FF&(val>>24);
			state.buffer[5] ^= 0x00FF&(val>>16);
			state.buffer[6] ^= 0x00FF&(val>>8);
			state.buffer[7] ^= 0x00FF&val;
		}
	}

		/**
		 * Finishes the MAC, then turns the 8-byte block into a digit string by one of three
		 * routes: level 2 decimal, hash mode, or plain with optional time, seed digit and mix.
		 */
		SecureCharSequence buildResponse(byte hash, long time) {
			byte tempHash[] = new byte[20];
			byte tempHash2[] = new byte[20];
			// A decrypt under ivBytes followed by an encrypt under keyBytes; a decrypt failure is
			// only logged when debugging, leaving the buffer unchanged.
			if(config.valid) {
				try {
					byte tmp[] = new byte[8];
					System.arraycopy(state.buffer, 0, tmp, 0, 8);
					tmp = decryptDes(config.ivBytes, tmp, false);
					System.arraycopy(tmp,0,state.buffer,0,8);
				}
				catch(Exception e) {
					if(AppConfig2.debugEnabled) {
						Log.d("VASCO", e.getMessage(), e);
					}
				}
			}
			if(config.valid||isSequential()) {
				byte tmp[] = new byte[8];
				System.arraycopy(state.buffer, 0, tmp, 0, 8);
				tmp = encryptDes(config.keyBytes, tmp, false);
				System.arraycopy(tmp,0,state.buffer,0,8);
			}
			if(isMaskedCheck()) {
				state.buffer[0] ^= state.buffer[4];
				state.buffer[1] ^= state.buffer[5];
				state.buffer[2] ^= state.buffer[6];
				state.buffer[3] ^= state.buffer[7];
			}
			// Each 32-bit half becomes 10 decimal digits stored as BCD in all 10 buffer bytes; for
			// example, a half of 1234 gives 0000001234. That is why the buffer has 10 bytes.
			if(settings.level==2) {
				long acc = 0;
				for(int i=0; i<4; i++) {
					acc <<= 8;
					acc += 0xFF&(long)state.buffer[i];
				}
				long acc2 = 0;
				for(int i=0; i<4; i++) {
					acc2 <<= 8;
					acc2 += 0xFF&(long)state.buffer[i+4];
				}
				for(int i=0; i<10; i++) {
					tempHash[9-i] = (byte)(acc%10);
					acc /= 10;
				}
				for(int i=0; i<10; i++) {
					tempHash[19-i] = (byte)(acc2%10);
					acc2 /= 10;
				}
				for(int i=0; i<10; i++)
					state.buffer[i] = (byte)((tempHash[i*2]<<4)+tempHash[i*2+1]);
			}
			else if(isHashMode()) {
				state.buffer[2] ^= state.buffer[0];
				state.buffer[3] ^= state.buffer[1];
				state.buffer[4] ^= state.buffer[6];
				state.buffer[5] ^= state.buffer[7];
				if(settings.level==1) {
					for(int i=0; i<8; i++) {
						if((state.buffer[i]&0xF0)>=0xA0)
							state.buffer[i] = (byte)((state.buffer[i]&0xFF)-0x60);
						if((state.buffer[i]&0xF)>=10)
							state.buffer[i] = (byte)((state.buffer[i]&0xFF)-0x6);
					}
				}
				state.buffer[6] = hash;
				// Mixes bytes 4 and 5 with the hash byte; the mixed result replaces bytes 4-6.
				byte[] mixBytes = mixBlock(new byte[]{state.buffer[4],state.buffer[5],hash});
				state.buffer[4] = mixBytes[0];
				state.buffer[5] = mixBytes[1];
				state.buffer[6] = mixBytes[2];
				// Shifts the block left one nibble 14-code times, so the first code characters
				// come from nibbles 14-code..13; a code of 8 takes nibbles 6-13.
				if(settings.code<14) {
					for(int j=0; j<14-settings.code; j++) {
						for(int i=0; i<8; i++) {
							if(i<7)
								state.buffer[i] = (byte)(((state.buffer[i]&0xFF)<<4)|(state.buffer[i+1]&0xFF)>>4);
							else
								state.buffer[i] = (byte)((state.buffer[i]&0xFF)<<4);
						}
					}
				}
			}
			else { // mode != 2
				// Level 1 subtracts 0xA0 from the high part and 10 from the low nibble, so 0xBC
				// becomes 0x1C and then 0x12.
				if(settings.level==1) {
					for(int i=0; i<8; i++) {
						if((state.buffer[i]&0xFF)>=0xA0)
							state.buffer[i] = (byte)((state.buffer[i]&0xFF)-0xA0);
						if((state.buffer[i]&0xF)>=10)
							state.buffer[i] = (byte)((state.buffer[i]&0xFF)-10);
					}
				}
				if(isTimeBased()) {
					// The high nibble of byte 0 becomes the last decimal digit of the shifted
					// time.
					state.buffer[0] = (byte)((0x0F&(int)state.buffer[0])|(byte)((time%10)<<4));
				}
				if(isDecimalEncoded()) {
					long profileWord = 0;
					for(int i=0; i<4; i++)
						profileWord = ((profileWord)<<8)|(0xFF&(long)profile.getLowByte(i));
					// The low nibble of byte 0 becomes the low seed word modulo 10.
					state.buffer[0] = (byte)((0xF0&(int)state.buffer[0])|(byte)(profileWord%10));
				}
				if(isMixMode()) {
					byte localKey[] = new byte[]{
							profile.getHighByte(0),
							profile.getHighByte(1),
							profile.getHighByte(2),
							profile.getHighByte(3),
							profile.getLowByte(0),
							profile.getLowByte(1),
							profile.getLowByte(2),
							profile.getLowByte(3)};
					// Level 1 adds each digit without carry, so 0x38 with seed 0x75 gives 0x03;
					// other levels XOR the high seed half, then the low half.
					for(int i=0; i<8; i++) {
						if(settings.level==1)
							state.buffer[i] = (byte)
									((((0xF0&(int)state.buffer[i])+(0xF0&(int)localKey[i]))%0xA0)
											+((0xF&(int)state.buffer[i])+(0x0F&(int)localKey[i]))%10);
						else
							state.buffer[i] ^= localKey[i];
					}
				}
			}
			// Writes all 20 nibbles of buffer[0..9] as uppercase hex characters.
			for(int i=0; i<20; i++) {
				int byteVal;
				if((i&1)!=0)
					byteVal = (state.buffer[i>>1]&0x0F);
				else
					byteVal = ((int)state.buffer[i>>1]&0xFF)>>4;
				if(byteVal<10)
					byteVal = byteVal+'0';
				else
					byteVal = byteVal-10+'A';
				tempHash2[i] = (byte)byteVal;
			}
			// Level 2 keeps the last code characters, and the other levels keep the first.
			if(settings.level==2)
				return SecureCharSequence.ofBytes(tempHash2,20-settings.code,settings.code);
			else
				return SecureCharSequence.ofBytes(tempHash2,0,settings.code);
		}

	/**
	 * Requires 0-8 configured challenges, at least one input and no more inputs than configured.
	 * It stops checking at the first null or empty entry.
	 */
	void validateChallenges(String input[]) {
		try {
			if(data.count<0||data.count>8||input.length==0)
				throw new Exception("Number of challenges wrong.");
			if(input.length>data.count)
				throw new Exception("Number of challenges wrong.");
			int count = Math.min(data.count, input.length);
			for(int i=0; i<count; i++) {
				String cs = input[i];
				if(cs==null||cs.length()==0)
					break;
				int minLen = data.getFieldA(i);
				int maxLen = data.getFieldB(i);
				if(minLen<1||minLen>16)
					throw new Exception("Min length not allowed.");
				if(maxLen>16||maxLen<1)
					throw new Exception("Max length not allowed.");
				// The length limits apply after subtracting data.getFlagBit(i), which covers a
				// trailing check digit.
				if(input[i].length()-data.getFlagBit(i)<minLen)
					throw new Exception("Length too small.");
				if(input[i].length()-data.getFlagBit(i)>maxLen)
					throw new Exception("Length too big.");
				// Upper-casing writes back into the caller's array, so later calls see the
				// normalized strings.
				input[i] = input[i].toUpperCase();
				for(int j=0; j<input[i].length(); j++) {
					char c = input[i].charAt(j);
					if(!(c>='0'&&c<='9' || c>='A'&&c<='F'))
						throw new Exception("Contains not hexadecimal character.");
				}
				if(data.isFlagSet(i)) {
					cs = input[i];
					// The last character must equal the check digit of the preceding characters,
					// computed with settings.level as its mode.
					if(cs.charAt(cs.length()-1)!=
							computeCheckDigit(settings.level, SecureCharSequence.ofString(input[i]), input[i].length()-1))
						throw new Exception("Checkdigit wrong.");
				}
			}
		}
		catch (Throwable t) {
			// Rethrows the original exception with its message instead of wrapping it.
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable unchanged without declaring checked exceptions.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Never returns normally; the RuntimeException return type lets callers write throw
		// sneakyThrow(t).
		throw (T) thrown;
	}

	/**
	 * Mutable state for one response: an 8-byte DES block extended to 10 bytes for level 2 BCD,
	 * plus chained-mode carry bytes.
	 */
	protected class ChallengeState
		{
		/**
		 * Number of carried bytes in keyBuffer, 0-7.
		 */
		short counter = 0;
		byte buffer[];
		byte keyBuffer[];
		/**
		 * Selects fill-to-block padding rather than pendingBytes in feedInput.
		 */
		boolean dirty = false;

		public ChallengeState() {

			buffer = new byte[10];
			keyBuffer = new byte[8];
		}
	}

	/**
	 * Eight seed bytes with no range checks, so an index outside 0-7 after offset throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected class SeedBlock
		{
		private byte[] seedBytes;

		public SeedBlock() {
			seedBytes = new byte[8];
		}

		byte getLowByte(int i) {
			return seedBytes[i];
		}

		byte getHighByte(int i) {
			return seedBytes[i + 4];
		}

		void setLowByte(int i, byte val) {
			seedBytes[i] = val;
		}

		/**
		 * Offset 3, so index 1 writes byte 4, the first byte of the high half.
		 */
		void setShiftedByte(int i, byte val) {
			seedBytes[i + 3] = val;
		}

		void setByte(int i, byte val) {
			seedBytes[i] = val;
		}

		void setHighByte(int i, byte val) {
			seedBytes[i + 4] = val;
		}
	}
}
