package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Makes the client random of a DSKPP hello from the server nonce.
 */
public interface RandomSource {

    RandomGenerator.RandomResult generate(byte[] nonce) throws TokenBaseException;
}
