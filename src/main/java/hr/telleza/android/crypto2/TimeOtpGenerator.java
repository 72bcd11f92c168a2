/*
 * Derives OATH one-time passwords for slots of the OATH application type, choosing counter or time
 * mode from the stored suite string. Counter mode decrypts the stored counter and seed, generates
 * through OtpCrypto and writes the counter plus one back into the slot. Time mode divides the
 * current epoch seconds by a step parsed from the suite's T field. reset replaces the secrets of
 * OATH slots with random bytes.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.dataModel.AttributeList;
import hr.telleza.android.tokenbasesdk.dataModel.Pair2;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.dataModel.SecureDecimal;
import hr.telleza.android.tokenbasesdk.dataModel.SlotList;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.KeyDeriver;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

public final class TimeOtpGenerator implements KeyDeriver {
    /**
     * Shared slot list; updateCounter writes each new counter into it.
     */
    private SlotList dataStore;

    @Override
    public final SecretCharBuffer derive(SecretCharBuffer sessionId, SecretCharBuffer appId) throws TokenBaseException {
        AttributeList store = dataStore.findSlot(TokenConstants.AppTypes.oathApplication, appId);

        SecretCharBuffer token = new SecretCharBuffer(
            store.getValue(TokenConstants.Attributes.tokenAttribute.getStorage()));
        // A 'c' after the first ':' selects counter mode, which returns before the clock is read.
        if (token.substring(token.indexOf(':', 0) + 1, token.length()).toLowerCase()
            .indexOfLower('c', 0) != -1) {
           return updateCounter(sessionId, store);
        }

        long timestamp = System.currentTimeMillis() / 1000;
        SecretCharBuffer token2 = new SecretCharBuffer(
            store.getValue(TokenConstants.Attributes.tokenAttribute.getStorage()));
        // Same parsing as OcraTimeSupport.parseTimeStep, with TimeUnit doing the conversion:
        // "t30s" gives 30, "t1m" 60, "t1h" 3600; 60 seconds applies when there is no 't' or the
        // unit is unknown.
        long timeStep = 60L;
        int last = token2.toLowerCase().lastIndexOf('t');
        if (last != -1) {
            SecretCharBuffer suffix = token2.substring(last + 1, token2.length())
                .toLowerCase();
            SecretCharBuffer str = suffix.substring(0, suffix.length() - 1);
            int step = new SecureDecimal(str).toInt();
            char signum = suffix.charAt(suffix.length() - 1);
            switch (signum) {
                case 's':timeStep = TimeUnit.SECONDS.toSeconds(step);
                    break;
                case 'm':timeStep = TimeUnit.MINUTES.toSeconds(step);
                    break;
                case 'h':timeStep = TimeUnit.HOURS.toSeconds(step);
                    break;
            }
        }

        // The moving factor is the step count since the epoch, e.g. 95 seconds with a 30-second
        // step gives 3, converted to bytes; sessionId goes in as the data string and the seed
        // comes from the seed attribute.
        byte[] counter = DataUtils.longToBytes(timestamp / timeStep);
        return OtpCrypto.generateOtp(sessionId.toString(), counter,
           store.getValue(
            TokenConstants.Attributes.seedAttribute).decryptWith(IdentityCipher.getInstance(), null), (byte) 1);
    }

    @Override
    public final void reset() {
        // Each OATH slot's secret attribute is overwritten with random bytes of its current
        // length; the scratch array is cleared, and when setData throws, that slot is left as it
        // was and the loop continues.
        SecureRandom random = new SecureRandom();
        for (AttributeList store : dataStore.getSlots()) {
            if (store.getValue(TokenConstants.Attributes.typeAttribute).equals(TokenConstants.AppTypes.oathApplication)) {
                SecretBytes secret =  store.getValue(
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
     * Generates a counter-based OTP and stores counter + 1 in the finally block whenever a counter
     * was read, so the counter advances even if generation throws afterwards. On success the
     * counter returned by generateCounterOtp is used, e.g. a returned 5 is stored as 6; any
     * exception is wrapped as error 0.
     */
    private static SecretCharBuffer updateCounter(SecretCharBuffer sessionId, AttributeList store) throws TokenBaseException {
        byte[] counter = null;
        try {
            String data = sessionId.toString();
            counter = store.getValue(
                TokenConstants.Attributes.counterAttribute).decryptWith(IdentityCipher.getInstance(), null);
            byte[] seed = store.getValue(TokenConstants.Attributes.seedAttribute).decryptWith(IdentityCipher.getInstance(), null);

            Pair2<SecretCharBuffer, byte[]> result = OtpCrypto.generateCounterOtp(data, counter, seed, (byte) 1);
            counter = result.getSecond();
            return result.getFirst();
        } catch (Exception e) {
            throw new TokenBaseException(0, e);
        } finally {
            // update counter
            if (counter != null) {
                // increment counter
                byte[] next = DataUtils.longToBytes(DataUtils.bytesToLong(counter) + 1L);
                store.set(TokenConstants.Attributes.counterAttribute.getStorage(), new SecretBytes(next));

                DataUtils.clearBytes(next);
                DataUtils.clearBytes(counter);
            }
        }
    }

    public TimeOtpGenerator(SlotList store) {
        dataStore = store;
    }
}
