/*
 * Serializable record of a stored login user: name, download id, token details, profile photo file
 * name, fingerprint settings and alias. LoginUserAdapter renders it and passes it to
 * PreLoginActivity as the "SELECTED_USER" extra.
 */
package hr.telleza.android.prelogin.util;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LoginUser implements Serializable {

    public String firstName;
    public String lastName;
    public String downloadId;
    public String tokenName;
    public String tokenSn;
    public String profilePhoto;

    public boolean isFingerprintInitialized;
    public boolean useFingerprintForLogin;
    public boolean useFingerprintForPayment;
    public String alias;

    /**
     * The parameter order puts useFingerprintForLogin before isFingerprintInitialized, unlike the
     * field order, so callers must match the parameters.
     */
    public LoginUser(String firstName, String lastName, String downloadId,
                     String tokenName, String tokenSn, String profilePhoto,
                     boolean useFingerprintForLogin, boolean isFingerprintInitialized,
                     boolean useFingerprintForPayment, String alias) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.downloadId = downloadId;
        this.tokenName = tokenName;
        this.tokenSn = tokenSn;
        this.profilePhoto = profilePhoto;
        this.useFingerprintForLogin = useFingerprintForLogin;
        this.isFingerprintInitialized = isFingerprintInitialized;
        this.useFingerprintForPayment = useFingerprintForPayment;
        this.alias = alias;
    }
}
