/*
 * Turns an integer error code into a fixed English message for TokenBaseException, whose code-only
 * constructors call it. The class is abstract and holds only a static method, so it cannot be
 * instantiated directly. Positive and negative codes form separate sets, so the sign chooses the
 * message. Any code without a case falls to a default text instead of failing.
 */
package hr.telleza.android.tokenbasesdk.exceptions;

public abstract class ErrorMessages {
    /**
     * Pure lookup with no state: each case returns a literal, so the result is never null.
     * Unlisted codes such as 0, 1, 3, 34, 41 or -7 all return "Not defined", so the message alone
     * does not show which code was passed.
     */
    public static String getMessageForCode(int code) {
        // Case order has no effect, since a switch on an int jumps straight to its label. The sign
        // does matter: 6 gives the HTTP request message while -6 gives the missing-token message,
        // and 2 and -2 likewise differ.
        switch (code) {
            // -1 is the catch-all failure; -2 to -8 report token state such as not in memory, not
            // loaded, not activated, a duplicate or missing name, or unusable slots.
            case -1:
                return "General error";

            case 2:
                return "Authorization exception, mobile token is not allowed to call the method";

            case -2:
                return "Token is not in memory";

            case -3:
                return "Requested token not loaded.";

            case -4:
                return "Token is not activated";

            case -5:
                return "Token with name requested name already exists";

            case 6:
                return "Error with http request.";

            case -6:
                return "Token with requested name does not exist";

            case 7:
                return "Invalid token/mac key length";

            case -8:
                return "Token internal slots can't be used";

            // Biometric scan timeout and lockout; the -170 lockout lasts until a PIN, pattern or
            // password login, while the -125 lockout lasts a system-defined time.
            case -171:
                return "Biometrics scanning timeout reached.";

            case -170:
                return "Too many tries. Fingerprint scan disabled until user is authenticated with PIN/Pattern/Password";

            // -1001 to -1003 are transport and keychain failures; -1001 is distinct from positive
            // 1001, which maps to a generic internal error.
            case -1003:
                return "Keychain error";

            case -1002:
                return "Network call unsuccessfully (check connection status)";

            case -1001:
                return "Unexpected http status code (not 200)";

            // -250 and -251 reject empty biometric prompt texts, the title and negative button
            // text that TokenDataHolder carries; -252 to -254 cover push registration and
            // installation prerequisites.
            case -254:
                return "SxS installation ID does not exist.";

            case -253:
                return "Unable to generate authentication tag.";

            case -252:
                return "Instance method for token push registration (registerTokenForPushWithId) never successfully finished which is prerequisite for this method call.";

            case -251:
                return "Biometric prompt negative button text is empty";

            case -250:
                return "Biometric prompt title is empty";

            // -200 to -203 cover fetching notifications: assembling the request, parsing the reply
            // and connecting.
            case -203:
                return "Unable to establish connection";

            case -202:
                return "Unable to parse notification response";

            case -201:
                return "Unable to assemble notification request";

            case -200:
                return "Unable to get notifications";

            // -190 to -196 are biometric activation and setup failures, including a missing
            // AndroidX biometric dependency and an invalid argument set or cancellation wrapper.
            case -196:
                return "AndroidX not available. Check AndroidX biometrics dependency.";

            case -195:
                return "Invalid cancellation wrapper provided.";

            case -194:
                return "Invalid arguments provided for specified biometric authentication.";

            case -193:
                return "Apocalypse token cannot be used to activate biometric";

            case -192:
                return "Unable to activate biometric, strongbox keystore not present on device.";

            case -190:
                return "Biometrics invalidated due to fingerprint enrollment";

            // -140 to -160 cover secure connections: pinning failure, a null trusted-certificate
            // array, and -142 for calling a network method on the UI thread.
            case -160:
                return "Unable to establish secure connection with server";

            case -152:
                return "Invalid challenge input data format";

            case -151:
                return "Invalid MAC input data format";

            case -150:
                return "Cannot calculate elapsed time for counter based slot";

            case -142:
                return "Called method requires Internet access and it is running on the UI Thread. Method needs to be called from the new Thread.";

            case -141:
                return "Given array of trusted certificates is null";

            case -140:
                return "Certificate pinning failed";

            case -134:
                return "Invalid licence key";

            // Fall-through: -131, -132 and -133 share one message, so only getErrorCode on the
            // exception tells them apart.
            case -133:
            case -132:
            case -131:
                return "Token not initialized with Context";

            case -130:
                return "Apocalypse slot is not loaded";

            case -129:
                return "Secret for apocalypse slot could not be decrypted";

            case -128:
                return "Apocalypse slot could not be saved!";

            case -127:
                return "Secret key not received";

            case -126:
                return "Invalid user authentication grace period";

            case -125:
                return "Too many tries. Fingerprint scan disabled (system defined duration)";

            case -124:
                return "Fatal error! Decryption keys could not be retrieved";

            // -122 and -123 share one message, as do -116 to -118 and -112 to -115 below; the
            // codes themselves stay distinct.
            case -123:
            case -122:
                return "Problem generating encryption keys for biometrics";

            case -121:
                return "Fingerprint scan aborted by user";

            case -120:
                return "System canceled fingerprint scanning (possibly too many tries)";

            case -119:
                return "Fingerprint scanning canceled by user";

            case -118:
            case -117:
            case -116:
                return "Keyguard not secured with passcode";

            case -115:
            case -114:
            case -113:
            case -112:
                return "Authentication failed!";

            // -97 to -108 report whether biometrics can be used: device support, enrolled
            // fingerprints, screen lock, OS version and the enabled or disabled state.
            case -108:
                return "Biometrics are not disabled";

            case -107:
                return "Biometrics are already enabled";

            case -106:
                return "Biometrics are not enabled";

            case -105:
                return "Unsupported Android version. Minimal required version is Android 6.0";

            case -104:
                return "Biometrics unavailable on the device";

            case -103:
                return "No enrolled fingerprints detected";

            case -102:
                return "This device does not support biometrics security";

            case -101:
                return "Biometrics permission not set";

            case -100:
                return "General biometrics error";

            case -99:
                return "Security update required";

            case -98:
                return "The device does not have pin, pattern or password set up";

            case -97:
                return "This user does not have any fingerprints enrolled";

            // -35 and -36 return the same text as positive code 2.
            case -36:
            case -35:
                return "Authorization exception, mobile token is not allowed to call the method";

            // -31 to -34 are Java security failures; -32 and -33 share one generic message.
            case -34:
                return "Signature verification didn't pass";

            case -33:
            case -32:
                return "Java security exception.";

            case -31:
                return "Invalid algorithm for key generation";

            case -20:
                return "ServerInfo supports only one type of pinning.";

            case -12:
                return "Token method not supported with selected SxS version";

            case -10:
                return "Token cannot have _Apocalypse name suffix";

            case -9:
                return "Error accessing internal storage";

            // Positive 9 to 26 describe internal buffers, maps and storage setup, such as an
            // invalid ByteArray size, recycled arrays and CharArray parsing.
            case 9:
                return "Requested slot does not exit. Please check 'authTypeId' and 'appProfileName'";

            case 10:
                return "Invalid ByteArray size";

            case 11:
                return "ByteArray is already recycled!";

            case 12:
                return "Unable to convert CharArray to Integer!";

            case 13:
                return "Unable to extract subsequence from CharArray. Please, check input arguments!";

            case 14:
                return "Invalid start index in chararray class. Please, check input arguments!";

            case 15:
                return "Encryption element for serialization is not set!";

            case 16:
                return "Unable to load token, argument 'pin' is null!";

            case 17:
                return "Crypto map disposed!";

            case 18:
                return "Crypto element is not initialized!";

            case 19:
                return "SecureTokenStorage constructor has some null values!";

            case 20:
                return "Unable to calculate examplecorp extension to password!";

            case 21:
                return "Error occurred during password calculable construction!";

            case 22:
                return "Unable to encrypt random number!";

            case 23:
                return "Property file already exist!";

            case 24:
                return "Unable to update map item!";

            case 25:
                return "Unable to add map item!";

            case 26:
                return "Map allows duplicate keys, it can't be updated!";

            // Positive 27 to 43 report server-side validation outcomes; the texts for 31, 35, 37
            // and 39 say the token should be deleted when received. 27 and 29 differ only by a
            // final period.
            case 27:
                return "Unable to activate token";

            case 28:
                return "SxS server reported an error.";

            case 29:
                return "Unable to activate token.";

            case 30:
                return "HTTP timeout occurred!";

            case 31:
                return "Validate otp did not pass, mobile token is archived due to max otp try count limit has been exceeded. When received token should be deleted.";

            case 32:
                return "Validate otp did not pass, administration actions are temporary not possible due to pin try count limit per day.";

            case 33:
                return "Validate otp did not pass. Called method did not pass.";

            case 35:
                return "Validate otp did not pass, activation code try count exceeded. When received token should be deleted";

            case 36:
                return "Validate response did not pass.";

            case 37:
                return "Validate otp did not pass, mobile token is archived due to max pin try count limit has been exceeded. When received token should be deleted.";

            case 38:
                return "Mac validation did not pass. Payment has not been confirmed.";

            case 39:
                return "Validate response did not pass, mobile token is archived due to try count limit has been exceeded. When received thoken should be deleted.";

            case 40:
                return "Validate response did not pass, method is temporary not possible due to recover try count limit per day";

            case 42:
                return "Unable to activate token on this mobile application. Reinstall the application and try again.";

            case 43:
                return "Mobile token is blocked by admin";

            case 1001:
                return "Internal error";

            // Any other int, positive or negative, lands here.
            default:
                return "Not defined";
        }
    }
}
