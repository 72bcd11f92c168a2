/*
 * Wraps an in-memory byte stream and returns single bytes or filled arrays from it. When a request
 * needs more bytes than remain, the remaining input is skipped and the caller receives freshly
 * generated random bytes of the requested length, so short input produces filler rather than an
 * error. Only an IOException is turned into a TokenBaseException with code -1.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * Reads from a byte stream. When not enough bytes are available, the rest of
 * the input is skipped and random bytes are returned instead.
 */
public final class EncryptedReader {
    private DataInputStream input;
    private SecureRandom random;

    public final byte readByte() throws TokenBaseException {
    	try {
			if (input.available() > 0) {
				return input.readByte();
			} else {
				input.skipBytes(input.available());
				return random.generateSeed(1)[0];
			}
		} catch (IOException e) {
			throw new TokenBaseException(-1, e);
		}
    }

    public final void readBytes(byte[] b) throws TokenBaseException {
    	try {
			// Example: with 3 bytes left and b.length 8, those 3 bytes are skipped, the stream is
			// then empty, and b is filled with 8 random bytes.
			if (input.available() >= b.length) {
				input.read(b);
			} else {
				input.skipBytes(input.available());
				byte[] sd = random.generateSeed(b.length);
				System.arraycopy(sd, 0, b, 0, b.length);
				// The temporary seed array is zeroed once its bytes have been copied, so the
				// random bytes remain only in the caller's array.
				SecretBytes.clear(sd, (byte) 0);
			}
		} catch (IOException e) {
            throw new TokenBaseException(-1, e);
		}
    }

    public final void readBytes(byte[] b, int off, int len) throws TokenBaseException {
    	try {
			// Only len is compared with the bytes that remain, and off plus len must fit inside b
			// for either branch to succeed.
			if (input.available() >= len) {
				input.read(b, off, len);
			} else {
				input.skipBytes(input.available());
				byte[] sd = random.generateSeed(len);
				System.arraycopy(sd, 0, b, off, len);
				SecretBytes.clear(sd, (byte) 0);
			}
		} catch (IOException e) {
            throw new TokenBaseException(-1, e);
		}        
    }

    public EncryptedReader(ByteArrayInputStream stream) {
        input = new DataInputStream(stream);
        try {
            // SHA1PRNG is requested by name from the installed JCA providers.
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (Exception e) {
        	// random stays null if SHA1PRNG is unavailable
        }
    }
}
