/*
 * Sends a token's signed data to a remote session service and keeps string parameters for that
 * call. Parameters gathered with putParam or putValue are copied into the RPC client on each
 * computeMac, and the downloadID parameter also goes inside the encrypted payload. computeMac
 * builds an RSA public key from the configured hex modulus and exponent, encrypts the encoded
 * downloadID and data with PKCS#1 padding, and returns the session id from the setup call. Any
 * failure there becomes a TokenException.
 */
package hr.telleza.android.token.json;

import android.content.Context;

import hr.telleza.android.serialization.ReverseEncoder;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.token.protocol.TokenAuthHandler;
import hr.telleza.android.token.remoting.TokenException;
import hr.telleza.android.token.remoting.TokenRemoteService;
import hr.telleza.android.utils.ByteArray;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingConnection;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingConnectionFactory;
import hr.fenlevik.mobile.smap.services.jimba.session.client.android.SessionRpcClient;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class JsonRemotingClient implements TokenRemoteService {

	private String								baseUrl;
	private String								apiUrl;

	private String								clientId;
	private String								modulusHex;
	private String								exponentHex;
	private String								operation;
	private Context								context;

	private StreamingConnectionFactory	streamingFactory;

	/**
	 * Shared by every call on this instance; values are strings or null, and entries stay between
	 * computeMac calls until overwritten.
	 */
	private Map										params	= new HashMap(8);

	public JsonRemotingClient(String baseUrl, String apiUrl, String clientId, String modulusHex, String exponentHex, String operation, Context context) {
		this(baseUrl, apiUrl, clientId, modulusHex, exponentHex, operation, context, new StreamingConnectionFactory.HttpConnectionFactory());
	}

	public JsonRemotingClient(String baseUrl, String apiUrl, String clientId, String modulusHex, String exponentHex, String operation, Context context,
			StreamingConnectionFactory streamingFactory) {
		// Adds a trailing slash when it is missing, so createStreamingCall can append path parts
		// directly.
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		this.apiUrl = apiUrl.endsWith("/") ? apiUrl : apiUrl + "/";
		this.clientId = clientId;
		this.modulusHex = modulusHex;
		this.exponentHex = exponentHex;
		this.operation = operation;
		this.context = context;
		this.streamingFactory = streamingFactory;
	}

	@Override
	public void putParam(String key, String value) {
		params.put(key, value);
	}

	/**
	 * Copies every current entry into the RPC client; keys are cast to String, which is what every
	 * put method here stores.
	 */
	private void copyParamsTo(Storage storage) {
		Set entries = params.entrySet();
		Iterator i = entries.iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			storage.putValue((String) e.getKey(), e.getValue());
		}
	}

	/**
	 * Sends the signed data, RSA encrypted with the server key, to the session setup call and returns its result.
	 */
	@Override
	public String computeMac(byte[] signedData) throws TokenException {

		SessionRpcClient client;
		try {
			client = new SessionRpcClient(createStreamingCall("Session", "setup"));
			copyParamsTo(client);

			// Both parts are parsed as unsigned base-16 numbers; a malformed string throws
			// NumberFormatException, which the generic catch turns into a TokenException.
			BigInteger modulus = new BigInteger(modulusHex, 16);
			BigInteger exponent = new BigInteger(exponentHex, 16);
			RSAPublicKeySpec rsaSpec = new RSAPublicKeySpec(modulus, exponent);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			RSAPublicKey publicKey = (RSAPublicKey) factory.generatePublic(rsaSpec);

			byte[] payload = encryptPayload(signedData, publicKey);

			return client.callSetup(operation, toByteList(payload)).getSessionId();
		} catch (Storage.ClientException ce) {
			// Server errors keep their own code; when none is given, 1000 is used.
			throw new TokenException(ce.getErrorCode() != null ? ce.getErrorCode() : 1000, ce.getMessage());
		} catch (Exception e) {
			throw new TokenException(e.getMessage());
		}
	}

	/**
	 * The encrypted bytes are sent as a list of boxed Byte values rather than as an array.
	 */
	private static ArrayList toByteList(byte[] bytes) {
		ArrayList ret = new ArrayList(bytes.length);
		for (byte b : bytes) {
			ret.add(b);
		}
		return ret;
	}

	private StreamingConnection createStreamingCall(String classPart, String method) {
		// Example: base 'srv/' and api '/v1/' give 'srv/v1/Session/setup'; the leading slash is
		// dropped to avoid a double slash.
		String adjustedApiUrl = apiUrl.startsWith("/") ? apiUrl.substring(1) : apiUrl;
		return streamingFactory.createConnection(context, baseUrl + adjustedApiUrl + classPart + "/" + method, null, method);
	}

	private byte[] encryptPayload(byte[] payload, RSAPublicKey publicKey)
			throws UnsupportedEncodingException,
				InvalidKeyException,
				NoSuchAlgorithmException,
				BadPaddingException,
				IllegalBlockSizeException,
				NoSuchPaddingException {

		// The encoded pair must fit in one RSA block: PKCS#1 padding allows the modulus size minus
		// 11 bytes, and a larger input makes doFinal throw IllegalBlockSizeException.
		byte[] payloadData = ReverseEncoder.encode(new Object[]{params.get(TokenAuthHandler.Param.downloadID.name()), new ByteArray(payload)}, true);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(payloadData);
	}

	@Override
	public Object getValue(String key) {
		return params.get(key);
	}

	@Override
	public void putValue(String key, Object value) {
		// Stores the value's string form, so getValue later returns a String rather than the
		// original object; null stays null.
		putParam(key, (value != null) ? String.valueOf(value) : null);
	}
}
