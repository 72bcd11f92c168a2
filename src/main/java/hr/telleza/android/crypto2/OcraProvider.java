/*
 * Computes one-time passwords and OCRA responses for applications stored as slots in a shared
 * SlotList, looking up each slot by application type and identifier. Each entry point finds its
 * slot and raises error 9 when none is returned. It then reads the suite string, seed and counter
 * from the slot and hands them to OtpGenerator or OcraCalculator. For counter-based suites it
 * writes the incremented counter back into the slot. Time values come from the system clock
 * divided by a step that OcraTimeSupport either reads from a stored attribute or parses from the
 * suite; both array-style calculate overloads funnel into generateFromBlocks, and reset overwrites
 * stored secrets with random bytes.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.dataModel.AttributeList;
import hr.telleza.android.tokenbasesdk.dataModel.OtpResult;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.dataModel.SecureDecimal;
import hr.telleza.android.tokenbasesdk.dataModel.SlotList;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.TokenOperations;

import java.security.SecureRandom;

public final class OcraProvider implements TokenOperations {
    /**
     * Slots for every application this provider serves; operations read attributes from it and
     * several write an updated counter back, so it is shared mutable state.
     */
    private SlotList dataStore;

    /**
     * Reads the challenge length from the Q field of the lowercased suite after its first ':',
     * taking the two characters that follow the letter after 'q': "ocra-1:hotp-sha1-6:qn08" gives
     * suffix "hotp-sha1-6:qn08", and "08" yields 8. A suite without 'q' there throws an unchecked
     * RuntimeException rather than a TokenBaseException.
     */
    private static int getChallengeLength( AttributeList store) throws TokenBaseException {
        SecretCharBuffer token = new SecretCharBuffer(
            store.getValue(TokenConstants.Attributes.tokenAttribute.getStorage()))
            .toLowerCase();
        SecretCharBuffer suffix = token
            .substring(token.indexOf(':', 0) + 1, token.length());
        int q = suffix.indexOfLower('q', 0);
        if (q != -1) {
            return new SecureDecimal(suffix
                .substring(q + 2, q + 4)).toInt();
        }
        throw new RuntimeException("Mandatory Q missing in OCRA suite");
    }

    @Override
    public final long getElapsedTime(SecretCharBuffer appId) throws TokenBaseException {
        AttributeList store = dataStore.findSlot(TokenConstants.AppTypes.otpApplication, appId);
        checkStoreNotNull(store);
        requireTimeMode(store);

        // Seconds since the epoch; the step start below is built from the same value, so the
        // result lies between 0 and the step length minus 1.
        long now = System.currentTimeMillis() / 1000;
        // Start of the current step in seconds: with now 95 and a step of 30, 95 / 30 = 3 and 3 *
        // 30 = 90, so the method returns 5.
        long previousMillis =
                SecretBytes
                        .fromLong(now / OcraTimeSupport.getTimeStep(store))
                        .toLong() *
                OcraTimeSupport.getTimeStep(store);
        return now - previousMillis;
    }

    /**
     * Any slot whose mode is not time-based is rejected with error -150, so the time queries run
     * only on time-based slots.
     */
    private static void requireTimeMode(AttributeList store) throws TokenBaseException {
        if (!store
                .getValue(TokenConstants.Attributes.modeAttribute)
                .equals(TokenConstants.Mode.timeBased.getValue()))
            throw new TokenBaseException(-150);
    }

    @Override
    public final long getCounter(SecretCharBuffer appId) throws TokenBaseException {
        AttributeList store = dataStore.findSlot(TokenConstants.AppTypes.otpApplication, appId);
        checkStoreNotNull(store);

        requireTimeMode(store);

        // Returns the step length in seconds, either the stored attribute or 60, not a count of
        // elapsed steps.
        return OcraTimeSupport.getTimeStep(store);
    }

    @Override
    public final SecretCharBuffer calculate(SecretCharBuffer sessionId) throws TokenBaseException {
        AttributeList store = dataStore.findSlot(TokenConstants.AppTypes.otpApplication, sessionId);
        checkStoreNotNull(store);

        long current = System.currentTimeMillis();
        SecretBytes challenge;
        // In time mode the moving factor is the number of whole steps since the epoch, e.g. 95,000
        // ms with a step of 30 gives 3; otherwise it is the counter stored in the slot.
        if (store
            .getValue(TokenConstants.Attributes.modeAttribute)
            .equals(TokenConstants.Mode.timeBased.getValue()))
            challenge = SecretBytes.fromLong(current / 1000L / OcraTimeSupport.getTimeStep(store));
        else
            challenge =
                store
                    .getValue(TokenConstants.Attributes.counterSlot.getStorage());
        SecretCharBuffer passCode = OtpGenerator.generateOtp(
                store.getValue(TokenConstants.Attributes.secretAttribute)
                    .decryptWith(IdentityCipher.getInstance(),  null),
                challenge,
                store.getValue(TokenConstants.Attributes.pinAttribute),
                store.getValue(TokenConstants.Attributes.sessionAttribute),
                store.getValue(TokenConstants.Attributes.timestampAttribute));
        // Only event-based slots advance their counter, after the code is generated, so the next
        // call uses the following value; time-based slots are not written here.
        if (store
                .getValue(TokenConstants.Attributes.modeAttribute)
                .equals(TokenConstants.Mode.eventBased.getValue())) {
            challenge.increment();
            store.set(TokenConstants.Attributes.counterSlot.getStorage(),
                    challenge);
        }
        return passCode;
    }

    @Override
    public final SecretCharBuffer calculate(SecretCharBuffer sessionId, SecretCharBuffer sessionData) throws TokenBaseException {
        // Wraps the single block so it goes through the same validation and OCRA path as the array
        // overload, with the signature slot located by sessionData.
        return generateWithArray(new SecretCharBuffer[]{ sessionId }, sessionData);
    }

    private SecretCharBuffer generateWithArray(SecretCharBuffer[] challengeBlocks,
                                               SecretCharBuffer appData) throws TokenBaseException {
        return generateFromBlocks(challengeBlocks, TokenConstants.AppTypes.signatureApplication, appData);
    }

    @Override
    public final SecretCharBuffer derive(SecretCharBuffer key,SecretCharBuffer appId) throws TokenBaseException {
        // Uses a challenge application slot and passes key straight through as the OCRA question,
        // without the per-block length checks of generateFromBlocks.
        AttributeList store = dataStore.findSlot(TokenConstants.AppTypes.challengeApplication, appId);
        checkStoreNotNull(store);
        boolean timestamp_q = false, time_q = false;
        // hasTimestampFormat searches after the last ':' and hasChallengeFormat after the first;
        // the first decides whether a timestamp is passed, the second whether the counter
        // advances.
        timestamp_q = OcraTimeSupport.hasTimestampFormat(store);
        time_q = OcraTimeSupport.hasChallengeFormat(store);

        long current = System.currentTimeMillis();
        // Timestamp as steps of the suite's T field (60 seconds when no unit is parsed); it is
        // passed as null when the suite has no 't'.
        long challenge = timestamp_q ? current / 1000L / OcraTimeSupport.parseTimeStep(store) : 0L;

        SecretCharBuffer passCode;
        try {
            SecretCharBuffer token = new SecretCharBuffer(
                store.getValue(TokenConstants.Attributes.tokenAttribute));
            byte[] seed = store.getValue(TokenConstants.Attributes.secretAttribute).decryptWith(IdentityCipher.getInstance(),  null);
            passCode = OcraCalculator.computeOcra(token, seed,
                store.getValue(TokenConstants.Attributes.counterSlot),
                key, null,  null, timestamp_q ? challenge : null, false);
        } catch (IllegalArgumentException e) {
            // Argument errors from the OCRA computation surface as error -152, and the counter is
            // then left unchanged.
            throw new TokenBaseException(-152);
        }
        if (time_q) {
            SecretBytes counter =
                store.getValue(TokenConstants.Attributes.counterSlot);
            counter.increment();
            store.set(TokenConstants.Attributes.counterSlot.getStorage(), counter);
        }

        return passCode;
    }

    @Override
    public final SecretCharBuffer calculate(SecretCharBuffer[] sessionIds, SecretCharBuffer data) throws TokenBaseException {
        return generateWithArray(sessionIds, data);
    }

    /**
     * Overwrites the secret of every OTP, challenge, signature and extra OCRA slot with random
     * bytes of the same length; the scratch array is cleared after use, and when setData throws,
     * that slot keeps its secret and the loop continues.
     */
    @Override
    public final void reset() {
        SecureRandom random = new SecureRandom();
        for (AttributeList store : dataStore.getSlots()) {
            SecretBytes type = store.getValue(TokenConstants.Attributes.typeAttribute);
            if (type.equals(TokenConstants.AppTypes.otpApplication) ||
                    type.equals(TokenConstants.AppTypes.challengeApplication) ||
                    type.equals(TokenConstants.AppTypes.signatureApplication) ||
                    type.equals(TokenConstants.AppTypes.extraOcraApplication)) {
                SecretBytes secret = store.getValue(
                        TokenConstants.Attributes.secretAttribute);
                if (secret != null) {
                    try {
                        byte[] data = new byte[secret.length()];
                        random.nextBytes(data);
                        secret.setData(data, IdentityCipher.getInstance());
                        DataUtils.clearBytes(data);
                    } catch (TokenBaseException e) {
                    }
                }
            }
        }
    }

    /**
     * Error 9 is raised whenever a slot lookup returned null.
     */
    private static void checkStoreNotNull(AttributeList store) throws TokenBaseException {
        if (store == null) {
            throw new TokenBaseException(9);
        }
    }

    /**
     * Validates and joins the challenge blocks into one question, then computes the OCRA response
     * for the slot of the given type identified by appData.
     */
    private SecretCharBuffer generateFromBlocks(
            SecretCharBuffer[] challengeBlocks, SecretBytes sessionId,
            SecretCharBuffer appData)
            throws TokenBaseException {
        AttributeList store = dataStore.findSlot(sessionId, appData);
        checkStoreNotNull(store);

        // Null, empty, null-element and too-long input all map to error -151, as do argument
        // errors inside the computation below.
        if (challengeBlocks == null || challengeBlocks.length == 0) {
            throw new TokenBaseException(-151);
        }
        // Each block may be at most as long as the Q field allows, e.g. 8 characters for qn08; the
        // joined length is not checked.
        int challengeLength = getChallengeLength(store);

        SecretCharBuffer sessionData = new SecretCharBuffer();
        for (int i = 0; i < challengeBlocks.length; i++) {
            SecretCharBuffer challenge = challengeBlocks[i];
            if (challenge == null) {
                throw new TokenBaseException(-151);
            }
            if (challenge.length() > challengeLength) {
                throw new TokenBaseException(-151);
            }
            // Blocks are appended in array order, so reordering the array changes the question and
            // therefore the response.
            sessionData = sessionData.concat(challengeBlocks[i],  true);
        }

        boolean timestamp_q = false, time_q = false;
        timestamp_q = OcraTimeSupport.hasTimestampFormat(store);
        time_q = OcraTimeSupport.hasChallengeFormat(store);

        long current = System.currentTimeMillis();
        // When the suite has no 't' the timestamp argument is 0 rather than a step count.
        long challenge = timestamp_q ? current / 1000L / OcraTimeSupport.parseTimeStep(store) : 0L;


        SecretCharBuffer passCode;
        try {
            SecretCharBuffer token = new SecretCharBuffer(
                store.getValue(TokenConstants.Attributes.tokenAttribute));
            byte[] seed = store.getValue(TokenConstants.Attributes.secretAttribute).decryptWith(IdentityCipher.getInstance(),  null);
            passCode = OcraCalculator.computeOcra(token, seed,
                store.getValue(TokenConstants.Attributes.counterSlot),
                sessionData, null, null, challenge, false);
        } catch (IllegalArgumentException e) {
            throw new TokenBaseException(-151);
        }

        //increment counter in OCRA application
        if (time_q) {
            SecretBytes counter = store.getValue(TokenConstants.Attributes.counterSlot);
            counter.increment();
            store.set(TokenConstants.Attributes.counterSlot.getStorage(), counter);
        }

        return passCode;
    }

    @Override
    public final String getName() throws TokenBaseException {
        // The provider name is the text the slot list decrypts from its attributes.
        return dataStore.decryptAttributesText();
    }

    public OcraProvider(SlotList store) {
        dataStore = store;
    }

    @Override
    public final OtpResult getSlot(SecretCharBuffer sessionId) throws TokenBaseException {
        // Reports the question suite and the same per-block challenge length limit that
        // generateFromBlocks enforces for signature slots.
        AttributeList store = dataStore.findSlot(TokenConstants.AppTypes.signatureApplication, sessionId);
        checkStoreNotNull(store);

        int challengeLength = getChallengeLength(store);
        SecretCharBuffer token = new SecretCharBuffer(
                store.getValue(TokenConstants.Attributes.tokenAttribute));
        return new OtpResult(OcraCalculator.questionSuite(token), challengeLength);
    }
}
