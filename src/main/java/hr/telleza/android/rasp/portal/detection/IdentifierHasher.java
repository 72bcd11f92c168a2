/*
 * Turns a non-empty identifier into a dash-grouped hex fingerprint. The identifier characters act
 * as the password and the config bytes as the salt for a password-based key factory. The encoded
 * bytes of the derived key are then digested, and the digest is hex-encoded and split into
 * fixed-size groups. The algorithm names and the numeric parameters are static and are resolved
 * once, when the class loads, so every instance shares them.
 */
package hr.telleza.android.rasp.portal.detection;

import androidx.annotation.NonNull;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class IdentifierHasher {
    /**
     * Number of hex characters per dash-separated group in the output; it must be positive or
     * hashIdentifier throws before it builds any output.
     */
    public static final int groupSize;
    /**
     * Algorithm name given to SecretKeyFactory.getInstance on each call; it is resolved once in
     * the static initializer.
     */
    public static final SecureString keyFactoryAlgorithm;
    /**
     * Algorithm name given to MessageDigest.getInstance; the digest length it produces sets the
     * hex length and so the number of groups.
     */
    public static final SecureString digestAlgorithm;
    /**
     * Iteration count for PBEKeySpec; it is parsed with Integer.parseInt, so non-numeric resolved
     * text fails class initialization with NumberFormatException.
     */
    public static final int iterationCount;
    /**
     * Derived key length, in bits as PBEKeySpec expects, passed on each call.
     */
    public static final int keyLength;

    /**
     * Stored at construction; hashIdentifier does not read it.
     */
    public final Source source;

    /**
     * Its bytes become the PBE salt on every call, so two instances with different configs give
     * different fingerprints for the same identifier.
     */
    @NonNull
    public final SecureString config;

    public IdentifierHasher(Source source, @NonNull SecureString config) {
        this.source = source;
        this.config = config;
    }

    @NonNull
    public String hashIdentifier(@NonNull SecureString identifier) throws ProtectorException {
        // check if empty
        char[] identifierChars = identifier.toChars();
        // The check works on a temporary char copy, and the finally block zeroes that copy whether
        // or not the empty-identifier exception is thrown.
        try {
            int len = identifierChars.length;
            if (len == 0) {
                throw new IllegalArgumentException("Identifier cannot be empty string.");
            }
        } finally {
            SecureString.zeroChars(identifierChars);
        }
        // obtain key
        byte[] salt = config.bytes.toByteArray(NoOpCloseable.INSTANCE);
        // A second, fresh char copy is taken here because the first one was zeroed above.
        PBEKeySpec keySpec = new PBEKeySpec(identifier.toChars(), salt, iterationCount, keyLength);
        SecretKeyFactory keyFactory;
        try {
            keyFactory = SecretKeyFactory.getInstance(keyFactoryAlgorithm.toString());
        } catch (NoSuchAlgorithmException e) {
            // Both the lookup failure and the key-spec failure are rethrown as DetectionException
            // with the cause attached, so callers see one exception type.
            throw new DetectionException("No algorithm found for SecretKeyFactory.", e);
        }
        Key sharedSecret;
        try {
            sharedSecret = keyFactory.generateSecret(keySpec);
        } catch (InvalidKeySpecException e) {
            throw new DetectionException("Invalid key received for generating secret.", e);
        }
        // obtain final string
        MessageDigest messageDigest;
        try {
            // The digest runs over the encoded bytes of the derived key rather than over the
            // identifier itself, so the output depends on the salt, the iteration count and the
            // key length.
            messageDigest = MessageDigest.getInstance(digestAlgorithm.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new DetectionException("No algorithm found for SHA-1.", e);
        }
        byte[] intermediaryBytes = messageDigest.digest(sharedSecret.getEncoded());
        // hex-encode the digest
        String hex;
        if (intermediaryBytes == null) {
            hex = null;
        } else {
            // Each byte takes two hex characters, so a 20-byte digest gives a 40-character string.
            char[] hexChars = new char[intermediaryBytes.length * 2];
            for (int i = 0; i < intermediaryBytes.length; i++) {
                byte b = intermediaryBytes[i];
                // Masking is needed because byte is signed. For b = (byte)0xA7, the high nibble (b
                // & 0xf0) >>> 4 is 10 and the low nibble b & 0xf is 7, which index
                // HexUtils.HEX_DIGITS.
                hexChars[i * 2] = HexUtils.HEX_DIGITS[(b & 0xf0) >>> 4];
                hexChars[i * 2 + 1] = HexUtils.HEX_DIGITS[b & 0xf];
            }
            hex = new String(hexChars);
        }
        // split the hex string into dash-separated groups of groupSize characters
        int step = groupSize;
        Objects.requireNonNull(hex, "input == null");
        // A zero step would leave start unchanged and loop forever, and a negative step would
        // never reach hexLength, so both are rejected here.
        if (step <= 0) {
            throw new IllegalArgumentException("Step must be greater than zero!");
        }
        int hexLength = hex.length();
        StringBuilder builder = new StringBuilder();
        // Each pass appends at most step characters and then a dash, and the last chunk is shorter
        // when the length is not a multiple of step. A 10-character hex with step 4 yields chunks
        // of 4, 4 and 2, giving "xxxx-xxxx-xx".
        for (int start = 0; start < hexLength; start += step) {
            builder.append(hex.substring(start, Math.min(start + step, hexLength)));
            builder.append('-');
        }
        // Removes the dash appended after the final chunk, so dashes appear only between groups.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    static {
        // Each constructor wraps the previous node, beginning from a bare Expr, and only the
        // outermost node's resolve() runs the chain. Reordering or removing a wrapper changes the
        // resolved value.
        Expr maleAdult = new Expr();
        ExprWrapper recipe = new ExprWrapper(maleAdult);
        ExprB negatedForm = new ExprB(recipe);
        Rotator2 childRecipe = new Rotator2(negatedForm);
        Flipper twoStepRecipe = new Flipper(childRecipe);
        CharSuffixF2 depth2ChildRecipe = new CharSuffixF2(twoStepRecipe);
        DigitTwoWrapper depth3ChildRecipe = new DigitTwoWrapper(depth2ChildRecipe);
        DotWChain childDs = new DotWChain(depth3ChildRecipe);
        AppendLowerI childReference = new AppendLowerI(childDs);
        CharTProvider aunt = new CharTProvider(childReference);
        HChain auntH = new HChain(aunt);
        SingleCharSupplierH privateH = new SingleCharSupplierH(auntH);
        ShiftStep recipeForKeyFactoryAlgorithm = new ShiftStep(privateH);
        CharStepOne attachedA = new CharStepOne(recipeForKeyFactoryAlgorithm);
        LetterCProvider unstableA = new LetterCProvider(attachedA);
        AppendCharS mixedBW = new AppendCharS(unstableA);
        SingleCharSupplierH dilutedPrivate = new SingleCharSupplierH(mixedBW);
        SingleCharSupplierA evidentA = new SingleCharSupplierA(dilutedPrivate);
        // The first chain resolves to the key factory algorithm name used by hashIdentifier.
        keyFactoryAlgorithm = new OneSeparated(evidentA).resolve();
        // A second, shorter chain built from a new base Expr resolves to the digest algorithm
        // name.
        Expr digestAlgorithm0 = new Expr();
        AppendCharS digestAlgorithm1 = new AppendCharS(digestAlgorithm0);
        SingleCharSupplierH digestAlgorithm2 = new SingleCharSupplierH(digestAlgorithm1);
        SingleCharSupplierA digestAlgorithm3 = new SingleCharSupplierA(digestAlgorithm2);
        digestAlgorithm = new OneSeparated(digestAlgorithm3).resolve();
        // This long chain starts from its own base Expr and is resolved at its end, but its result
        // is not assigned to any field.
        Expr configSalt0 = new Expr();
        CompressStage privateConfigSalt = new CompressStage(configSalt0);
        SymbolS grandpaDs = new SymbolS(privateConfigSalt);
        DSuffixTransform carelessDs = new DSuffixTransform(grandpaDs);
        JChain configSaltJs = new JChain(carelessDs);
        KeyWrapper replacementConfigSalt1 = new KeyWrapper(configSaltJs);
        CompressStage configSaltSalt = new CompressStage(replacementConfigSalt1);
        HChain innerPrivateH = new HChain(configSaltSalt);
        SymbolL grandmaH = new SymbolL(innerPrivateH);
        AppendLowerI variantH = new AppendLowerI(grandmaH);
        KeyedStepTwo innerMixedPrivateH = new KeyedStepTwo(variantH);
        SymbolS configSaltAs = new SymbolS(innerMixedPrivateH);
        HChain componentPrivateH = new HChain(configSaltAs);
        DSuffixTransform configSaltDs = new DSuffixTransform(componentPrivateH);
        ExprR localPrivateExpr = new ExprR(configSaltDs);
        KeyedStepTwo configMixedSalt = new KeyedStepTwo(localPrivateExpr);
        YChain configSaltTs = new YChain(configMixedSalt);
        CharSuffixA saltConfig = new CharSuffixA(configSaltTs);
        SingleCharSupplierFour reducedSaltConfig = new SingleCharSupplierFour(saltConfig);
        AppendDigit8 saltEssentialConfig = new AppendDigit8(reducedSaltConfig);
        ChainStepOne compositionConfig = new ChainStepOne(saltEssentialConfig);
        YChain workingTs = new YChain(compositionConfig);
        KeyedStepOne shareholderXs = new KeyedStepOne(workingTs);
        ChainStepOne gardenYs = new ChainStepOne(shareholderXs);
        AppendDigit8 legacy8config = new AppendDigit8(gardenYs);
        StageW8 essentialConfig = new StageW8(legacy8config);
        ExprR privateSaltConfig = new ExprR(essentialConfig);
        YChain localPrivateTs = new YChain(privateSaltConfig);
        DigitTwoWrapper configSaltEssential = new DigitTwoWrapper(localPrivateTs);
        CharSuffixA configSalt = new CharSuffixA(configSaltEssential);
        SingleCharSupplierFour config0 = new SingleCharSupplierFour(configSalt);
        ChainStepOne driverUtd = new ChainStepOne(config0);
        AppendDigit8 sharedDriverUtd = new AppendDigit8(driverUtd);
        StageW8 garageUtd = new StageW8(sharedDriverUtd);
        CharTProvider childPrivate = new CharTProvider(garageUtd);
        OffsetStep rollerPrivate = new OffsetStep(childPrivate);
        DigitTwoWrapper privateDriverUdl = new DigitTwoWrapper(rollerPrivate);
        CharSuffixA ts = new CharSuffixA(privateDriverUdl);
        ChainStepOne jsTs = new ChainStepOne(ts);
        KeyedStepThree carelessJs = new KeyedStepThree(jsTs);
        ChainStepOne childJs = new ChainStepOne(carelessJs);
        CompressStage westernJs = new CompressStage(childJs);
        LetterCProvider localJs = new LetterCProvider(westernJs);
        ChainStepOne vetOrchestra = new ChainStepOne(localJs);
        StageW8 buffer8Js = new StageW8(vetOrchestra);
        CharTProvider childJs0 = new CharTProvider(buffer8Js);
        CharStepTwo meisterChild = new CharStepTwo(childJs0);
        ExprR rest = new ExprR(meisterChild);
        LetterCProvider survival = new LetterCProvider(rest);
        ChainStepOne intermediaryDs = new ChainStepOne(survival);
        AppendDigit8 hinderingDriverPs = new AppendDigit8(intermediaryDs);
        StageW8 universaliu = new StageW8(hinderingDriverPs);
        CharSuffixA suffixStage = new CharSuffixA(universaliu);
        SingleCharSupplierFour unroll = new SingleCharSupplierFour(suffixStage);
        YChain booleanDriverXs = new YChain(unroll);
        ChainStepOne rollerXs = new ChainStepOne(booleanDriverXs);
        AppendDigit8 swissMixedXs = new AppendDigit8(rollerXs);
        YChain jsXs = new YChain(swissMixedXs);
        AppendDigit8 carelessXs = new AppendDigit8(jsXs);
        StageW8 kindXs = new StageW8(carelessXs);
        SymbolS concernedXs = new SymbolS(kindXs);
        YChain fullXs = new YChain(concernedXs);
        MixStep softXs = new MixStep(fullXs);
        CharStepOne childXs = new CharStepOne(softXs);
        CharTProvider promptXs = new CharTProvider(childXs);
        ChainStepOne greedyComprehensiveRs = new ChainStepOne(promptXs);
        LetterCProvider earthRs = new LetterCProvider(greedyComprehensiveRs);
        AppendDigit8 leavingRs = new AppendDigit8(earthRs);
        StageW8 basicRs = new StageW8(leavingRs);
        ExprR earthBasicRs = new ExprR(basicRs);
        KeyedStepThree earthComprehensiveRs = new KeyedStepThree(earthBasicRs);
        MixStep softRs = new MixStep(earthComprehensiveRs);
        ChainStepOne largeRs = new ChainStepOne(softRs);
        EncodeStage essentialzLargeRs = new EncodeStage(largeRs);
        CharStepOne zeroEssentialRs = new CharStepOne(essentialzLargeRs);
        CharStepTwo zesRs = new CharStepTwo(zeroEssentialRs);
        ExprR rsZes = new ExprR(zesRs);
        LetterCProvider fieldRsZes = new LetterCProvider(rsZes);
        MixStep sterilingRsZes = new MixStep(fieldRsZes);
        ChainStepOne nationalSrs = new ChainStepOne(sterilingRsZes);
        AppendDigit8 zesSrs = new AppendDigit8(nationalSrs);
        EncodeStage srsSrs = new EncodeStage(zesSrs);
        CharStepTwo basicSsrs = new CharStepTwo(srsSrs);
        YChain basicPtsbs = new YChain(basicSsrs);
        KeyedStepThree presentPtsbs = new KeyedStepThree(basicPtsbs);
        CharStepOne zesPtsbs = new CharStepOne(presentPtsbs);
        KeyedStepOne timePtsbs = new KeyedStepOne(zesPtsbs);
        ChainStepOne unmoreSs = new ChainStepOne(timePtsbs);
        EncodeStage spellingSs = new EncodeStage(unmoreSs);
        OffsetStep zooSs = new OffsetStep(spellingSs);
        CharTProvider greatZooSs = new CharTProvider(zooSs);
        LetterQWrapper anxiouslyXae = new LetterQWrapper(greatZooSs);
        CharStepTwo variantSsAes = new CharStepTwo(anxiouslyXae);
        new EncodeStage(variantSsAes).resolve();
        Expr adult0IterationCount = new Expr();
        OneSeparated adult0B = new OneSeparated(adult0IterationCount);
        EncodeStage adult0Ties = new EncodeStage(adult0B);
        EncodeStage adult0PrivateTies = new EncodeStage(adult0Ties);
        // The resolved text must be a decimal int; the same rule applies to keyLength and
        // groupSize below.
        iterationCount = Integer.parseInt(
                new EncodeStage(adult0PrivateTies).resolve().toString()
        );
        Expr idEight0KeyLength = new Expr();
        DigitTwoWrapper idEight0 = new DigitTwoWrapper(idEight0KeyLength);
        KeyedStepOne idEightKxs1 = new KeyedStepOne(idEight0);
        keyLength = Integer.parseInt(
                new SymbolSix(idEightKxs1).resolve().toString()
        );
        // A resolved groupSize of zero or less would not fail here, only later, on each
        // hashIdentifier call.
        Expr relevantEight0GroupSize = new Expr();
        groupSize = Integer.parseInt(
                new AppendDigit8(relevantEight0GroupSize).resolve().toString()
        );
    }
}
