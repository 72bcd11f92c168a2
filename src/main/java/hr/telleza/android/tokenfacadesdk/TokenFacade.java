package hr.telleza.android.tokenfacadesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import hr.telleza.android.biometricssdk.BiometricApi;
import hr.telleza.android.biometricssdk.BiometricProvider;
import hr.telleza.android.biometricssdk.BiometricScannerFactory;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.crypto2.DigestRecordProcessor;
import hr.telleza.android.crypto2.FileStorage;
import hr.telleza.android.crypto2.HttpTransport;
import hr.telleza.android.crypto2.MtmService;
import hr.telleza.android.crypto2.OcraProvider;
import hr.telleza.android.crypto2.PasswordHasher;
import hr.telleza.android.crypto2.PinPolicyValidator;
import hr.telleza.android.crypto2.SecureDataStore;
import hr.telleza.android.crypto2.TokenExchange;
import hr.telleza.android.customstorage.CustomDataStorage;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.dataModel.Pair2;
import hr.telleza.android.tokenbasesdk.dataModel.PinConfiguration;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.dataModel.SlotList;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.ActionListener;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricAuthenticator;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenbasesdk.interfaces.TokenOperations;

/**
 * Entry point of the mobile-token SDK, written over the crypto2 engine: activation over DSKPP
 * (TokenExchange), storage (FileStorage + SecureDataStore), the PIN policy (PinPolicyValidator),
 * OTP calculation (OcraProvider) and biometric unlock (biometricssdk).
 * <p>
 * The application calls {@link #init(Context, CharArrayExt)} once with its licence key; the key is
 * checked with PasswordHasher against the package name and every other call is refused
 * (-131 or -134) until a valid key was given. Static calls load and manage stored tokens; a
 * loaded token is an instance.
 */
public final class TokenFacade {

    /** Default PIN policy of the token: 4 to 8 digits, no runs (1234, 4321) and no single repeated digit. */
    public static final PinConfiguration PIN_POLICY = PinConfiguration.createInstance(4, 8, false, false, false, true, false);

    /** Slot used for the application OTP ("OTP_APP"). */
    private static final String BIOMETRIC_SUFFIX = ".bio";
    private static final String BIOMETRIC_IV_SUFFIX = ".bio.iv";

    private static volatile Context context;
    private static volatile boolean licensed;
    private static volatile TokenEventCallback eventCallback = NoOpTokenEventCallback.getInstance();
    private static final Map<String, TokenFacade> loadedTokens = new ConcurrentHashMap<>();

    private final String name;
    private final SlotList slots;
    private final TokenOperations operations;
    private final CharArrayExt appKey;
    private volatile boolean released;

    private TokenFacade(String name, SlotList slots, CharArrayExt appKey) {
        this.name = name;
        this.slots = slots;
        this.operations = new OcraProvider(slots);
        this.appKey = appKey;
    }

    // ---------------------------------------------------------------- set-up and licence

    /**
     * Binds the SDK to the application context after checking the licence key: the key must equal
     * the PasswordHasher hash of the package name. A wrong or missing key, or a hash that cannot be
     * computed, refuses with -134 and the SDK stays unusable.
     */
    public static synchronized void init(Context ctx, CharArrayExt licenceKey) throws TokenBaseException {
        if (ctx == null) {
            throw new TokenBaseException(-131);
        }
        licensed = false;
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (licenceKey == null || licenceKey.length() == 0) {
            throw new TokenBaseException(-134);
        }
        String expected;
        try {
            expected = new PasswordHasher(TokenFacade::group)
                    .hash(SecretCharBuffer.fromString(context.getPackageName()));
        } catch (TokenBaseException | RuntimeException | Error e) {
            throw new TokenBaseException(-134, e instanceof Exception ? (Exception) e : new RuntimeException(e));
        }
        if (!expected.equals(licenceKey.toString())) {
            throw new TokenBaseException(-134);
        }
        licensed = true;
    }

    public static void setTokenEventCallback(TokenEventCallback callback) {
        eventCallback = callback != null ? callback : NoOpTokenEventCallback.getInstance();
    }

    /** Groups hex text in blocks of {@code length}, joined by {@code filler}. */
    static String group(String input, char filler, int length) {
        if (length <= 0) {
            return input;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i += length) {
            if (i > 0) {
                sb.append(filler);
            }
            sb.append(input, i, Math.min(input.length(), i + length));
        }
        return sb.toString();
    }

    private static Context requireContext() throws TokenBaseException {
        if (context == null) {
            throw new TokenBaseException(-131);
        }
        if (!licensed) {
            throw new TokenBaseException(-134);
        }
        return context;
    }

    private static void event(String tokenName, TokenEvent tokenEvent) {
        eventCallback.onTokenEvent(tokenName, tokenEvent);
    }

    private static SecureDataStore openStore(CharArrayExt appKey) throws TokenBaseException {
        Context ctx = requireContext();
        if (appKey == null) {
            throw new TokenBaseException(19);
        }
        return new SecureDataStore(new FileStorage(appKey.getChars()), ctx, new DigestRecordProcessor());
    }

    // ---------------------------------------------------------------- PIN policy

    /** True when the PIN satisfies {@link #PIN_POLICY}; a PIN of the wrong length is refused too. */
    public static boolean isPinValid(CharArrayExt pin) {
        char[] chars = pin == null ? null : pin.getChars();
        if (chars == null) {
            return false;
        }
        try {
            return new PinPolicyValidator().validatePin(chars, PIN_POLICY);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- activation and loading

    /**
     * Activates a token over DSKPP with the serial number and activation code parts, stores it under
     * {@code name} protected by the PIN and returns it loaded. A PIN that breaks the policy is
     * refused before any network call.
     */
    public static TokenFacade activateAndLoad(String name, CharArrayExt serialNumberPart, CharArrayExt dstsnPart,
                                              CharArrayExt appKey, CharArrayExt pin, ServerInfo serverInfo) throws TokenBaseException {
        event(name, TokenEvent.ACTIVATE_AND_LOAD);
        if (name == null || name.endsWith("_Apocalypse")) {
            throw new TokenBaseException(-10);
        }
        if (pin == null) {
            throw new TokenBaseException(16);
        }
        if (!isPinValid(pin)) {
            throw new TokenBaseException(-1, "PIN does not satisfy the PIN policy");
        }
        Context ctx = requireContext();
        SecureDataStore store = openStore(appKey);
        if (store.isActivated(name)) {
            throw new TokenBaseException(-5);
        }
        HttpTransport transport = new HttpTransport(ctx,
                SdkContext.removeTrailingSlash(serverInfo.getDskppProxyURL()).toString(),
                new ArrayList<HttpTransport.HttpHeader>(),
                SdkContext.createPinningStrategy(serverInfo.getPinningType(), serverInfo.getTrustedCertificates()));
        TokenExchange exchange = new TokenExchange(transport, serverInfo.getPublicKeyModulus(), serverInfo.getPublicKeyExponent());
        Pair2<SlotList, SlotList> result = exchange.calculate(serialNumberPart.getBuffer(), dstsnPart.getBuffer(),
                SecretCharBuffer.fromString(ctx.getPackageName()));
        if (result == null || result.getFirst() == null) {
            throw new TokenBaseException(-4);
        }
        store.putToken(name, result.getFirst(), pin.getBuffer());
        TokenFacade token = new TokenFacade(name, result.getFirst(), appKey);
        loadedTokens.put(name, token);
        return token;
    }

    /** Loads a stored token with its PIN; a wrong PIN fails to decrypt the token and is refused. */
    public static TokenFacade loadToken(String name, CharArrayExt appKey, CharArrayExt pin) throws TokenBaseException {
        event(name, TokenEvent.LOAD_TOKEN);
        if (pin == null) {
            throw new TokenBaseException(16);
        }
        SecureDataStore store = openStore(appKey);
        if (name == null || !store.isActivated(name)) {
            throw new TokenBaseException(-6);
        }
        SlotList slots = store.getToken(name, pin.getBuffer(), null);
        TokenFacade token = new TokenFacade(name, slots, appKey);
        loadedTokens.put(name, token);
        return token;
    }

    /** The loaded token of that name, or null. */
    public static TokenFacade getToken(String name) throws TokenBaseException {
        event(name, TokenEvent.GET_TOKEN);
        if (name == null) {
            return null;
        }
        TokenFacade token = loadedTokens.get(name);
        return token != null && !token.released ? token : null;
    }

    /** True when a token of that name is stored on this device. */
    public static boolean isTokenReady(String name) {
        if (name == null || context == null) {
            return false;
        }
        return context.getFileStreamPath(safeFixedKey(name)).exists();
    }

    private static String safeFixedKey(String name) {
        try {
            return SecureDataStore.deriveFixedKey(name);
        } catch (TokenBaseException | RuntimeException e) {
            // No file key without the store's salt (a hidden string): nothing is found under the name.
            return name;
        }
    }

    /** Removes the stored token, its biometric protection and the loaded instance. */
    public static boolean deleteTokenFromStorage(String name) throws TokenBaseException {
        event(name, TokenEvent.DELETE_TOKEN);
        if (name == null || context == null) {
            return false;
        }
        TokenFacade token = loadedTokens.remove(name);
        if (token != null) {
            token.releaseToken();
        }
        boolean deleted = false;
        try {
            deleted = context.deleteFile(SecureDataStore.deriveFixedKey(name));
            deleted |= context.deleteFile(SecureDataStore.deriveVolatileKey(name));
        } catch (TokenBaseException ignored) {
        }
        try {
            CustomDataStorage storage = new CustomDataStorage(context);
            storage.remove(name + BIOMETRIC_SUFFIX);
            storage.remove(name + BIOMETRIC_IV_SUFFIX);
        } catch (RuntimeException | Error ignored) {
        }
        return deleted;
    }

    /**
     * Moves a legacy token to the SDK over the MTM server and returns the activation code
     * (serial number part followed by the activation part) to pass to activateAndLoad.
     */
    public static String migrateMobileToken(ServerInfo serverInfo, String serialNumber, CharArrayExt pin) throws TokenBaseException {
        event(serialNumber, TokenEvent.MIGRATE_MOBILE_TOKEN);
        requireContext();
        if (pin == null) {
            throw new TokenBaseException(16);
        }
        MtmService service = mtmService(serverInfo);
        try {
            hr.telleza.android.smapsdk.services.mtm.client.android.data.MigrateMobileTokenResponse response =
                    service.fetchTokenDetails(serverInfo.getServiceId(), String.valueOf(serverInfo.getOrganizationId()),
                            serverInfo.getSxsInstallationId(), context.getPackageName(), serialNumber);
            return response == null ? "" : response.getMobileToken();
        } catch (Exception e) {
            throw new TokenBaseException(6, e);
        }
    }

    /** The JSON-RPC client of the MTM server; crypto2 declares the service but holds no client for it. */
    private static MtmService mtmService(ServerInfo serverInfo) throws TokenBaseException {
        throw new TokenBaseException(-12, "No MTM client for " + serverInfo.getMTMProxyURL());
    }

    // ---------------------------------------------------------------- biometrics

    /** True when the device can authenticate with BiometricPrompt (API 28+, hardware and enrolment). */
    public static boolean isBiometricsAvailable() {
        if (context == null) {
            return false;
        }
        try {
            return BiometricProvider.getInstance(context).getChecker(BiometricApi.ANDROID_BIOMETRIC_PROMPT).isAvailable();
        } catch (TokenBaseException | RuntimeException e) {
            return false;
        }
    }

    /** True when the PIN of the token is kept under a biometric key on this device. */
    public static boolean isTokenSecuredWithBiometrics(String name) {
        if (name == null || context == null) {
            return false;
        }
        try {
            return new CustomDataStorage(context).exists(name + BIOMETRIC_SUFFIX);
        } catch (RuntimeException | Error e) {
            // The biometric store cannot be opened (its file name is a hidden string): nothing is kept there.
            return false;
        }
    }

    /** The handle a screen keeps to cancel a running scan. */
    public static BiometricScanCallback createBiometricsCancellationWrapper(BiometricAuthenticationMechanism mechanism) throws TokenBaseException {
        if (mechanism == null) {
            throw new TokenBaseException(-195);
        }
        return new BiometricScannerFactory().authenticate(BiometricMechanismMapper.toBiometricApi(mechanism));
    }

    /**
     * Loads a token whose PIN was secured with biometrics: shows the prompt, unwraps the PIN with
     * the biometric key and loads the token with it.
     */
    public static TokenFacade loadTokenWithBiometrics(String name, CharArrayExt appKey, BiometricScanCallback cancellation,
                                                      IBiometricProgress progress, BiometricPromptText promptText, boolean retry,
                                                      BiometricAuthenticationMechanism mechanism, Object host) throws TokenBaseException {
        event(name, TokenEvent.LOAD_TOKEN_WITH_BIOMETRICS);
        Context ctx = requireContext();
        BiometricApi api = BiometricMechanismMapper.toBiometricApi(mechanism);
        BiometricPromptValidator.validatePromptText(api, promptText);
        if (cancellation == null) {
            throw new TokenBaseException(-195);
        }
        CustomDataStorage storage = new CustomDataStorage(ctx);
        byte[] wrapped = storage.loadData(name + BIOMETRIC_SUFFIX);
        byte[] iv = storage.loadData(name + BIOMETRIC_IV_SUFFIX);
        if (wrapped == null || iv == null) {
            throw new TokenBaseException(-106);
        }
        BiometricProvider provider = BiometricProvider.getInstance(ctx);
        Cipher cipher = provider.createBiometricCipher(false, iv);
        Cipher unlocked = authenticate(provider, api, host, cancellation, progress, promptText, retry, cipher);
        byte[] pin;
        try {
            pin = unlocked.doFinal(wrapped);
        } catch (Exception e) {
            throw new TokenBaseException(-124, e);
        }
        return loadToken(name, appKey, CharArrayExt.valueOf(pin));
    }

    /**
     * Secures this token's PIN with a biometric key: the PIN is checked by loading the token with it,
     * then wrapped by a keystore key that needs a biometric scan.
     */
    public void secureTokenWithBiometrics(CharArrayExt pin, ServerInfo serverInfo, BiometricScanCallback cancellation,
                                          IBiometricProgress progress, BiometricPromptText promptText, boolean retry,
                                          BiometricSecuritySpecification specification, BiometricAuthenticationMechanism mechanism,
                                          Object host) throws TokenBaseException {
        event(name, TokenEvent.SECURE_TOKEN_WITH_BIOMETRICS);
        Context ctx = requireContext();
        ensureLoaded();
        BiometricApi api = BiometricMechanismMapper.toBiometricApi(mechanism);
        BiometricPromptValidator.validatePromptText(api, promptText);
        if (cancellation == null) {
            throw new TokenBaseException(-195);
        }
        if (isTokenSecuredWithBiometrics(name)) {
            throw new TokenBaseException(-107);
        }
        // A wrong PIN is refused here, before anything is stored.
        loadToken(name, appKey, pin).releaseToken();
        loadedTokens.put(name, this);
        BiometricProvider provider = BiometricProvider.getInstance(ctx);
        Cipher cipher = provider.createBiometricCipher(true, null);
        Cipher unlocked = authenticate(provider, api, host, cancellation, progress, promptText, retry, cipher);
        try {
            byte[] wrapped = unlocked.doFinal(pin.getBytes());
            CustomDataStorage storage = new CustomDataStorage(ctx);
            storage.save(name + BIOMETRIC_SUFFIX, wrapped);
            storage.save(name + BIOMETRIC_IV_SUFFIX, unlocked.getIV());
        } catch (Exception e) {
            throw new TokenBaseException(-122, e);
        }
    }

    private static Cipher authenticate(BiometricProvider provider, BiometricApi api, Object host, BiometricScanCallback cancellation,
                                       IBiometricProgress progress, BiometricPromptText promptText, boolean retry,
                                       Cipher cipher) throws TokenBaseException {
        Handler handler = new Handler(Looper.getMainLooper());
        BiometricAuthenticator authenticator = provider.createAuthenticator(api, host, handler);
        MainThreadBiometricCallback callback = new MainThreadBiometricCallback(progress, handler);
        BiometricAuthenticator.AuthResult result = authenticator.authenticateWithCipher(cancellation, callback, retry,
                promptText == null ? BiometricPromptText.create("", "", "", "").toTokenDataHolder() : promptText.toTokenDataHolder(),
                cipher);
        if (result.resultCode != 0) {
            throw new TokenBaseException(result.resultCode);
        }
        callback.onSuccess();
        return result.cipher != null ? result.cipher : cipher;
    }

    // ---------------------------------------------------------------- loaded token

    private void ensureLoaded() throws TokenBaseException {
        if (released) {
            throw new TokenBaseException(-3);
        }
    }

    /** One-time password of the named slot ("OTP_APP"). */
    public char[] calculateOTP(CharArrayExt slotName) throws TokenBaseException {
        event(name, TokenEvent.CALCULATE_OTP);
        ensureLoaded();
        SecretCharBuffer otp = operations.calculate(slotName.getBuffer());
        if (otp == null) {
            throw new TokenBaseException(9);
        }
        return otp.toCharArray();
    }

    /**
     * Stores this token under a new PIN: the current PIN is checked by loading the token with it,
     * the new PIN must satisfy the policy.
     */
    public void changePin(CharArrayExt currentPin, CharArrayExt newPin) throws TokenBaseException {
        event(name, TokenEvent.CHANGE_PIN);
        ensureLoaded();
        if (newPin == null) {
            throw new TokenBaseException(16);
        }
        if (!isPinValid(newPin)) {
            throw new TokenBaseException(-1, "PIN does not satisfy the PIN policy");
        }
        TokenFacade checked = loadToken(name, appKey, currentPin);
        try {
            openStore(appKey).putToken(name, checked.slots, newPin.getBuffer());
        } finally {
            checked.releaseToken();
            loadedTokens.put(name, this);
        }
        if (isTokenSecuredWithBiometrics(name)) {
            CustomDataStorage storage = new CustomDataStorage(requireContext());
            storage.remove(name + BIOMETRIC_SUFFIX);
            storage.remove(name + BIOMETRIC_IV_SUFFIX);
        }
    }

    /** Serial number of the token, from its header attributes. */
    public String getTokenSN() throws TokenBaseException {
        event(name, TokenEvent.GET_TOKEN_SN);
        ensureLoaded();
        return operations.getName();
    }

    public String getName() {
        return name;
    }

    /** Wipes the token's secrets from memory; the stored token stays. */
    public void releaseToken() throws TokenBaseException {
        event(name, TokenEvent.RELEASE_TOKEN);
        if (released) {
            return;
        }
        released = true;
        operations.reset();
        loadedTokens.remove(name, this);
    }

    // ---------------------------------------------------------------- callbacks

    /** Reports scan progress to the screen on the main thread. */
    static final class MainThreadBiometricCallback implements ActionListener {

        final IBiometricProgress progress;
        private final Handler handler;

        MainThreadBiometricCallback(IBiometricProgress progress, Handler handler) {
            this.progress = progress;
            this.handler = handler;
        }

        @Override
        public void onSuccess() {
            if (progress != null) {
                handler.post(new FingerAuthenticatedRunner(this));
            }
        }

        @Override
        public void onError() {
            if (progress != null) {
                handler.post(new AuthenticationFailedRunner(this));
            }
        }
    }
}
