package hr.telleza.android.crypto2;

import android.util.Base64;

import hr.telleza.android.notificationsdk.payload.InitRecoveryNotificationPayload;
import hr.telleza.android.notificationsdk.payload.MACNotificationPayload;
import hr.telleza.android.notificationsdk.payload.StartRecoveryNotificationPayload;
import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.Pair2;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import org.json.JSONObject;

/**
 * Helper class for verifying signed notification payloads and parsing them.
 */
public final class PayloadVerifier {
	
	private static final String keyAlgorithm = CodeGenerator.create().variantZ().variantS().ao().generateOrNull().toString();
	private static final String signatureAlgorithm = CodeGenerator.create().variantS().variantTx().ao().am().variantN().variantZx().variantAh().ak().variantP2().variantHx().variantZ().variantS().ao().generateOrNull().toString();
	private static final String charsetName =  CodeGenerator.create().aj().variantT().as().ar().al().generateOrNull().toString();

	private SecretCharBuffer modulus;
	private SecretCharBuffer exponent;
	
	/**
	 * Creates an instance of Payload verifier
	 * 
	 * @param modulus hexadecimal modulus of a RSA public key used to verify incoming messages.
	 * @param exponent hexadecimal exponent of a RSA public key used to verify incoming messages.
	 */
	public PayloadVerifier(final SecretCharBuffer modulus, final SecretCharBuffer exponent) {
		this.modulus = modulus;
		this.exponent = exponent;
	}
	
	/**
	 * Splits a token into its '.'-separated parts.
	 *
	 * @param token the token to split.
	 *
	 * @return string array holding the token parts; the last of the three parts is the signature.
	 *
	 * @throws TokenBaseException if token is null or there is an error during splitting.
	 */
	private static String[] splitToken(final String token) throws TokenBaseException {
		try {
			final String[] parts = token.split("[.]");
			if (parts.length < 3) {
				throw new TokenBaseException(-1);
			}
			return parts;
		} catch(final Exception exception) {
			
            throw new TokenBaseException(-1);
		}
	}

	/**
	 * Parses MAC notification payload.
	 * 
	 * @param token payload token encoded in base64 and concatenated via '.'. 
	 * 
	 * @return transaction payload Object.
	 * 
	 * @throws TokenBaseException if verification of payload (using RSA) fails or the payload cannot be parsed.
	 */
	public final MACNotificationPayload parseMacPayload(final String token) throws TokenBaseException {
		
		final String[] tokens = splitToken(token);
		final String payloadToken = tokens[0] + "." + tokens[1];
      final String signature = tokens[2];
    
        try {
        if (!verifySignature(modulus,exponent, payloadToken, signature)) {
            
            throw new TokenBaseException(-34);
        }
    
        return new MACNotificationPayload(payloadToken);
    } catch (final TokenBaseException e) {
        throw e;
    } catch (final Exception e) {
        throw new TokenBaseException(-1);
    }
	}
	
	/**
	 * Parses InitRecoveryNotification payload.
	 * 
	 * @param token payload token encoded in base64 and concatenated via '.'.
	 * 
	 * @return InitRecovery notification Object.
	 * 
	 * @throws TokenBaseException if verification of payload (using RSA) fails or the payload cannot be parsed.
	 */
	public final InitRecoveryNotificationPayload parseInitRecoveryPayload(final String token) throws TokenBaseException {
		
		final String[] tokens = splitToken(token);
		final String payloadToken = tokens[0] + "." + tokens[1];
        final String signature = tokens[2];
        
        try {
            if (!verifySignature(modulus, exponent, payloadToken, signature)) {
                
                throw new TokenBaseException(-34);
            }
        
            return new InitRecoveryNotificationPayload(payloadToken);
        } catch (final TokenBaseException e) {
            throw e;
        } catch (final Exception e) {
            throw new TokenBaseException(-1);
        }
	}
	
	/**
	 * Parses StartRecoveryNotification payload
	 * 
	 * @param token payload token encoded in base64 and concatenated via '.'.
	 * 
	 * @return StartRecovery notification Object.
	 * 
	 * @throws TokenBaseException if verification of payload (using RSA) fails or the payload cannot be parsed.
	 */
	public final StartRecoveryNotificationPayload parseStartRecoveryPayload(final String token) throws TokenBaseException {
		
		final String[] tokens = splitToken(token);
		final String payloadToken = tokens[0] + "." + tokens[1];
        final String signature = tokens[2];
        
        try {
            if (!verifySignature(modulus, exponent, payloadToken, signature)) {
                
                throw new TokenBaseException(-34);
            }
        
            return new StartRecoveryNotificationPayload(payloadToken);
        } catch (TokenBaseException e) {
            throw e;
        } catch (Exception e) {
            throw new TokenBaseException(-1);
        }
	}

    /**
     * Parses 'label' and 'type' properties from Activation payload
     *
     * @param token payload token encoded in base64 and concatenated via '.'.
     *
     * @return pair of json fields - label (first element) and type (second element)
     *
     * @throws TokenBaseException if verification of payload (using RSA) fails or the payload cannot be parsed.
     */
	public final Pair2<String, String> parseLabelAndType(final String token) throws TokenBaseException {
		
		final String[] tokens = splitToken(token);
		final String payloadToken = tokens[0] + "." + tokens[1];
        final String signature = tokens[2];
        
        try {
            
            //
            // SignatureValue and received token hashes don't match.
            //
            if (!verifySignature(modulus, exponent, payloadToken, signature)) {
                
                throw new TokenBaseException(-34);
            }
            
            String tokenTemp[] = token.split("[.]"); // splitting token and ignoring the digest field
            
            String base64DecodedToken = new String(Base64.decode(tokenTemp[1], Base64.URL_SAFE), Charset.forName(charsetName));
            JSONObject json = new JSONObject(base64DecodedToken);
            
            String label = json.getString("l");
            String type = json.optString("t");
        
            //no exception means success, so return pair with label and type values
            return new Pair2<>(label, type);
        } catch (final TokenBaseException e) {
            throw e;
        } catch (final Exception e) {
            throw new TokenBaseException(-1);
        }
	}
	
	/**
	 * Verifies signature of the payload using RSA signature verification.
	 * 
	 * @param modulus modulus of a publicKey used to verify signature
	 * @param exponent exponent of a publicKey used to verify signature
	 * @param payload payload to be verified
	 * @param signature signature of the payload in base64url format
	 * 
	 * @return true if signature is valid, false otherwise.
	 * 
	 * @throws TokenBaseException if error occurs during execution
	 */
	private static boolean verifySignature(final SecretCharBuffer modulus, final SecretCharBuffer exponent, 
			final String payload, final String signature) throws TokenBaseException {
		
		try {
			//
			// Create public key and get signature algorithm
			//
			PublicKey key = KeyFactory.getInstance(keyAlgorithm)
					.generatePublic(new RSAPublicKeySpec(
							new BigInteger(modulus.toString(), 16),
							new BigInteger(exponent.toString(), 16)
							));
			
			Signature sig = Signature.getInstance(signatureAlgorithm);
			
			//
			// Do verification
			//
			sig.initVerify(key);
			sig.update(payload.getBytes(Charset.forName(charsetName)));
			
			return sig.verify(Base64.decode(signature, Base64.URL_SAFE));
		} catch (final NoSuchAlgorithmException | SignatureException | InvalidKeySpecException | InvalidKeyException exception) {
			//
			// Any incorrectness of prerequisites (e.g. modulus or exponent) brings us here
			//
			throw new TokenBaseException(-34);
		}
	}

    /**
     * @return Version of token sdk used
     */
    public static String getVersion() {
        return "13.0.0";
    }
}
