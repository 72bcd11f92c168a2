/*
 * Supplies an RSA key pair under the alias "rka" in the AndroidKeyStore, with PKCS#1 padding, to
 * KeyStorePinDerivation. Its type id is 2. When no entry exists yet, a new pair is generated. The
 * public key is read from the certificate and the private key from the same entry.
 */
package hr.telleza.android.crypto.pinderivation;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Calendar;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

public class RsaKeyStorePinDerivation extends KeyStorePinDerivation {

    public RsaKeyStorePinDerivation(Context context) {
        super(context);
    }

    private KeyPair generateKeyPair() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        final Calendar start = Calendar.getInstance();
        final Date startDate = start.getTime();
        // end is the same Calendar object as start, so add changes both. startDate was already
        // captured, so it keeps the current time while endDate is ten years later.
        final Calendar end = start;
        end.add(Calendar.YEAR, 10);
        final Date endDate = end.getTime();
        // The self-signed certificate has subject CN=rka and OU set to the app package name,
        // serial number 1, and a ten-year validity.
        final KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias("rka")
                .setSubject(new X500Principal(String.format("CN=%s, OU=%s", "rka", context.getPackageName())))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(startDate)
                .setEndDate(endDate)
                .build();
        // Generating through the AndroidKeyStore provider stores the pair under the alias, so a
        // later loadKeyEntry finds it.
        final KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        kpGenerator.initialize(spec);
        return kpGenerator.generateKeyPair();
    }

    @Override
    protected Key createPrivateKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // Each call generates a whole new pair and returns only the requested half.
        return generateKeyPair().getPrivate();
    }

    @Override
    protected Key createPublicKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        return generateKeyPair().getPublic();
    }

    @Override
    protected Key getPrivateKey(KeyStore.Entry entry) {
        // The cast assumes the alias holds a PrivateKeyEntry. Any other entry type throws
        // ClassCastException.
        return ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
    }

    @Override
    protected Key getPublicKey(KeyStore.Entry entry) {
        // The public key is taken from the certificate stored with the entry.
        return ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
    }

    @Override
    protected String getKeyAlias() {
        return "rka";
    }

    @Override
    protected String getCipherTransformation() {
        return "RSA/ECB/PKCS1Padding";
    }

    @Override
    public int getType() {
        return 2;
    }
}
