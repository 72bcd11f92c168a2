/*
 * Looks up platform classes, methods and fields by name through reflection and answers package and
 * installer questions from the results. Every name is a SecureString evaluated at class
 * initialization. The constructor resolves targetClass, helperClass, lookupMethod and stateField
 * in that order. getServiceObject feeds invokeReflectiveGetter, whose list result feeds
 * getInstalledPackageNames and filterInstalledPackages; isUntrustedInstaller and
 * matchesPackageRule also start from getServiceObject. Most methods catch every exception and fall
 * back to null, an empty set or false.
 */
package hr.telleza.android.rasp.portal.detection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.collection.ArraySet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ReflectiveSecurityChecker implements Listener {

    // Names used for reflection are assembled at runtime from chained expressions.
    public static final SecureString lookupClassName = new CharTProvider(
            new CharStepOne(
            new SingleCharSupplierP(
            new CharSuffixC(
            new ChainStepThree(
            new LetterCProvider(
            new CharTProvider(
            new XSuffixTransform(
            new KeyedStepThree(
            new CharTProvider(
            new CharStepTwo(
            new ChainStepThree(
            new LetterCProvider(
            new DotChain(
            new CharTProvider(
            new CharStepTwo(
            new KeyedStepThree(
            new CharTProvider(
            new CharStepTwo(
            new ChainStepThree(
            new SymbolL(
            new DotChain(
            new CharSuffixF(
            new KeyWrapper(
            new DotChain(
            new CharTProvider(
            new ExprR(
            new ChainStepThree(
            new SingleCharSupplierP(
            new SingleCharSupplierP(
            new KeyedStepTwo(
            new SymbolS(
            new DotChain(
            new DSuffixTransform(
            new PinModeStep(
            new ChainStepThree(
            new ExprR(
            new DSuffixTransform(
            new CharStepTwo(
            new CharStepOne(
            new Expr()
    )))))))))))))))))))))))))))))))))))))))).tryEvaluate();

    public static final SecureString lookupMethodName = new CharStepTwo(
            new ChainStepThree(
            new PinModeStep(
            new SymbolS(
            new SymbolS(
            new PinModeStep(
            new CharSuffixC(
            new ExprR(
            new KeyedStepThree(
            new ChainStepTwo(
            new CompressStage(
            new YChain(
            new KeyedStepThree(
            new AppendCharS(
            new ExprP(
            new SymbolL(
            new KeyedStepThree(
            new HChain(
            new SymbolL(
            new Expr()
    ))))))))))))))))))).tryEvaluate();

    public static final SecureString stateFieldName = new Flipper(
            new CharSuffixB(
            new SingleCharSupplierFour(
            new AppendUpperN(
            new SingleCharSupplierA(
            new CharSuffixR(
            new CharSuffixG(
            new WrapStage(
            new AppendUpperN(
            new LetterOProvider(
            new CharSuffixE(
            new AppendCharS(
            new AppendCharS(
            new CharSuffixE(
            new AppendUpperM(
            new CharSuffixR(
            new CharSuffixB(
            new ChainStepTwo(
            new Expr()
    )))))))))))))))))).tryEvaluate();

    /**
     * Built from the same chain of steps as reflectionClassName.
     */
    public static final SecureString targetClassName = new ExprR(
            new KeyedStepThree(
            new ChainStepS(
            new CharStepOne(
            new CharStepTwo(
            new CharStepOne(
            new AppendUpperM(
            new KeyedStepThree(
            new ChainStepS(
            new CharStepOne(
            new ExprP(
            new SymbolL(
            new CharStepOne(
            new ChainStepTwo(
            new DotChain(
            new CharSuffixC(
            new SingleCharSupplierP(
            new DotChain(
            new CharTProvider(
            new CharStepTwo(
            new KeyedStepThree(
            new CharTProvider(
            new CharStepTwo(
            new ChainStepThree(
            new SymbolL(
            new DotChain(
            new DSuffixTransform(
            new PinModeStep(
            new ChainStepThree(
            new ExprR(
            new DSuffixTransform(
            new CharStepTwo(
            new CharStepOne(
            new Expr()
    ))))))))))))))))))))))))))))))))).tryEvaluate();

    public static final SecureString packageMethodName = new KeyedStepThree(
            new ExprR(
            new KeyedStepTwo(
            new CharTProvider(
            new CharStepOne(
            new KeyedStepThree(
            new ExtendStage(
            new CharSuffixC(
            new KeyedStepThree(
            new CharTProvider(
            new SymbolS(
            new AppendStage(
            new AppendCharS(
            new SymbolS(
            new CharStepOne(
            new HChain(
            new Expr()
    )))))))))))))))).tryEvaluate();

    public static final SecureString helperClassName = new CharTProvider(
            new SymbolS(
            new KeyedStepThree(
            new CompressStage(
            new PinModeStep(
            new CharStepTwo(
            new CharStepOne(
            new AppendUpperM(
            new DotChain(
            new DSuffixTransform(
            new PinModeStep(
            new ChainStepThree(
            new ExprR(
            new DSuffixTransform(
            new CharStepTwo(
            new CharStepOne(
            new Expr()
    )))))))))))))))).tryEvaluate();

    public static final SecureString innerClassSuffix = new CharStepTwo(
            new ChainStepThree(
            new PinModeStep(
            new SymbolS(
            new SymbolS(
            new PinModeStep(
            new CharSuffixC(
            new ExprR(
            new KeyedStepThree(
            new SingleCharSupplierP(
            new Expr()
    )))))))))).tryEvaluate();

    /**
     * invokeReflectiveGetter parses this with Integer.parseInt. Text that is not a decimal int
     * makes that call fail and return null.
     */
    public static final SecureString apiLevelText = new EncodeStage(
            new Expr()
    ).tryEvaluate();

    public static final SecureString serviceClassName = new CharTProvider(
            new XSuffixTransform(
            new KeyedStepThree(
            new CharTProvider(
            new CharStepTwo(
            new ChainStepThree(
            new LetterCProvider(
            new DotChain(
            new CharTProvider(
            new CharStepTwo(
            new KeyedStepThree(
            new CharTProvider(
            new CharStepTwo(
            new ChainStepThree(
            new SymbolL(
            new DotChain(
            new DSuffixTransform(
            new PinModeStep(
            new ChainStepThree(
            new ExprR(
            new DSuffixTransform(
            new CharStepTwo(
            new CharStepOne(
            new Expr()
    ))))))))))))))))))))))).tryEvaluate();

    public static final SecureString serviceMethodName = new ExprR(
            new KeyedStepThree(
            new ChainStepS(
            new CharStepOne(
            new CharStepTwo(
            new CharStepOne(
            new AppendUpperM(
            new KeyedStepThree(
            new ChainStepS(
            new CharStepOne(
            new ExprP(
            new SymbolL(
            new CharStepOne(
            new ChainStepTwo(
            new CharTProvider(
            new KeyedStepThree(
            new ChainStepS(
            new Expr()
    ))))))))))))))))).tryEvaluate();

    public static final SecureString reflectionClassName = new ExprR(
            new KeyedStepThree(
            new ChainStepS(
            new CharStepOne(
            new CharStepTwo(
            new CharStepOne(
            new AppendUpperM(
            new KeyedStepThree(
            new ChainStepS(
            new CharStepOne(
            new ExprP(
            new SymbolL(
            new CharStepOne(
            new ChainStepTwo(
            new DotChain(
            new CharSuffixC(
            new SingleCharSupplierP(
            new DotChain(
            new CharTProvider(
            new CharStepTwo(
            new KeyedStepThree(
            new CharTProvider(
            new CharStepTwo(
            new ChainStepThree(
            new SymbolL(
            new DotChain(
            new DSuffixTransform(
            new PinModeStep(
            new ChainStepThree(
            new ExprR(
            new DSuffixTransform(
            new CharStepTwo(
            new CharStepOne(
            new Expr()
    ))))))))))))))))))))))))))))))))).tryEvaluate();

    public static final SecureString reflectionMethodName = new ChainStepThree(
            new CompressStage(
            new CharStepTwo(
            new CharSuffixE(
            new KeyedStepThree(
            new ChainStepS(
            new CharStepOne(
            new ExprP(
            new SymbolL(
            new CharStepOne(
            new ChainStepTwo(
            new CharTProvider(
            new KeyedStepThree(
            new ChainStepS(
            new Expr()
    )))))))))))))).tryEvaluate();

    public static final SecureString reflectionLookupName = new SymbolS(
            new KeyedStepThree(
            new ChainStepS(
            new CharStepOne(
            new ExprP(
            new SymbolL(
            new CharStepOne(
            new ChainStepTwo(
            new DSuffixTransform(
            new KeyedStepThree(
            new YChain(
            new YChain(
            new CharStepOne(
            new CharTProvider(
            new SymbolS(
            new CharStepTwo(
            new CharSuffixE(
            new CharTProvider(
            new KeyedStepThree(
            new ChainStepS(
            new Expr()
    )))))))))))))))))))).tryEvaluate();

    public final Context context;
    /**
     * These four stay null until the constructor's lookups reach them. A failure earlier in the
     * sequence leaves this field and every later one null, and methods that use them then fail
     * inside their own try blocks.
     */
    public Class targetClass;
    public Class helperClass;
    public Method lookupMethod;
    public Field stateField;


    public ReflectiveSecurityChecker(Context context) {
        this.context = context;

        try {
            targetClass = Class.forName(
                    targetClassName.toString()
            );
            // The nested class name is the outer name, then '$', then the suffix, which is the
            // binary-name form Class.forName expects for a member class.
            helperClass = Class.forName(
                    helperClassName.toString()
                            .concat("$")
                            .concat(innerClassSuffix.toString())
            );
            // getMethod finds only public methods, inherited ones included, with exactly the
            // parameter types (Context, String).
            lookupMethod = Class.forName(
                            lookupClassName.toString()
                    ).getMethod(
                            lookupMethodName.toString(),
                            Context.class,
                            String.class
                    );
            // getField also sees only public fields. hasMatchingFieldState later reads this field
            // with a null receiver, so it must be static.
            stateField = targetClass.getField(stateFieldName.toString());
        } catch (Exception ignored) {
        }


    }

    /**
     * Invokes the no-argument method serviceMethodName of class serviceClassName with context as
     * the receiver and returns the result. Returns null if any lookup or the call itself fails.
     */
    public final Object getServiceObject() {
        try {
            return Class.forName(
                            serviceClassName.toString()
                    ).getMethod(
                            serviceMethodName.toString()
                    )
                    .invoke(context);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Calls a one-int method on the service object, passing apiLevelText parsed as an int. When
     * the service is null, invoking an instance method throws and this returns null.
     */
    public final Object invokeReflectiveGetter() {
        try {
            Object service = getServiceObject();
            return Class.forName(
                            reflectionClassName.toString()
                    ).getMethod(
                            reflectionLookupName.toString(),
                            int.class
                    )
                    .invoke(
                            service,
                            Integer.parseInt(
                                    apiLevelText.toString()
                            )
                    );
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Keeps packages that have no applicationInfo or lack FLAG_SYSTEM. The ArraySet drops
     * duplicate names before they are copied into an ArrayList.
     */
    public final Object getInstalledPackageNames() {
        try {
            Object installedPackages = invokeReflectiveGetter();
            // instanceof is also false for null, so a failed getter yields null here rather than
            // an empty list.
            if (!(installedPackages instanceof List)) {
                return null;
            }
            Set<String> installedPackagesSet = new ArraySet<>();
            for (PackageInfo packageInfo : (List<PackageInfo>) installedPackages) {
                // Skips system applications.
                if (packageInfo.applicationInfo == null || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    installedPackagesSet.add(packageInfo.packageName);
                }
            }
            return new ArrayList(installedPackagesSet);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Returns the lowercase names of installed packages found in packageNameSet. Only the
     * installed name is lowercased, so set entries containing uppercase never match. For example,
     * the set {"a.b"} with "A.B" installed gives {"a.b"}. A null or non-list getter result gives
     * an empty set.
     */
    public final Set<String> filterInstalledPackages(Set<String> packageNameSet) {
        try {
            Object payloadString = invokeReflectiveGetter();
            if (payloadString == null) {
                return Collections.emptySet();
            }
            Set<String> packageNamesSet = new HashSet<>();
            for (PackageInfo installedPackage : (List<PackageInfo>) payloadString) {
                if (packageNameSet.contains(installedPackage.packageName.toLowerCase())) {
                    packageNamesSet.add(installedPackage.packageName.toLowerCase());
                }
            }
            return packageNamesSet;
        } catch (Exception ignored) {
        }
        return Collections.emptySet();
    }

    /**
     * Picks the first public helperClass field whose static value's string contains payloadString.
     * It returns true only when the lookup method's result for that value is the same object as
     * stateField's value; the == compares references. No match leaves matchingField null, and a null field
     * value throws on toString; both are caught and give false.
     */
    public final boolean hasMatchingFieldState(SecureString payloadString) {
        boolean matches;
        try {
            Field[] fields = helperClass.getFields();
            Field matchingField = null;
            int length = fields.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                Field field = fields[i];
                // Each value is read statically with get(null). A non-static public field met
                // during the scan throws here and ends the whole check with false.
                if (field.get(null).toString().contains(payloadString.toString())) {
                    matchingField = field;
                    break;
                }
                i++;
            }
            // Casting the matched value to String throws ClassCastException if it is not a String,
            // which also gives false.
            if (lookupMethod.invoke(null,
                            context,
                            (String) matchingField.get(null)
                    ) == stateField.get(null)
            ) {
                matches = true;
            } else {
                matches = false;
            }
            return matches;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Looks up a public String-argument method packageMethodName on targetClass and a public
     * static field named by k. It then invokes the method on the context's PackageManager with the
     * field's String value. The PackageManager must be an instance of targetClass. A null result
     * fails when unboxed. Any failure returns false.
     */
    public final boolean invokePackageQuery(SecureString k) {
        try {
            Method method = targetClass.getMethod(
                            packageMethodName.
                                    toString(),
                            String.class);
            Field field = targetClass.getField(
                            k.toString()
                    );
            PackageManager packageManager = context.getPackageManager();
            return (Boolean) method.invoke(
                            packageManager,
                            (String) field.get(
                                    null
                            )
                    );
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Reads the installer of packageName and returns true when none is recorded or when it is not
     * one of the seven KnownInstallerPackages names.
     */
    public final boolean isUntrustedInstaller(String packageName) {
        String installingPackage;
        String installerPackageName = null;
        // API 30 (R) and later use getInstallSourceInfo; earlier levels use
        // getInstallerPackageName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PackageManager packageManager = (PackageManager) getServiceObject();
            try {
                installingPackage = packageManager.getInstallSourceInfo(packageName).getInstallingPackageName();
            } catch (PackageManager.NameNotFoundException ignored) {
                installingPackage = null;
            }
            installerPackageName = installingPackage;
        } else {
            installerPackageName = ((PackageManager) getServiceObject()).getInstallerPackageName(packageName);
        }
        if (installerPackageName == null) {
            return true;
        }

        HashSet<String> hashSet = new HashSet<>();
        hashSet.add(KnownInstallerPackages.firstInstaller.toString());
        hashSet.add(KnownInstallerPackages.secondInstaller.toString());
        hashSet.add(KnownInstallerPackages.thirdInstaller.toString());
        hashSet.add(KnownInstallerPackages.fourthInstaller.toString());
        hashSet.add(KnownInstallerPackages.fifthInstaller.toString());
        hashSet.add(KnownInstallerPackages.sixthInstaller.toString());
        hashSet.add(KnownInstallerPackages.seventhInstaller.toString());

        return !hashSet.contains(installerPackageName);
    }

    /**
     * Fetches PackageInfo for payLoadString through the reflective two-argument method, passing
     * the flag value 790543 as is. Returns true at the first rule that accepts a PackageSummary
     * built from that PackageInfo. An empty rule list gives false.
     */
    public final boolean matchesPackageRule(final String payLoadString, final List<AcceptFilter> rules) {
        Object result = null;

        try {
            Object service = getServiceObject();
            Method method = Class.forName(
                            ReflectiveSecurityChecker.reflectionClassName.
                                    toString()
                    ).getMethod(
                            ReflectiveSecurityChecker.reflectionMethodName.
                                    toString(),
                            String.class,
                            int.class
                    );
            result = method.invoke(
                    service,
                    payLoadString,
                    790543);
        } catch (Exception ignored) {
        }
        PackageInfo packageInfo = (PackageInfo) result;
        for (final AcceptFilter filter : rules) {
            // The null check sits inside the loop, so when the reflective lookup failed no rule is
            // consulted and the method returns false.
            if (packageInfo != null && filter.accept(
                    new PackageSummary(packageInfo)
            )) {
                return true;
            }
        }
        return false;
    }


}
