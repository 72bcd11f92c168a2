/*
 * Runs a two-step key provisioning exchange over an RpcTransport and turns the server's reply into
 * a pair of slot lists. calculate builds a hello message through the shared DskppMessageProcessor,
 * writes it to the connection and reads the whole reply as UTF-8 text. It then passes that reply
 * back into the same processor, whose response buildSlotLists sorts by application profile name.
 * Primary, base-path and other entries become the first slot list, and the last fallback entry
 * alone becomes the second. The constructor picks the processor once, adding an RSA cipher only
 * when both keys are given.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.DataModelConstants.ErrorConstants;
import hr.telleza.android.crypto2.DataModelConstants.PathConstants;
import hr.telleza.android.crypto2.DataModelConstants.UrlConstants;
import hr.telleza.android.tokenbasesdk.dataModel.AttributeList;
import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.Pair2;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.dataModel.SlotList;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.CryptoCalculator;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class TokenExchange implements CryptoCalculator {
    /**
     * Assigned once at class load from a CodeGenerator chain ending in generateOrNull; the field
     * is public, static and not final, so any code can replace it.
     */
    public static SecretCharBuffer defaultConfig = CodeGenerator.create().variantI().variantP().variantP().variantD().variantAk().variantL().variantI().variantP2().variantAk().variantAb().variantE().variantFx().variantAg().variantH().variantRx().variantP().variantP().variantV().variantKx().variantAj().variantD().generateOrNull();
    /**
     * Transport that calculate first writes the hello message to and then reads the server reply
     * from; set only by the constructor.
     */
    private RpcTransport connection;
    /**
     * One processor serves both steps of calculate: it creates the hello message and later
     * processes the reply, after setDataModel has given it the hello request model.
     */
    private DskppMessageProcessor session;

    static {
        CodeGenerator.create().variantE().variantAf().variantAh().variantT().variantAb().variantRx().variantAf().variantE().generateOrNull();
        CodeGenerator.create().variantE().variantAf().variantAh().variantT().variantAb().variantRx().variantAf().variantE().variantAo().variantP().variantAb().variantL().variantI().variantD().variantAd().variantP().variantH().variantAf().generateOrNull();
    }

    /**
     * Returns the pair built by buildSlotLists, or null when an RpcException, IOException or
     * TokenBaseException occurs inside the try. Anything thrown by createHelloMessage, which runs
     * before the try, reaches the caller unchanged.
     */
    @Override
    public final Pair2<SlotList, SlotList> calculate(SecretCharBuffer clientId, SecretCharBuffer password, SecretCharBuffer machineId) throws TokenBaseException {
        // The encryption algorithm is fixed to AES_CBC_128, and one HashAlgorithm.SHA256 value
        // serves as both hash and MAC algorithm; callers cannot choose either.
        EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithm.AES_CBC_128;
        HashAlgorithm hashAlgorithm = HashAlgorithm.SHA256;
        CreateHelloRequest hello = new CreateHelloRequest();
        hello.setEncryptionAlgorithm(encryptionAlgorithm);
        hello.setHashAlgorithm(hashAlgorithm);
        hello.setMacAlgorithm(hashAlgorithm);
        // The machine id goes into the hello as its secret, separate from the client id and
        // password set next.
        hello.setSecret(machineId);
        hello.setClientId(clientId);
        hello.setPassword(password);
        DskppMessageProcessor.CreateHelloResult result = this.session.createHelloMessage(hello);
        SystemData.getMethod();
        SecretCharBuffer device = new SecretCharBuffer();
        try {
            // The request bytes are written and flushed before the input stream is opened, so the
            // whole hello is pushed out before any reply is read.
            OutputStream os = this.connection.openOutputStream();
            os.write(result.getRequestModel().getStorage().decryptWith(IdentityCipher.getInstance(), null));
            os.flush();
            InputStream is = this.connection.openInputStream();
            // Reads in 8192-byte chunks until read returns -1, appending only the i bytes each
            // read delivered; a 300-byte read adds 300 bytes, not 8192.
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                int i = is.read(buffer);
                if (i != -1) {
                    byteArrayOutputStream.write(buffer, 0, i);
                } else {
                    byteArrayOutputStream.flush();
                    byte[] encoded = byteArrayOutputStream.toByteArray();
                    // The bytes are decoded as UTF-8 only after the stream has ended, so a
                    // multi-byte character split across two reads still decodes correctly.
                    device = SecretCharBuffer.fromString(new String(encoded, StandardCharsets.UTF_8));
                    SystemData.getMethod();
                    ProcessKeyProvServerRequest keyReq = new ProcessKeyProvServerRequest();
                    keyReq.setRequestData(device);
                    // The password here is not the caller's password but the response model taken
                    // from the hello result.
                    keyReq.setPassword(result.getResponseModel());
                    keyReq.setClientId(clientId);
                    keyReq.setKeyLengths(new KeyLengths());
                    // The hello request model must reach the session before processKeyProvRequest
                    // runs, because that same processor instance then handles the reply.
                    this.session.setDataModel(result.getRequestModel());
                    // A TokenBaseException from processKeyProvRequest or buildSlotLists is caught
                    // below and turns into a null return.
                    return buildSlotLists(this.session.processKeyProvRequest(keyReq));
                }
            }
        } catch (CertificateMismatchException e) {
            throw new TokenBaseException(-140);
        } catch (RpcSslException e2) {
            throw new TokenBaseException(-160);
        } catch (RpcException | IOException | TokenBaseException e3) {
            return null;
        }
    }

    /**
     * Builds one AttributeList per response entry, choosing keys and protection types by the
     * entry's application profile name. It then wraps the lists in two slot lists that share the
     * same root attributes. Every branch stores the same eleven values: profile name, key usage,
     * algorithm label, secret, a null, time interval, moving factor, code digits, false, -1 and
     * the OCRA suite. The branches differ only in the key and protection type used for the secret
     * and the moving factor.
     */
    private Pair2<SlotList, SlotList> buildSlotLists(ProcessKeyProvResponse process) throws TokenBaseException {
        List<AttributeList> slotAttributes = new ArrayList<>();
        AttributeList fallbackAttributes = null;
        AttributeList primaryAttributes = null;
        for (DskppSlot entry : process.getEntries()) {
            AttributeList atts = new AttributeList();
            String profile = entry.getApplicationProfileName();
            // The profile name is compared with equals, so an entry whose name is null throws
            // NullPointerException, and calculate does not catch it.
            if (profile.equals(UrlConstants.fallbackUrl.toString())) {
                // Each fallback entry replaces the previous one, so only the last fallback entry
                // in the response reaches the second slot list.
                fallbackAttributes = new AttributeList();
                fallbackAttributes.setWithType(ErrorConstants.unknownErrorCode.getStorage(), SecretCharBuffer.fromString(entry.getApplicationProfileName()).getStorage(), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                fallbackAttributes.setWithType(ErrorConstants.networkErrorCode.getStorage(), KeyUsage.fromUri(entry.getKeyUsage()), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                fallbackAttributes.setWithType(ErrorConstants.timeoutErrorCode.getStorage(), SecretCharBuffer.fromString(entry.getAuthenticationAlgorithm().getLabel()).getStorage(), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                // Fallback secrets use withPinWithApplicationId, unlike primary secrets
                // (withPinWithoutDeviceFingerPrint), base-path secrets (none) and those of other
                // entries (withPinWithDeviceFingerPrint).
                fallbackAttributes.setWithType(ErrorConstants.authErrorCode.getStorage(), new SecretBytes(entry.getSecret()), PositiveProtectionType.withPinWithApplicationId);
                fallbackAttributes.setWithType(ErrorConstants.serverErrorCode.getStorage(), null, PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                // A null time interval or moving factor is stored as 0L, but code digits are
                // unboxed without a check, so a null digit count throws NullPointerException.
                fallbackAttributes.setWithType(ErrorConstants.parseErrorCode.getStorage(), SecretBytes.fromLong(entry.getTimeInterval() != null ? entry.getTimeInterval().longValue() : 0L), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                fallbackAttributes.setWithType(ErrorConstants.invalidErrorCode.getStorage(), SecretBytes.fromLong(entry.getMovingFactor() != null ? entry.getMovingFactor().longValue() : 0L), NegativeProtectionType.withLocalPasswordWithoutDeviceFingerPrint);
                fallbackAttributes.setWithType(ErrorConstants.pinErrorCode.getStorage(), SecretBytes.fromInt(entry.getCodeDigits().intValue()), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                fallbackAttributes.setWithType(ErrorConstants.lockedErrorCode.getStorage(), SecretBytes.fromBoolean(false), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                fallbackAttributes.setWithType(ErrorConstants.expiredErrorCode.getStorage(), SecretBytes.fromInt(-1), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                // fromString is called twice; when it returns null for the OCRA suite, a null is
                // stored instead of calling getStorage on it.
                fallbackAttributes.setWithType(ErrorConstants.secretErrorCode.getStorage(), SecretCharBuffer.fromString(entry.getOcraSuite()) != null ? SecretCharBuffer.fromString(entry.getOcraSuite()).getStorage() : null, PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                // kept out of the slot list; used for the second slot list below
                continue;
            }
            // Primary entries go into the first slot list themselves. Every duplicate is added,
            // though primaryAttributes keeps only the last.
            if (profile.equals(UrlConstants.primaryUrl.toString())) {
                primaryAttributes = new AttributeList();
                primaryAttributes.setWithType(ErrorConstants.unknownErrorCode.getStorage(), SecretCharBuffer.fromString(entry.getApplicationProfileName()).getStorage(), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                primaryAttributes.setWithType(ErrorConstants.networkErrorCode.getStorage(), KeyUsage.fromUri(entry.getKeyUsage()), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                primaryAttributes.setWithType(ErrorConstants.timeoutErrorCode.getStorage(), SecretCharBuffer.fromString(entry.getAuthenticationAlgorithm().getLabel()).getStorage(), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                primaryAttributes.setWithType(ErrorConstants.authErrorCode.getStorage(), new SecretBytes(entry.getSecret()), PositiveProtectionType.withPinWithoutDeviceFingerPrint);
                primaryAttributes.setWithType(ErrorConstants.serverErrorCode.getStorage(), null, PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                primaryAttributes.setWithType(ErrorConstants.parseErrorCode.getStorage(), SecretBytes.fromLong(entry.getTimeInterval() != null ? entry.getTimeInterval().longValue() : 0L), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                primaryAttributes.setWithType(ErrorConstants.invalidErrorCode.getStorage(), SecretBytes.fromLong(entry.getMovingFactor() != null ? entry.getMovingFactor().longValue() : 0L), NegativeProtectionType.withLocalPasswordWithoutDeviceFingerPrint);
                primaryAttributes.setWithType(ErrorConstants.pinErrorCode.getStorage(), SecretBytes.fromInt(entry.getCodeDigits().intValue()), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                primaryAttributes.setWithType(ErrorConstants.lockedErrorCode.getStorage(), SecretBytes.fromBoolean(false), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                primaryAttributes.setWithType(ErrorConstants.expiredErrorCode.getStorage(), SecretBytes.fromInt(-1), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                primaryAttributes.setWithType(ErrorConstants.secretErrorCode.getStorage(), SecretCharBuffer.fromString(entry.getOcraSuite()) != null ? SecretCharBuffer.fromString(entry.getOcraSuite()).getStorage() : null, PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                slotAttributes.add(primaryAttributes);
                continue;
            }
            // Base-path entries store the secret under unprotectedSecretErrorCode with
            // PositiveProtectionType.none, and the moving factor under policyErrorCode with
            // NegativeProtectionType.none, instead of authErrorCode and invalidErrorCode.
            if (profile.equals(PathConstants.basePath.toString())) {
                atts = new AttributeList();
                atts.setWithType(ErrorConstants.unknownErrorCode.getStorage(), SecretCharBuffer.fromString(entry.getApplicationProfileName()).getStorage(), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.networkErrorCode.getStorage(), KeyUsage.fromUri(entry.getKeyUsage()), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.timeoutErrorCode.getStorage(), SecretCharBuffer.fromString(entry.getAuthenticationAlgorithm().getLabel()).getStorage(), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.unprotectedSecretErrorCode.getStorage(), new SecretBytes(entry.getSecret()), PositiveProtectionType.none);
                atts.setWithType(ErrorConstants.serverErrorCode.getStorage(), null, PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.parseErrorCode.getStorage(), SecretBytes.fromLong(entry.getTimeInterval() != null ? entry.getTimeInterval().longValue() : 0L), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.policyErrorCode.getStorage(), SecretBytes.fromLong(entry.getMovingFactor() != null ? entry.getMovingFactor().longValue() : 0L), NegativeProtectionType.none);
                atts.setWithType(ErrorConstants.pinErrorCode.getStorage(), SecretBytes.fromInt(entry.getCodeDigits().intValue()), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.lockedErrorCode.getStorage(), SecretBytes.fromBoolean(false), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.expiredErrorCode.getStorage(), SecretBytes.fromInt(-1), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.secretErrorCode.getStorage(), SecretCharBuffer.fromString(entry.getOcraSuite()) != null ? SecretCharBuffer.fromString(entry.getOcraSuite()).getStorage() : null, PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
            } else {
                // Other profiles fill the list created at the top of the loop body and store the
                // profile string itself, the same value the other branches read again from
                // getApplicationProfileName.
                atts.setWithType(ErrorConstants.unknownErrorCode.getStorage(), SecretCharBuffer.fromString(profile).getStorage(), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.networkErrorCode.getStorage(), KeyUsage.fromUri(entry.getKeyUsage()), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.timeoutErrorCode.getStorage(), SecretCharBuffer.fromString(entry.getAuthenticationAlgorithm().getLabel()).getStorage(), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.authErrorCode.getStorage(), new SecretBytes(entry.getSecret()), PositiveProtectionType.withPinWithDeviceFingerPrint);
                atts.setWithType(ErrorConstants.serverErrorCode.getStorage(), null, PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.parseErrorCode.getStorage(), SecretBytes.fromLong(entry.getTimeInterval() != null ? entry.getTimeInterval().longValue() : 0L), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.invalidErrorCode.getStorage(), SecretBytes.fromLong(entry.getMovingFactor() != null ? entry.getMovingFactor().longValue() : 0L), NegativeProtectionType.withLocalPasswordWithoutDeviceFingerPrint);
                atts.setWithType(ErrorConstants.pinErrorCode.getStorage(), SecretBytes.fromInt(entry.getCodeDigits().intValue()), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.lockedErrorCode.getStorage(), SecretBytes.fromBoolean(false), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.expiredErrorCode.getStorage(), SecretBytes.fromInt(-1), PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                atts.setWithType(ErrorConstants.secretErrorCode.getStorage(), SecretCharBuffer.fromString(entry.getOcraSuite()) != null ? SecretCharBuffer.fromString(entry.getOcraSuite()).getStorage() : null, PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
            }
            // Only base-path and other entries reach this point; fallback and primary entries
            // leave earlier through continue.
            slotAttributes.add(atts);
        }
        // Root attributes hold the response's token id under primaryEndpoint and a null under
        // quaternaryEndpoint; the second slot list gets its own identical pair.
        AttributeList rootMask = new AttributeList();
        rootMask.setWithType(DataModelConstants.primaryEndpoint.getStorage(), SecretCharBuffer.fromString(process.getTokenId()).getStorage(), NegativeProtectionType.tokenSNWithLocalPasswordWithoutDeviceFingerprint);
        rootMask.setWithType(DataModelConstants.quaternaryEndpoint.getStorage(), null, PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
        // toArray reuses this one-element array when the list has at most one item. With one item
        // it holds that list, and with two or more a new array is made. With none, toArray nulls
        // the slot after the last element, so the array comes back as [null].
        AttributeList[] attributeListArr = {new AttributeList()};
        SlotList slotList = new SlotList(rootMask, slotAttributes.toArray(attributeListArr));
        // Checked only after the first slot list exists: a response without a fallback entry or
        // without a primary entry throws TokenBaseException(0), which calculate turns into null.
        if (fallbackAttributes == null || primaryAttributes == null) {
            throw new TokenBaseException(0);
        }
        AttributeList rootMask1 = new AttributeList();
        rootMask1.setWithType(DataModelConstants.primaryEndpoint.getStorage(), SecretCharBuffer.fromString(process.getTokenId()).getStorage(), NegativeProtectionType.tokenSNWithLocalPasswordWithoutDeviceFingerprint);
        rootMask1.setWithType(DataModelConstants.quaternaryEndpoint.getStorage(), null, PositiveProtectionType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
        // The second slot list holds only the last fallback entry's attributes; the pair carries
        // the main slot list first and this one second.
        SlotList slotList1 = new SlotList(rootMask1, fallbackAttributes);
        return new Pair2<>(slotList, slotList1);
    }

    /**
     * Returns a fixed literal without reading any state.
     */
    public static String getVersion() {
        return "13.0.0";
    }

    /**
     * Stores the transport and picks the processor. If either key is null, the no-argument
     * DskppMessageProcessor is used, so a lone key is ignored. Otherwise the processor gets
     * DataUtils.createRsaCipher of both keys, with 245 as its second argument.
     */
    public TokenExchange(RpcTransport connection, SecretCharBuffer idOwnerPublicKey, SecretCharBuffer idOwnerPrivateKey) {
        this.connection = connection;
        if (idOwnerPublicKey == null || idOwnerPrivateKey == null) {
            this.session = new DskppMessageProcessor();
        } else {
            this.session = new DskppMessageProcessor(DataUtils.createRsaCipher(idOwnerPublicKey, idOwnerPrivateKey), 245);
        }
    }
}
