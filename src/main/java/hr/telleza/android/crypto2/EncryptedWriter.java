/*
 * Serialises an attribute list into an encrypted byte stream. writeRecords buffers each accepted
 * attribute in a nested writer as a name record, a one-byte protection code and a value record. It
 * then writes a size block holding the buffer length to this writer's own stream, followed by the
 * buffer. Each record is a size block (random padding plus the size bytes, encrypted with the
 * length handler), optionally followed by the secret's bytes. The random generator is static: the
 * first constructor call creates it, and every later writer reuses it.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.Attribute;
import hr.telleza.android.tokenbasesdk.dataModel.AttributeList;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class EncryptedWriter {
    /**
     * writeRecord and writeRecords draw padding from this generator, and any successful
     * constructor call guarantees it has been set.
     */
    private static SecureRandom random;

    private DataOutputStream output;

    public final void flush() {
        try {
            output.flush();
        } catch (IOException e) {
            // flush failures are ignored
        }
    }

    public final void writeMarker(final byte b) throws TokenBaseException {
    	try {
            output.writeByte(b);
        } catch (IOException e) {
    		throw new TokenBaseException(-1, e);
        }
    }

    /**
     * Encrypts the given random bytes followed by the size and writes the
     * result to the underlying stream.
     */
    private void writeBlock(final int sz, final CipherProcessor cipher, final byte[] randombytes)
            throws TokenBaseException {
        final SecretBytes encryptedSize = SecretBytes.fromInt(sz);
        final byte[] size = encryptedSize.decryptWith(
        		IdentityCipher.getInstance(), null);
        // The plaintext block holds the padding first and the size bytes after it; for example, a
        // block size of 16 gives 12 padding bytes ahead of the size.
        final byte[] b = new byte[randombytes.length + size.length];
        try {
            System.arraycopy(randombytes, 0, b, 0, randombytes.length);
            System.arraycopy(size, 0, b, randombytes.length, size.length);
            final byte[] encryptedOut = cipher.encrypt(b, null);
            output.write(encryptedOut, 0, encryptedOut.length);
        } catch (IOException e) {
        	throw new TokenBaseException(-1, e);
        } finally {
            // Both plaintext arrays and the SecretBytes are wiped even when encryption or the
            // write fails.
            SecretBytes.clear(size, (byte) 0);
            SecretBytes.clear(b, (byte) 0);
            encryptedSize.recycle();
        }
    }

    /**
     * If secret is provided, it is encrypted and written after the encrypted
     * size of that data.<br/>
     * If secret is null, only the encrypted size block with size 0 is written.
     */
    private void writeRecord(final SecretBytes secret, final CipherProcessor cipher,
            final CipherProcessor decrCipher) throws TokenBaseException {
        // The padding length is the length handler's block size minus 4, and a block size of 4 or
        // less leaves no padding.
        final int secretSize = decrCipher.getBlockSize() - 4;
        byte[] random = new byte[0];
        if (secretSize > 0) {
            random = new byte[secretSize];
            this.random.nextBytes(random);
        }

        if (secret != null) {
            // The padding array is passed here and then reused as the padding of the size block,
            // and that size block records p.length, the number of bytes that follow it.
            byte[] p = secret.decryptWith(cipher, random);
            try {
                // write size of the block
                writeBlock(p.length, decrCipher, random);
                // write encrypted block
                output.write(p, 0, p.length);
            } catch (IOException e) {
            	throw new TokenBaseException(-1, e);
            } finally {
                SecretBytes.clear(p, (byte) 0);
            }
        } else {
            // A null secret produces only a size block carrying 0, so a reader sees an empty
            // record.
            writeBlock(0, decrCipher, random);
        }
    }

    /**
     * Writes the accepted attributes of the list as one encrypted block.
     */
    public final void writeRecords(
            final AttributeList r, final CryptoContext ctx) throws TokenBaseException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Records are buffered separately because their total length must be written before them.
        final EncryptedWriter writer = new EncryptedWriter(baos);

        for (final Attribute a : r) {
            // An attribute the context does not accept is left out entirely: none of its name,
            // type or value is written.
            if (ctx.isAcceptedSign(a)) {
                // write name record
                writer.writeRecord(a.getName(), ctx.getHumanReadableHandler(),
                        ctx.getLengthHandler());

                // write protection type
                writer.writeSegment(a.getEncryptionType());

                // write value record
                writer.writeRecord(a.getValue(),
                        ctx.getHandler(a.getEncryptionType()),
                        ctx.getLengthHandler());
            }
        }
        // Flushing the nested writer ensures baos holds every record before its size is taken.
        writer.flush();
        // random padding for the size block
        final byte[] p = new byte[Math.max(0, ctx.getLengthHandler()
                .getBlockSize() - 4)];
        random.nextBytes(p);
        
        try {
        	final byte[] b = baos.toByteArray();
			// write size of the block
			writeBlock(baos.size(), ctx.getLengthHandler(), p);

			// write block
			output.write(b, 0, b.length);
		} catch (IOException e) {
            throw new TokenBaseException(-1, e);
		}   
    }

    private void writeSegment(ProtectionType type) throws TokenBaseException {
    	try {
			// write(int) keeps only the low 8 bits of the code, so each protection type takes
			// exactly one byte.
			output.write(type.getCode());
		} catch (IOException e) {
            throw new TokenBaseException(-1, e);
		}
    }

    public EncryptedWriter(ByteArrayOutputStream stream) throws TokenBaseException {
        // Only the first writer to be constructed creates the shared generator, and a missing
        // SHA1PRNG provider makes construction fail with code -1.
        if (random == null) {
            try {
                random = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e) {
                throw new TokenBaseException(-1, e);
            }
        }
        output = new DataOutputStream(stream);
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }
}
