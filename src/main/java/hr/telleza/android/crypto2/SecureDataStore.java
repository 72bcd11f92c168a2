/*
 * Stores and loads a SlotList, made of a header plus one AttributeList per slot, as two encrypted
 * storage entries per token name. putToken serializes the lists with EncryptedWriter under a
 * CryptoContext and encrypts the result with the inherited cipher. It saves the fixed entry with a
 * password-based context only when a password is given, and always saves the volatile entry with a
 * context that has no PIN. getToken reads the fixed entry and then the volatile one, merging both
 * into the same header and slots by position. It then hands slots with an unapproved alias to the
 * RecordProcessor. countTokens separately derives a 32-bit value from a password.
 */
package hr.telleza.android.crypto2;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.dataModel.AttributeList;
import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.dataModel.SlotList;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor;
import hr.telleza.android.tokenbasesdk.interfaces.SecureStorage;
import hr.telleza.android.tokenbasesdk.interfaces.TokenRepository2;

final public class SecureDataStore extends SecureKeyStore2
        implements TokenRepository2 {
    /**
     * Applied in readRecords to each slot that fails the alias check.
     */
    private final RecordProcessor mapScrambler;

    /**
     * Base64 text of the fixed PBKDF2 salt used by countTokens; it differs from the salt used for
     * naming entries.
     */
    private static final SecretCharBuffer saltSource2 = CodeGenerator.create()
            .variantIx().variantM().variantAS().variantAK().variantE().variantK()
            .variantG2().variantKx().variantAK().variantN().variantFx().variantL()
            .variantIx().variantY().variantAN().variantAq().variantAL().variantX()
            .variantF().variantUx().variantQx().variantAh().variantWx().variantWx()
    .generateOrNull();

    /**
     * Folds an HMAC of the storage password, keyed by the given password, into a 32-bit value.
     */
    @Override
    public final int countTokens(SecretCharBuffer password) throws TokenBaseException {
        // Flag 0 on the next decode is Base64.DEFAULT; this decode sits outside the try, so a
        // malformed source surfaces as IllegalArgumentException rather than error -1.
        char[] salt = saltSource2.toCharArray();
        String hex = new String(salt);
        byte[] bytes = Base64.decode(hex, 0);

        try {
            // PBKDF2 with 1000 iterations and a 128-bit length turns the caller's password into a
            // 16-byte HMAC key; a null password throws inside the try and becomes error -1.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(
                    password.toCharArray(),
                    bytes,
                    1000,
                    128);

            KeySpec keySpec = pbeKeySpec;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            SecretKey key = keyFactory.generateSecret(keySpec);

            byte[] hmkValue = null;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(key);
            // The MAC input is the storage's own password bytes, so the result depends on both
            // that password and the one passed in.
            hmkValue = SecretCharBuffer.fromChars(getStorage().getPassword())
                    .getStorage()
                    .decryptWith(IdentityCipher.getInstance(), null);

            byte[] macBlob = mac.doFinal(hmkValue);
            byte[] result = new byte[4];
            SecretBytes.clear(result);
            int i = 0;
            // Folds the 32-byte HMAC-SHA256 output into 4 bytes by XOR: bytes 0, 4, 8 … 28 combine
            // into result[0], bytes 1, 5 … 29 into result[1], and so on, so each result byte mixes
            // eight MAC bytes.
            for (byte b : macBlob) {
                result[i % 4] ^= b;
                i++;
            }

            SecretBytes decryptedAmount = new SecretBytes(result);
            return decryptedAmount.toInt();

        } catch (Exception e) {
            // Any type of exceptions will be converted to token base errors
            throw new TokenBaseException(-1, e);
        }
    }

    @Override
    public final SlotList getToken(String name, SecretCharBuffer password,
            SecretCharBuffer[] aliases) throws TokenBaseException {
        // Both SIM-key arguments are off, so only the inherited cipher layer is used.
        return readEntries(name, password, aliases, false, null);
    }

    private SlotList readEntries(String name, SecretCharBuffer password, SecretCharBuffer[] aliases, boolean useSimKey, SecretBytes simKey) throws TokenBaseException {
        // Unlike putToken, reading requires a password, because the fixed entry is always read
        // with a password-based context.
        if (password == null) {
            throw new TokenBaseException(16);
        }

        AttributeList header = new AttributeList();
        List<AttributeList> list = new ArrayList<>();
        try {
            // Each CryptoContext lives only for its own read and is closed before the next one
            // opens.
            try (CryptoContext ctx =
                         CryptoContext.create(
                                 SecretCharBuffer.fromChars(getStorage().getPassword()),
                                 password,
                                 SecretCharBuffer.fromString(this.context.getPackageName()))) {
                // The fixed entry is read first and fills the header and slots; the volatile read
                // then appends to the same objects, so slot i ends up holding entries from both
                // records.
                readRecords(deriveFixedKey(name), header, list, aliases, ctx, false, null);
            }
            // A missing or undecryptable entry throws here and ends the whole read with error -1,
            // so both entries must exist.
            try (CryptoContext ctx = CryptoContext.createWithoutPin(SecretCharBuffer.fromChars(getStorage().getPassword()))) {
                readRecords(deriveVolatileKey(name), header, list, aliases, ctx, false, null);
                return new SlotList(header, list.toArray(new AttributeList[0]));
            }
        } catch (Exception e) {
            // Any type of exceptions will be converted to token base errors
            throw new TokenBaseException(-1, e);
        }
    }

    /**
     * When useSimKey is set, the SIM-key AesCipher layer is removed first and the inherited cipher
     * second, the reverse of the order writeEntries applies them.
     */
    private void readRecords(String name, AttributeList header, List<AttributeList> list, SecretCharBuffer[] aliases, CryptoContext ctx, boolean useSimKey, SecretBytes simKey) throws TokenBaseException {
        byte[] blob = this.getStorage().load(name, context);
        byte[] decryptedData;
        if (useSimKey) {
            CipherProcessor simDynamicCipher = new AesCipher(simKey);
            decryptedData = simDynamicCipher.decrypt(blob, null);
            decryptedData = getCipher().decrypt(decryptedData, null);
        } else {
            decryptedData = getCipher().decrypt(blob, null);
        }

        ByteArrayInputStream parser = new ByteArrayInputStream(decryptedData);
        EntryReader reader = new EntryReader(parser);
        // Skips the marker byte that writeEntries writes first; its value is not checked.
        reader.readByte();
        // The first list in the record is always the header; every following list is one slot.
        header.addAll(reader.readEntries(ctx));
        int index = 0;

        while (parser.available() > 0) {
            AttributeList slot;
            // Reuses the slot at this position if an earlier read created it, so records line up
            // by order rather than by any key.
            if (index < list.size()) {
                slot = list.get(index);
            } else {
                slot = new AttributeList();
                list.add(slot);
            }

            slot.addAll(reader.readEntries(ctx));

            // Slots whose alias matches neither the fixed value nor one of the given aliases are scrambled.
            SecretBytes alias = slot.getValueFor(DataModelConstants.KeyFields.ALIAS);
            // A slot is scrambled only if it has an alias, the alias does not contain the greyList
            // value, aliases is non-null, and the alias is not among them; a null aliases array
            // therefore leaves every slot untouched.
            if (alias != null) {
                if (!alias.contains(greyList.getStorage())) {
                    if (aliases != null) {
                        if (!DataUtils.containsElement(aliases, alias)) {
                            this.mapScrambler.process(slot);
                        }
                    }
                }
            }
            index++;
        }
    }

    /**
     * Alias content that exempts a slot from scrambling; as a static field, it is initialized
     * before any instance method can read it.
     */
    private static final SecretCharBuffer greyList = CodeGenerator.create()
            .variantS().variantLx().variantS().variantG().variantT().variantG()
            .variantAQ()
    .generateOrNull();

    @Override
    public final void putToken(String name, SlotList slots,
            SecretCharBuffer password) throws TokenBaseException {
        // With a null password the fixed entry is not written, so an existing fixed entry stays as
        // it was.
        if (password != null) {
            try (CryptoContext ctx =
                         CryptoContext.create(
                                 SecretCharBuffer.fromChars(getStorage().getPassword()),
                                 password,
                                 SecretCharBuffer.fromString(this.context.getPackageName()))) {
                writeEntries(deriveFixedKey(name), slots, ctx, false, null);
            }
        }
        // The volatile entry is written on every call, even when the password is null.
        try (CryptoContext ctx = CryptoContext.createWithoutPin(SecretCharBuffer.fromChars(getStorage().getPassword()))) {
            writeEntries(deriveVolatileKey(name), slots, ctx, false, null);
        }
    }

    private void writeEntries(String name, SlotList slots, CryptoContext ctx, boolean useSimKey, SecretBytes simKey) throws TokenBaseException {
        // The plaintext record is built in memory, then encrypted and saved as one blob under the
        // derived name.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        EncryptedWriter writer = new EncryptedWriter(data);

        // Marker byte that readRecords skips before reading the header.
        writer.writeMarker((byte) 1);
        // Lists are written in the SlotList's iteration order, and the reader treats the first as
        // the header, so that order must put the header first for data to read back the same.
        for (AttributeList header : slots) {
            writer.writeRecords(header, ctx);
        }

        // Flushes the writer so that all its output reaches the byte stream before toByteArray is
        // called.
        writer.flush();
        byte[] blob;
        if (useSimKey) {
            // Encrypts with the inherited cipher first and the SIM key second, then clears both
            // intermediate arrays after saving.
            CipherProcessor simDynamicCipher = new AesCipher(simKey);
            byte[] encrypted = getCipher().encrypt(data.toByteArray(), null);
            blob = simDynamicCipher.encrypt(encrypted, null);
            getStorage().save(blob, name, context);
            DataUtils.clearBytes(encrypted);
            DataUtils.clearBytes(blob);
        } else {
            blob = getCipher().encrypt(data.toByteArray(), null);
            getStorage().save(blob, name, context);
        }
    }

    public SecureDataStore(SecureStorage secureStorage,
            Context ctx, RecordProcessor secureMapScrambler) throws TokenBaseException {
        super(secureStorage, ctx);

        // The scrambler is checked after super, which has already rejected a null storage with
        // error 19.
        Objects.requireNonNull(secureMapScrambler, "secureMapScrambler == null");
        this.mapScrambler = secureMapScrambler;
    }

    public static String getVersion() {
        return "13.0.0";
    }
}
