/*
 * Uses reflection to test a set of package names and turns the result into a time-based long.
 * Static initialization builds the class and method names from provider chains; the constructor
 * loads that class and looks up its public String constructor and two public no-argument methods.
 * computeSignature instantiates the class per package, calls the check method, and on the first
 * true result returns one formula over a TenMinuteClock reading; otherwise it returns a
 * TokenMath.combine result over the same adjusted clock value.
 */
package hr.telleza.android.rasp.portal.detection;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Set;

public final class SignatureComputer implements RaspMarker {

    /**
     * The constructor passes this text to Class.forName, so the named class must be loadable by
     * this class's own class loader.
     */
    public static final SecureString targetClassName;

    /**
     * Must name a public no-argument method whose result is cast to Boolean in computeSignature; a
     * null result unboxes into a NullPointerException there.
     */
    public static final SecureString checkMethodName;

    /**
     * Looked up in the constructor as a public no-argument method on the same class.
     */
    public static final SecureString readMethodName;

    public static final SecureString firstName;

    public static final SecureString secondName;

    public static final SecureString thirdName;

    public static final SecureString fourthName;

    public static final SecureString fifthName;

    public static final SecureString sixthName;

    public final DetectionMarker settings;
    public final Listener probe;
    /**
     * Set only by the constructor's lookups, in the order constructor, check method, read method;
     * a failure at one step leaves that field and the later ones null.
     */
    public Constructor targetConstructor;
    public Method checkMethod;
    public Method readMethod;

    // Each value is assembled one character at a time by a chain of expression nodes.
    static {
        targetClassName = new IotaCharProvider(new ThetaCharProvider(new EpsilonCharProvider(new EtaCharProvider(
                new DeltaCharProvider(new ZetaCharProvider(new EpsilonCharProvider(new DeltaCharProvider(
                new BetaCharProvider(new GammaCharProvider(new BetaCharProvider(new AlphaCharProvider(
                new Expr()
                ))))))))))))
                .build();
        checkMethodName = new LambdaCharProvider(new CharTProvider(new LambdaCharProvider(new EpsilonCharProvider(
                new KappaCharProvider(new IotaCharProvider(
                new Expr()
                ))))))
                .build();
        readMethodName = new OmicronCharProvider(new BetaCharProvider(new IotaCharProvider(new XiCharProvider(
                new NuCharProvider(new BetaCharProvider(new MuCharProvider(
                new Expr()
                )))))))
                .build();
        // Nineteen nodes: the same eleven outer nodes as secondName, wrapped around a copy of the
        // last eight nodes of targetClassName's chain.
        firstName = new PhiCharProvider(new BetaCharProvider(new IotaCharProvider(new UpsilonCharProvider(
                new CharTProvider(new TauCharProvider(new CharTProvider(new SigmaCharProvider(
                new RhoCharProvider(new NuCharProvider(new PiCharProvider(new DeltaCharProvider(
                new ZetaCharProvider(new EpsilonCharProvider(new DeltaCharProvider(new BetaCharProvider(
                new GammaCharProvider(new BetaCharProvider(new AlphaCharProvider(
                new Expr()
                )))))))))))))))))))
                .build();
        // Twenty-three nodes: the same eleven outer nodes as firstName, wrapped around a chain
        // identical to all twelve nodes of targetClassName.
        secondName = new PhiCharProvider(new BetaCharProvider(new IotaCharProvider(new UpsilonCharProvider(
                new CharTProvider(new TauCharProvider(new CharTProvider(new SigmaCharProvider(
                new RhoCharProvider(new NuCharProvider(new PiCharProvider(new IotaCharProvider(
                new ThetaCharProvider(new EpsilonCharProvider(new EtaCharProvider(new DeltaCharProvider(
                new ZetaCharProvider(new EpsilonCharProvider(new DeltaCharProvider(new BetaCharProvider(
                new GammaCharProvider(new BetaCharProvider(new AlphaCharProvider(
                new Expr()
                )))))))))))))))))))))))
                .build();
        thirdName = new OmicronCharProvider(new BetaCharProvider(new IotaCharProvider(new UpsilonCharProvider(
                new Expr()
                ))))
                .build();
        fourthName = new IotaCharProvider(new LambdaCharProvider(new ZetaCharProvider(new ThetaCharProvider(
                new MuCharProvider(
                new Expr()
                )))))
                .build();
        fifthName = new ChiCharProvider(new CharTProvider(new BetaCharProvider(new MuCharProvider(
                new Expr()
                ))))
                .build();
        sixthName = new LambdaCharProvider(new RhoCharProvider(new BetaCharProvider(new PhiCharProvider(
                new PsiCharProvider(new OmegaCharProvider(new ThetaCharProvider(new IotaCharProvider(
                new LambdaCharProvider(new PsiCharProvider(new MuCharProvider(new ZetaCharProvider(
                new UpsilonCharProvider(new RhoCharProvider(new PsiCharProvider(new ChiCharProvider(
                new CharTProvider(new BetaCharProvider(new MuCharProvider(
                new Expr()
                )))))))))))))))))))
                .build();
    }

    public SignatureComputer(CommandRunner settings, ReflectiveSecurityChecker probe) {
        this.settings = settings;
        this.probe = probe;
        // Any exception from these lookups is discarded, so the object is always constructed,
        // possibly with null reflective fields.
        try {
            Class<?> targetClass = Class.forName(targetClassName.toString());
            this.targetConstructor = targetClass.getConstructor(String.class);
            this.checkMethod = targetClass.getMethod(checkMethodName.toString());
            this.readMethod = targetClass.getMethod(readMethodName.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Returns as soon as one package passes the check, so with several passing packages the Set's
     * iteration order decides which triggers. An empty set, a false result for every package, or
     * any exception (a null targetConstructor after a failed lookup, a failing constructor, a null
     * Boolean) falls through to the TokenMath path.
     */
    public final long computeSignature(Set<SecureString> targetedPackages) {
        TenMinuteClock challengeCalculator = new TenMinuteClock();
        try {
            for (SecureString targetPackage : targetedPackages) {
                Object underlying = this.targetConstructor.newInstance(targetPackage.toString());
                if ((Boolean) this.checkMethod.invoke(underlying)) {
                    challengeCalculator.refresh();
                    long value = challengeCalculator.epochSeconds;
                    long factor = challengeCalculator.slotSeed;
                    // Stores slotSeed * 600 + epochSeconds + slotOffset back into the clock, then
                    // returns that times ten plus slotSeed; e.g. epochSeconds 1000, slotSeed 2 and
                    // slotOffset 5 store 2205 and return 22052.
                    return (challengeCalculator.epochSeconds = factor * 600L + value + challengeCalculator.slotOffset) * 10L + factor;
                }
            }
        } catch (Exception e) {
        }
        challengeCalculator.refresh();
        long value = challengeCalculator.epochSeconds;
        long factor = challengeCalculator.slotSeed;
        // Stores the same adjusted value as the match path, then returns TokenMath.combine of it
        // with 10, slotSeed and 3 instead of the direct multiply-and-add.
        return TokenMath.combine(challengeCalculator.epochSeconds = 600L * factor + value + challengeCalculator.slotOffset, 10L, factor, 3L);
    }
}
