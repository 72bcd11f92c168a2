/*
 * Encrypts a token's unlock key with an RSA public key held in the Android keystore under alias
 * "UK", creating the key pair on first use. It stores the ciphertext as hex in the app
 * preferences. The unlock key comes from JimbaApplication.process with the UNLOCK action, the PIN
 * and the token's serial number and length. The preference keys "bk" and "tk" keep a backup
 * token's ciphertext apart from the main one's, though both are encrypted with the same key pair.
 */
package hr.telleza.android.fingerprint.internal;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.crypto.LockProcessor;
import hr.telleza.android.token.BaseToken;
import hr.telleza.android.utils.HexUtils;
import hr.telleza.android.utils.SecureCharSequence;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public abstract class KeyStoreHelper
{
    private static KeyStore.PrivateKeyEntry getKeyEntry(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException
    {
        // load(null) must be called before the AndroidKeyStore can be queried; it reads no stream.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        // Gives null when nothing is stored under the alias; an entry that is not a private key
        // entry would fail the cast.
        return (KeyStore.PrivateKeyEntry) keyStore.getEntry("UK", null);
    }

    private static String getPreferenceKey(boolean backupToken)
    {
        // true selects "bk", false selects "tk".
        return backupToken ? "bk" : "tk";
    }

    /**
     * Reports support for every context, so it never lowers FingerprintAuthenticator's hardware
     * check.
     */
    public static boolean isSupported(Context context)
    {
        return true;
    }

    public static void storeEncryptedToken(Context context, BaseToken token, SecureCharSequence pin, boolean backupToken) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        System.currentTimeMillis();
        byte[] unlockKey = JimbaApplication.getInstance(context).process(LockProcessor.LockAction.UNLOCK, pin, token.getSerialNumber(), token.getLength());
        KeyStore.PrivateKeyEntry keyEntry = getKeyEntry(context);

        PublicKey publicKey;

        // An existing pair is reused whatever backupToken is, so the serial number chosen below
        // only applies to the call that creates the pair.
        if (keyEntry != null)
        {
            publicKey = keyEntry.getCertificate().getPublicKey();
        }
        else
        {
            // The certificate is valid from now until ten years ahead; the calendar is read for
            // the start date before it is advanced.
            Calendar calendar = Calendar.getInstance();
            Date startDate = calendar.getTime();
            calendar.add(Calendar.YEAR, 10);

            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias("UK")
                    .setSubject(new X500Principal(String.format("CN=%s, OU=%s", "UK", context.getPackageName())))
                    .setSerialNumber(backupToken ? BigInteger.ONE : BigInteger.TEN)
                    .setStartDate(startDate)
                    .setEndDate(calendar.getTime())
                    .build();

            // Generating through the AndroidKeyStore provider stores the pair under the spec's
            // alias, so later getKeyEntry calls find it.
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            kpg.initialize(spec);

            KeyPair keyPair = kpg.generateKeyPair();
            publicKey = keyPair.getPublic();
        }

        // PKCS#1 v1.5 padding limits the plaintext to the modulus length in bytes minus 11;
        // doFinal throws IllegalBlockSizeException if unlockKey is longer.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encrypted = cipher.doFinal(unlockKey);

        // commit writes synchronously, and a later call with the same backupToken overwrites the
        // earlier ciphertext.
        JimbaApplication.getInstance(context).getPreferences().edit().putString(getPreferenceKey(backupToken), HexUtils.toHex(encrypted)).commit();
    }
}
