/*
 * Parses an encrypted attribute record: an outer length block, then a body of repeated name, type
 * byte and value fields. Each length block is decrypted with the context's length handler and
 * yields a length plus leftover data bytes. That many raw bytes are then read and passed to
 * SecretBytes with their processor and block data. readEntries copies the body into a nested
 * EntryReader so the loop stops exactly at the body's end, and each type byte picks the processor
 * for its value.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.Attribute;
import hr.telleza.android.tokenbasesdk.dataModel.AttributeList;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor;

import java.io.ByteArrayInputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class EntryReader {
  private EncryptedReader reader;

  public final byte readByte() throws TokenBaseException {
    return this.reader.readByte();
  }

  /**
   * Reads one length block, then that many cipher bytes; a zero length reads nothing further and
   * yields null instead of an empty value.
   */
  private SecretBytes readValue(CipherProcessor valueProcessor, CipherProcessor lengthProcessor) throws TokenBaseException {
    SecretBytes value = new SecretBytes();
    EntryBlock block = this.readBlock(lengthProcessor);
    byte[] blockData = block.getData();
    int length = block.getLength();
    if (length == 0) {
      return null;
    } else {
      byte[] encrypted = new byte[length];
      this.reader.readBytes(encrypted);
      value.setData(encrypted, valueProcessor, blockData);
      return value;
    }
  }

  public final AttributeList readEntries(CryptoContext context) throws TokenBaseException {
    AttributeList attributes = new AttributeList();
    EntryBlock block = this.readBlock(context.getLengthHandler());
    block.getData();
    int length = block.getLength();
    byte[] content = new byte[length];
    // Reads exactly the body length, so the nested reader below sees only this record's fields.
    this.reader.readBytes(content, 0, length);
    ByteArrayInputStream stream = new ByteArrayInputStream(content);
    EntryReader entryReader = new EntryReader(stream);

    // Each pass reads one attribute; names use the human-readable handler, values the handler for
    // their own type byte.
    while(stream.available() > 0) {
      SecretBytes name = entryReader.readValue(context.getHumanReadableHandler(), context.getLengthHandler());
      // An unknown type byte in -9..9 aborts the whole read with -1; outside that range it maps to
      // skip.
      ProtectionType type = typeFromCode(entryReader.reader.readByte());
      SecretBytes value = entryReader.readValue(context.getHandler(type), context.getLengthHandler());
      attributes.addEntry(new Attribute(name, value, type), false);
    }

    return attributes;
  }

  /**
   * Reads one cipher block of max(4, blockSize) + 1 bytes: a block size of 16 reads 17 bytes, a
   * block size of 0 reads 5.
   */
  private EntryBlock readBlock(CipherProcessor processor) throws TokenBaseException {
    try {
      byte[] encrypted = new byte[Math.max(4, processor.getBlockSize()) + 1];
      this.reader.readBytes(encrypted);
      byte[] decrypted = processor.decrypt(encrypted, new byte[0]);
      byte[] lengthBytes = new byte[4];
      // output shorter than the length field is padded with random bytes
      if (decrypted.length < 4) {
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        int missing = 4 - decrypted.length;
        byte[] padded = new byte[decrypted.length + missing];
        byte[] seed = random.generateSeed(missing);
        System.arraycopy(decrypted, 0, padded, 0, decrypted.length);
        System.arraycopy(seed, 0, padded, decrypted.length, seed.length);
        decrypted = padded;
      }

      // the trailing four bytes hold the length, the bytes before them are the block data
      int dataLength = decrypted.length - 4;
      // Example: 17 decrypted bytes give 13 data bytes (0 to 12) and a length field from bytes 13
      // to 16; 2 decrypted bytes are padded to 4, leaving no data.
      byte[] data = new byte[dataLength];
      System.arraycopy(decrypted, decrypted.length - 4, lengthBytes, 0, 4);
      System.arraycopy(decrypted, 0, data, 0, dataLength);

      // Clears the first two of the four length bytes before SecretBytes converts them to an int.
      for(int index = 0; index < 2; ++index) {
        lengthBytes[index] = 0;
      }

      SecretBytes length = new SecretBytes(lengthBytes);
      return new EntryBlock(length.toInt(), data, (byte)0);
    } catch (NoSuchAlgorithmException e) {
      throw new TokenBaseException(-1, e);
    }
  }

  /**
   * Positive types are searched before negative ones, so the first matching code wins. Unmatched
   * codes inside -9..9 throw -1 and any other unmatched code maps to skip: an unmatched 42 gives
   * skip, an unmatched 7 throws.
   */
  public static ProtectionType typeFromCode(byte code) throws TokenBaseException {
    PositiveProtectionType[] positiveTypes = PositiveProtectionType.getValues();
    for (PositiveProtectionType type : positiveTypes) {
      if (type.getCode() == code) {
        return type;
      }
    }

    NegativeProtectionType[] negativeTypes = NegativeProtectionType.getValues();
    for (NegativeProtectionType type : negativeTypes) {
      if (type.getCode() == code) {
        return type;
      }
    }

    if (code >= -9 && code <= 9) {
      throw new TokenBaseException(-1);
    } else {
      return PositiveProtectionType.skip;
    }
  }

  public EntryReader(ByteArrayInputStream stream) {
    this.reader = new EncryptedReader(stream);
  }

  @Override
  protected final void finalize() throws Throwable {
    super.finalize();
  }

  /**
   * Result of readBlock: the decoded length and the bytes that came before the length field.
   */
  final class EntryBlock {
    private int length;
    private byte[] data;

    private EntryBlock(int length, byte[] data) {
      this.length = length;
      this.data = data;
    }

    public final int getLength() {
      return this.length;
    }

    public final byte[] getData() {
      return this.data;
    }

    /**
     * The third argument is ignored.
     */
    EntryBlock(int length, byte[] data, byte unused) {
      this(length, data);
    }
  }
}
