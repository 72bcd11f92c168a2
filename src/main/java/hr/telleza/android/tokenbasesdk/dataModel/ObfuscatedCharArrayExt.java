/*
 * Builds secret character content by chaining: __() returns a base instance, and each appender
 * returns a new object of some subtype, built with the current instance as both constructor
 * arguments. Content comes out only through toCharArrayExt(), which wraps toBuffer(); toBuffer
 * passes '_' to charBuffer and turns a TokenBaseException into null, which valueOf in turn makes a
 * null CharArrayExt. Because toCharArrayExt, toBuffer and every appender are final while
 * charBuffer is not, the chain head's own charBuffer decides what is produced. toString is final
 * and always throws.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class ObfuscatedCharArrayExt {
    private static SecureRandom random;

    /**
     * Being private, this constructor runs only through __() or the package-private byte
     * constructor.
     */
    private ObfuscatedCharArrayExt() {
        if (random == null) {
            try {
                random = SecureRandom.getInstance("");
            } catch (NoSuchAlgorithmException e) {
                //ignore
            }
        }
    }

    /**
     * Package-private and overridable, so subtypes in this package can supply their own content;
     * this base version ignores extraChar and returns a buffer over a newly constructed
     * SecretBytes.
     */
    SecretCharBuffer charBuffer(char extraChar) throws TokenBaseException {
        return new SecretCharBuffer(new SecretBytes());
    }

    /**
     * The byte argument is unused; this constructor only forwards to the private one, giving
     * subtypes in the package a constructor they can reach.
     */
    ObfuscatedCharArrayExt(byte b) {
        this();
    }

    /**
     * Starting point of a chain; calling toCharArrayExt() directly on this instance uses the base
     * charBuffer.
     */
    public static ObfuscatedCharArrayExt __() {
        return new ObfuscatedCharArrayExt();
    }

    /**
     * A TokenBaseException from charBuffer is swallowed and reported as null, so failures never
     * leave this method as exceptions.
     */
    final SecretCharBuffer toBuffer() {
        try {
            return charBuffer('_');
        } catch (TokenBaseException e) {
            return null;
        }
    }

    /**
     * Returns null when toBuffer failed, so callers must check the result; the returned
     * CharArrayExt holds the buffer directly, and recycle() on it clears that buffer.
     */
    public final CharArrayExt toCharArrayExt() {
        return CharArrayExt.valueOf(toBuffer());
    }

    @Override
    public final String toString() {
        // Always throws, whatever the subtype, because the method is final; the message points
        // callers to toCharArrayExt().
        throw new UnsupportedOperationException("Using toString() method is not supported. Instead use toCharArrayExt() to retrieve contents of ObfuscatedCharArrayExt.");
    }

    //appenders
    public final ObfuscatedCharArrayExt a() {
        return new EmptyCharTransform10(this, this);
    }

    public final ObfuscatedCharArrayExt b() {
        return new EmptySecretProviderSeven(this, this);
    }

    public final ObfuscatedCharArrayExt c() {
        return new EmptySecretProviderFourteen(this, this);
    }

    public final ObfuscatedCharArrayExt d() {
        return new EmptyCharTransform04(this, this);
    }

    public final ObfuscatedCharArrayExt e() {
        return new EmptySeedExtSix(this, this);
    }

    public final ObfuscatedCharArrayExt f() {
        return new ExtDelegateU(this, this);
    }

    public final ObfuscatedCharArrayExt g() {
        return new EmptyCharTransform03(this, this);
    }

    public final ObfuscatedCharArrayExt h() {
        return new EmptySecretProviderTwo(this, this);
    }

    public final ObfuscatedCharArrayExt i() {
        return new EmptyCharTransform09(this, this);
    }

    public final ObfuscatedCharArrayExt j() {
        return new EmptyCharTransform18(this, this);
    }

    public final ObfuscatedCharArrayExt k() {
        return new EmptySecretProviderEighteen(this, this);
    }

    public final ObfuscatedCharArrayExt l() {
        return new EmptyCharTransform02(this, this);
    }

    public final ObfuscatedCharArrayExt m() {
        return new EmptySecretProviderEight(this, this);
    }

    public final ObfuscatedCharArrayExt n() {
        return new EmptySecretProviderTwelve(this, this);
    }

    public final ObfuscatedCharArrayExt o() {
        return new EmptyCharTransform19(this, this);
    }

    public final ObfuscatedCharArrayExt p() {
        return new EmptyCharTransform16(this, this);
    }

    public final ObfuscatedCharArrayExt q() {
        return new EmptyCharTransform11(this, this);
    }

    public final ObfuscatedCharArrayExt r() {
        return new EmptyCharTransform21(this, this);
    }

    public final ObfuscatedCharArrayExt s() {
        return new EmptySecretProviderThirteen(this, this);
    }

    public final ObfuscatedCharArrayExt t() {
        return new EmptySecretProviderThree(this, this);
    }

    public final ObfuscatedCharArrayExt u() {
        return new EmptyCharTransform15(this, this);
    }

    public final ObfuscatedCharArrayExt v() {
        return new ExtDelegateAx(this, this);
    }

    public final ObfuscatedCharArrayExt w() {
        return new ExtDelegateT(this, this);
    }

    public final ObfuscatedCharArrayExt x() {
        return new ExtDelegateW(this, this);
    }

    public final ObfuscatedCharArrayExt y() {
        return new EmptySeedExtSeven(this, this);
    }

    public final ObfuscatedCharArrayExt z() {
        return new EmptyCharTransform12(this, this);
    }

    /**
     * The upper-case appenders A() to Z() follow the same form as the lower-case ones, each with
     * its own subtype.
     */
    public final ObfuscatedCharArrayExt A() {
        return new EmptySecretProviderFifteen(this, this);
    }

    public final ObfuscatedCharArrayExt B() {
        return new EmptySecretProviderNineteen(this, this);
    }

    public final ObfuscatedCharArrayExt C() {
        return new EmptyCharTransform13(this, this);
    }

    public final ObfuscatedCharArrayExt D() {
        return new ExtDelegateQ(this, this);
    }

    public final ObfuscatedCharArrayExt E() {
        return new SecretProviderTwentyTwo(this, this);
    }

    public final ObfuscatedCharArrayExt F() {
        return new EmptyCharTransform06(this, this);
    }

    public final ObfuscatedCharArrayExt G() {
        return new EmptySeedExtFour(this, this);
    }

    public final ObfuscatedCharArrayExt H() {
        return new EmptySecretProviderTen(this, this);
    }

    public final ObfuscatedCharArrayExt I() {
        return new EmptySeedExtTwelve(this, this);
    }

    public final ObfuscatedCharArrayExt J() {
        return new EmptyCharTransform07(this, this);
    }

    public final ObfuscatedCharArrayExt K() {
        return new EmptyCharTransform08(this, this);
    }

    public final ObfuscatedCharArrayExt L() {
        return new EmptySecretProviderSixteen(this, this);
    }

    public final ObfuscatedCharArrayExt M() {
        return new EmptyCharTransform14(this, this);
    }

    public final ObfuscatedCharArrayExt N() {
        return new EmptySecretProviderNine(this, this);
    }

    public final ObfuscatedCharArrayExt O() {
        return new EmptySecretProviderEleven(this, this);
    }

    public final ObfuscatedCharArrayExt P() {
        return new ExtDelegateX(this, this);
    }

    public final ObfuscatedCharArrayExt Q() {
        return new EmptySeedExtTen(this, this);
    }

    public final ObfuscatedCharArrayExt R() {
        return new EmptySecretProviderSix(this, this);
    }

    public final ObfuscatedCharArrayExt S() {
        return new SecretProviderTwentyThree(this, this);
    }

    public final ObfuscatedCharArrayExt T() {
        return new EmptySeedExtTwo(this, this);
    }

    public final ObfuscatedCharArrayExt U() {
        return new EmptySeedExtOne(this, this);
    }

    public final ObfuscatedCharArrayExt V() {
        return new EmptySecretProviderSeventeen(this, this);
    }

    public final ObfuscatedCharArrayExt W() {
        return new EmptyCharTransform20(this, this);
    }

    public final ObfuscatedCharArrayExt X() {
        return new ExtDelegateZ(this, this);
    }

    public final ObfuscatedCharArrayExt Y() {
        return new EmptyCharTransform22(this, this);
    }

    public final ObfuscatedCharArrayExt Z() {
        return new EmptySeedExtNine(this, this);
    }

    /**
     * _0() to _9() use the same two-argument construction, each returning its own subtype.
     */
    public final ObfuscatedCharArrayExt _0() {
        return new ZeroSecretProvider(this, this);
    }

    public final ObfuscatedCharArrayExt _1() {
        return new OneSeedExt(this, this);
    }

    public final ObfuscatedCharArrayExt _2() {
        return new TwoDigitTransform(this, this);
    }

    public final ObfuscatedCharArrayExt _3() {
        return new ThreeDigitTransform(this, this);
    }

    public final ObfuscatedCharArrayExt _4() {
        return new FourDigitTransform(this, this);
    }

    public final ObfuscatedCharArrayExt _5() {
        return new FiveDigitTransform(this, this);
    }

    public final ObfuscatedCharArrayExt _6() {
        return new SixSeedExt(this, this);
    }

    public final ObfuscatedCharArrayExt _7() {
        return new SevenSecretProvider(this, this);
    }

    public final ObfuscatedCharArrayExt _8() {
        return new EightDigitTransform(this, this);
    }

    public final ObfuscatedCharArrayExt _9() {
        return new NineSecretProvider(this, this);
    }

    /**
     * The remaining appenders, ___2() through _at_(), likewise differ only in the subtype they
     * construct.
     */
    public final ObfuscatedCharArrayExt ___2() {
        return new ExtDelegateAw(this, this);
    }

    public final ObfuscatedCharArrayExt _colon_() {
        return new ExtDelegateV(this, this);
    }

    public final ObfuscatedCharArrayExt _lt_() {
        return new EmptySeedExtThree(this, this);
    }

    public final ObfuscatedCharArrayExt _plus_() {
        return new ExtDelegateAz(this, this);
    }

    public final ObfuscatedCharArrayExt _gt_() {
        return new EmptySecretProvider(this, this);
    }

    public final ObfuscatedCharArrayExt _quotesS_() {
        return new SecretProviderTwentyOne(this, this);
    }

    public final ObfuscatedCharArrayExt _equals_() {
        return new EmptySeedExtThirteen(this, this);
    }

    public final ObfuscatedCharArrayExt _comma_() {
        return new CommaSeedExt(this, this);
    }

    public final ObfuscatedCharArrayExt _question_() {
        return new ExtDelegateR(this, this);
    }

    public final ObfuscatedCharArrayExt _bracketO_() {
        return new EmptySecretProviderTwenty(this, this);
    }

    public final ObfuscatedCharArrayExt _quotesD_() {
        return new EmptySeedExtFive(this, this);
    }

    public final ObfuscatedCharArrayExt _semicolon_() {
        return new EmptyCharTransform17(this, this);
    }

    public final ObfuscatedCharArrayExt _exclamation_() {
        return new EmptySecretProviderFour(this, this);
    }

    public final ObfuscatedCharArrayExt _bracketC_() {
        return new ExtDelegateY(this, this);
    }

    public final ObfuscatedCharArrayExt _dot_() {
        return new EmptySeedExtEight(this, this);
    }

    public final ObfuscatedCharArrayExt _asterisk_() {
        return new EmptySeedExtEleven(this, this);
    }

    public final ObfuscatedCharArrayExt _slash_() {
        return new ExtDelegateAy(this, this);
    }

    public final ObfuscatedCharArrayExt _space_() {
        return new EmptyCharTransform05(this, this);
    }

    public final ObfuscatedCharArrayExt _minus_() {
        return new EmptyCharTransform01(this, this);
    }

    public final ObfuscatedCharArrayExt _numberSign_() {
        return new ExtDelegateS(this, this);
    }

    public final ObfuscatedCharArrayExt _at_() {
        return new EmptySecretProviderFive(this, this);
    }
}
