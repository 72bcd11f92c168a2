/*
 * Queries an object obtained by reflection for four string values and turns each comparison
 * against known values into a time-based long code. A static initializer evaluates twelve
 * SecureString constants once; they supply the class, method and field names used by reflection
 * and a replace pair. The constructor stores its arguments and calls resolveService, which fills
 * serviceInstance and serviceClass. Every check method depends on those two fields and returns its
 * non-match code when either is missing. Each check reads a fresh TenMinuteClock and returns
 * either the adjusted time times ten plus the seed on a match, or the SlotMath.combine form
 * otherwise.
 */
package hr.telleza.android.rasp.portal.detection;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class DeviceInfoReader implements ProbeMarker {
    public static final SecureString RESERVED_NAME;
    public static final SecureString RESERVED_NAME_ALT;
    public static final SecureString HOST_CLASS;
    public static final SecureString SERVICE_GETTER;
    public static final SecureString SERVICE_KEY_FIELD;
    public static final SecureString SERVICE_CLASS;
    public static final SecureString NORMALIZED_QUERY_METHOD;
    public static final SecureString LIST_QUERY_METHOD;
    public static final SecureString ALT_EXPECTED_QUERY_METHOD;
    public static final SecureString EXPECTED_QUERY_METHOD;
    public static final SecureString REPLACE_TARGET;
    public static final SecureString REPLACE_WITH;
    /**
     * Set by resolveService from SERVICE_CLASS and stays null if loading fails. In that case
     * getMethod throws NullPointerException in every check method, the exception is caught, and
     * the non-match code is returned.
     */
    public Class serviceClass;
    /**
     * The object returned by the host class getter, or null after any failure. The checks pass it
     * as the receiver of their reflective calls.
     */
    public Object serviceInstance;
    public final Context context;
    public final Listener dataSource;

    static {
        // Each chain is evaluated once, when the class loads, so the strings exist before any
        // instance is built. The reflective lookups below depend on the exact string each chain
        // yields, so the steps cannot be edited without breaking those lookups.
        RESERVED_NAME = new ChainStepSixteen(
                new ChainStepFifteen(
                new ChainStepFourteen(
                new ChainStepThirteen(
                new ChainStepTwelve(
                new ChainStepFive(
                new ChainStepEleven(
                new ChainStepFive(
                new ChainStepSeven(
                new ChainStepTen(
                new ChainStepFive(
                new ChainStepNine(
                new ChainStepEight(
                new ChainStepSeven(
                new ChainStepSix(
                new ChainStepFive(
                new ChainStepFour(
                new Expr()))))))))))))))))).tryEvaluate();

        RESERVED_NAME_ALT = new ChainStepFive(
                new ChainStepSeven(
                new ChainStepSix(
                new ChainStepSeven(
                new ChainStepTwentySix(
                new ChainStepTen(
                new ChainStepFive(
                new ChainStepFifteen(
                new ChainStepFourteen(
                new ChainStepThirteen(
                new ChainStepTwelve(
                new ChainStepTen(
                new ChainStepTwentyFive(
                new ChainStepSix(
                new ChainStepFive(
                new ChainStepNine(
                new ChainStepTwentyFour(
                new ChainStepTwentyThree(
                new ChainStepThree(
                new ChainStepTwentyOne(
                new ChainStepTwentyTwo(
                new ChainStepTwentyTwo(
                new ChainStepTwentyOne(
                new ChainStepTwenty(
                new ChainStepNineteen(
                new ChainStepEighteen(
                new ChainStepSeventeen(
                new Expr()))))))))))))))))))))))))))).tryEvaluate();

        // HOST_CLASS, SERVICE_GETTER and SERVICE_KEY_FIELD work together in resolveService. They
        // give the class to load, a method on it that takes one String, and a public static field
        // that supplies that String.
        HOST_CLASS = new ChainStepThirty(
                new ChainStepThirtyOne(
                new ChainStepEighteen(
                new ChainStepThirty(
                new ChainStepTwentyThree(
                new ChainStepThree(
                new ChainStepTwo(
                new ChainStepTwentyFour(
                new ChainStepThirty(
                new ChainStepTwentyThree(
                new ChainStepEighteen(
                new ChainStepThirty(
                new ChainStepTwentyThree(
                new ChainStepThree(
                new ChainStepTwentyNine(
                new ChainStepTwentyFour(
                new ChainStepTwentyEight(
                new ChainStepTwentyOne(
                new ChainStepThree(
                new ChainStepNineteen(
                new ChainStepTwentyEight(
                new ChainStepTwentyThree(
                new ChainStepTwentySeven(
                new Expr()))))))))))))))))))))))).tryEvaluate();

        SERVICE_GETTER = new ChainStepEighteen(
                new ChainStepTwentyNine(
                new ChainStepTwentyOne(
                new ChainStepThirtyFour(
                new ChainStepNineteen(
                new ChainStepEighteen(
                new ChainStepTwentySix(
                new ChainStepTwenty(
                new ChainStepEighteen(
                new ChainStepThirty(
                new ChainStepTwentyTwo(
                new ChainStepThirtyThree(
                new ChainStepTwentySix(
                new ChainStepThirty(
                new ChainStepEighteen(
                new ChainStepThirtyTwo(
                new Expr())))))))))))))))).tryEvaluate();

        SERVICE_KEY_FIELD = new ChainStepFive(
                new ChainStepTwo(
                new ChainStepThirtySix(
                new ChainStepThirtyFive(
                new ChainStepNine(
                new ChainStepFive(
                new ChainStepTwentySix(
                new ChainStepTen(
                new ChainStepSixteen(
                new ChainStepFifteen(
                new ChainStepFourteen(
                new ChainStepThirteen(
                new ChainStepTwelve(
                new ChainStepFive(
                new ChainStepEleven(
                new ChainStepFive(
                new ChainStepSeven(
                new Expr()))))))))))))))))).tryEvaluate();

        // SERVICE_CLASS names the type whose no-argument query methods the checks call. It is
        // loaded separately from the instance, so the instance must belong to this type, or invoke
        // throws IllegalArgumentException and the check reads as a non-match.
        SERVICE_CLASS = new ChainStepNineteen(
                new ChainStepEighteen(
                new ChainStepThirtyTwo(
                new ChainStepTwentySeven(
                new ChainStepTwentyThree(
                new ChainStepTwentySeven(
                new ChainStepThirtyNine(
                new ChainStepThirtyThree(
                new ChainStepTwentyThree(
                new ChainStepThree(
                new ChainStepThirtyEight(
                new ChainStepSeventeen(
                new ChainStepEighteen(
                new ChainStepThirtySeven(
                new ChainStepEighteen(
                new ChainStepSeven(
                new ChainStepTwentyFour(
                new ChainStepThirtyThree(
                new ChainStepTwentyThree(
                new ChainStepThree(
                new ChainStepThirtyEight(
                new ChainStepSeventeen(
                new ChainStepEighteen(
                new ChainStepThirtySeven(
                new ChainStepEighteen(
                new ChainStepThirty(
                new ChainStepTwentyFour(
                new ChainStepTwentyEight(
                new ChainStepTwentyOne(
                new ChainStepThree(
                new ChainStepNineteen(
                new ChainStepTwentyEight(
                new ChainStepTwentyThree(
                new ChainStepTwentySeven(
                new Expr())))))))))))))))))))))))))))))))))).tryEvaluate();

        // The next four constants name those query methods: NORMALIZED_QUERY_METHOD,
        // LIST_QUERY_METHOD, ALT_EXPECTED_QUERY_METHOD and EXPECTED_QUERY_METHOD, each used by
        // exactly one check method.
        NORMALIZED_QUERY_METHOD = new ChainStepNineteen(
                new ChainStepEighteen(
                new ChainStepFortyTwo(
                new ChainStepTwenty(
                new ChainStepFortyOne(
                new ChainStepFifteen(
                new ChainStepForty(
                new ChainStepEighteen(
                new ChainStepTwentyThree(
                new ChainStepTwentyOne(
                new ChainStepEleven(
                new ChainStepThirty(
                new ChainStepEighteen(
                new ChainStepThirtyTwo(
                new Expr())))))))))))))).tryEvaluate();

        LIST_QUERY_METHOD = new ChainStepTwentyEight(
                new ChainStepThirtySix(
                new ChainStepEighteen(
                new ChainStepTwentyNine(
                new ChainStepTwentyOne(
                new ChainStepThirtyFour(
                new ChainStepEighteen(
                new ChainStepTwentyFive(
                new ChainStepThirty(
                new ChainStepEighteen(
                new ChainStepThirtyTwo(
                new Expr()))))))))))).tryEvaluate();

        ALT_EXPECTED_QUERY_METHOD = new ChainStepTwentyEight(
                new ChainStepThirtySix(
                new ChainStepNineteen(
                new ChainStepEighteen(
                new ChainStepFortyTwo(
                new ChainStepTwentyOne(
                new ChainStepNineteen(
                new ChainStepTwentyNine(
                new ChainStepTwentyTwo(
                new ChainStepFortyTwo(
                new ChainStepFortyOne(
                new ChainStepTwentySix(
                new ChainStepThirty(
                new ChainStepEighteen(
                new ChainStepThirtyTwo(
                new Expr()))))))))))))))).tryEvaluate();

        EXPECTED_QUERY_METHOD = new ChainStepEighteen(
                new ChainStepTwenty(
                new ChainStepTwentySeven(
                new ChainStepFifteen(
                new ChainStepNineteen(
                new ChainStepThree(
                new ChainStepThirty(
                new ChainStepTwentySeven(
                new ChainStepNineteen(
                new ChainStepEighteen(
                new ChainStepSeventeen(
                new ChainStepFourteen(
                new ChainStepFortyFour(
                new ChainStepNineteen(
                new ChainStepThree(
                new ChainStepFortyThree(
                new ChainStepThirty(
                new ChainStepEighteen(
                new ChainStepFifteen(
                new ChainStepThirty(
                new ChainStepEighteen(
                new ChainStepThirtyTwo(
                new Expr())))))))))))))))))))))).tryEvaluate();

        // This pair feeds the String.replace in checkListedNormalizedValue: every occurrence of
        // REPLACE_TARGET is replaced with REPLACE_WITH.
        REPLACE_TARGET = new ChainStepFortyFive(new Expr()).tryEvaluate();
        REPLACE_WITH = new Expr().tryEvaluate();
    }

    public DeviceInfoReader(Context context, ReflectiveSecurityChecker dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        // Resolution runs here so the check methods can be called right after construction.
        // Exceptions inside it are caught and leave fields null instead of failing the
        // constructor.
        resolveService();
    }

    // obtains the service object through the host class getter and loads the service class
    public final void resolveService() {
        // Each half runs only while its own field is null. Calling this again retries only the
        // part that failed and keeps values already resolved.
        if (this.serviceInstance == null) {
            try {
                Object[] args = new Object[1];
                Class<?> hostClass = Class.forName(HOST_CLASS.toString());
                Method getter = hostClass.getMethod(SERVICE_GETTER.toString(), String.class);
                // The key argument comes from a static field of the same host class, so get is
                // called with a null receiver.
                Field keyField = hostClass.getField(SERVICE_KEY_FIELD.toString());
                Context owner = this.context;
                args[0] = keyField.get(null);
                // The Context is the receiver. If it is not an instance of the host class, invoke
                // throws IllegalArgumentException and the instance stays null.
                this.serviceInstance = getter.invoke(owner, args);
            } catch (Exception ignored) {
                // Any reflective failure, including a missing class, method or field, leaves the
                // instance null rather than propagating.
                this.serviceInstance = null;
            }
        }
        if (serviceClass == null) {
            try {
                // Loaded whether or not the instance was obtained. A failure here only nulls this
                // field.
                serviceClass = Class.forName(SERVICE_CLASS.toString());
            } catch (Exception ignored) {
                serviceClass = null;
            }
        }
    }

    /**
     * Asks the service for a value and matches it, after lower-casing, against
     * KnownValues.listedValues(). A match is returned as the plain code and anything else as the
     * combine code.
     */
    public final long checkListedValue() {
        TenMinuteClock clock = new TenMinuteClock();
        try {
            // A null parameter-type array finds the public no-argument method, and null args
            // invoke it with none. A non-String result throws ClassCastException and a null result
            // makes toLowerCase throw; both are caught and read as a non-match.
            String value = (String) this.serviceClass.getMethod(LIST_QUERY_METHOD.toString(), (Class[]) null)
                    .invoke(serviceInstance, (Object[]) null);
            Set values = KnownValues.listedValues();
            // Only the queried value is lower-cased, so listedValues must hold lower-case entries
            // for a match to be possible.
            String normalized = value.toLowerCase();
            if (values.contains(normalized)) {
                clock.refresh();
                long slot = clock.epochSeconds;
                long seed = clock.slotSeed;
                // The assignment stores the adjusted time back in the clock before it is scaled.
                // For example, seed 2, epochSeconds 1000 and slotOffset 5 give 2*600+1000+5 =
                // 2205, and the result is 2205*10+2 = 22052.
                return (clock.epochSeconds = seed * 600L + slot + clock.slotOffset) * 10L + seed;
            }
        } catch (Exception ignored) {
        }
        // Reached on a non-match and after any caught exception, such as a null serviceClass or
        // serviceInstance. The same adjusted time is computed, but SlotMath.combine receives it
        // with 10, the seed and 3 in place of the plain times-ten-plus-seed form.
        clock.refresh();
        long slot = clock.epochSeconds;
        long seed = clock.slotSeed;
        return SlotMath.combine(clock.epochSeconds = 600L * seed + slot + clock.slotOffset, 10L, seed, 3L);
    }

    /**
     * Same flow as checkListedValue. Here both the stored value and the queried value are
     * lower-cased, so the match against the single KnownValues.EXPECTED_VALUE ignores case.
     */
    public final long checkExpectedValue() {
        TenMinuteClock clock = new TenMinuteClock();
        try {
            String value = (String) this.serviceClass.getMethod(EXPECTED_QUERY_METHOD.toString(), (Class[]) null)
                    .invoke(serviceInstance, (Object[]) null);
            // A one-element set, so contains behaves like an equals test against EXPECTED_VALUE.
            HashSet<String> values = new HashSet<>();
            values.add(KnownValues.EXPECTED_VALUE.toString().toLowerCase());
            if (values.contains(value.toLowerCase())) {
                clock.refresh();
                long slot = clock.epochSeconds;
                long seed = clock.slotSeed;
                // Matching encoding: with seed 1, epochSeconds 50 and slotOffset 0, the adjusted
                // time is 650 and the code is 6501.
                return (clock.epochSeconds = seed * 600L + slot + clock.slotOffset) * 10L + seed;
            }
        } catch (Exception ignored) {
        }
        clock.refresh();
        long slot = clock.epochSeconds;
        long seed = clock.slotSeed;
        return SlotMath.combine(clock.epochSeconds = 600L * seed + slot + clock.slotOffset, 10L, seed, 3L);
    }

    /**
     * Unlike the other checks, the queried value is not lower-cased. It is only rewritten with the
     * replace pair and must then appear exactly in KnownValues.listedNormalizedValues().
     */
    public final long checkListedNormalizedValue() {
        TenMinuteClock clock = new TenMinuteClock();
        try {
            String value = (String) this.serviceClass.getMethod(NORMALIZED_QUERY_METHOD.toString(), (Class[]) null)
                    .invoke(serviceInstance, (Object[]) null);
            Set values = KnownValues.listedNormalizedValues();
            // String.replace swaps every literal occurrence of REPLACE_TARGET, not a pattern.
            // Given the value "a-b-c" and the pair "-" to "", the result would be "abc".
            String normalized = value.replace(REPLACE_TARGET.toString(), REPLACE_WITH.toString());
            if (values.contains(normalized)) {
                clock.refresh();
                long slot = clock.epochSeconds;
                long seed = clock.slotSeed;
                return (clock.epochSeconds = seed * 600L + slot + clock.slotOffset) * 10L + seed;
            }
        } catch (Exception ignored) {
        }
        clock.refresh();
        long slot = clock.epochSeconds;
        long seed = clock.slotSeed;
        return SlotMath.combine(clock.epochSeconds = 600L * seed + slot + clock.slotOffset, 10L, seed, 3L);
    }

    /**
     * Same flow as checkExpectedValue, matched without regard to case against the single
     * KnownValues.ALT_EXPECTED_VALUE.
     */
    public final long checkAltExpectedValue() {
        TenMinuteClock clock = new TenMinuteClock();
        try {
            String value = (String) this.serviceClass.getMethod(ALT_EXPECTED_QUERY_METHOD.toString(), (Class[]) null)
                    .invoke(serviceInstance, (Object[]) null);
            HashSet<String> values = new HashSet<>();
            values.add(KnownValues.ALT_EXPECTED_VALUE.toString().toLowerCase());
            if (values.contains(value.toLowerCase())) {
                clock.refresh();
                long slot = clock.epochSeconds;
                long seed = clock.slotSeed;
                return (clock.epochSeconds = seed * 600L + slot + clock.slotOffset) * 10L + seed;
            }
        } catch (Exception ignored) {
        }
        // Reached on a non-match or after any caught exception. It returns the combine form built
        // from a freshly refreshed clock.
        clock.refresh();
        long slot = clock.epochSeconds;
        long seed = clock.slotSeed;
        return SlotMath.combine(clock.epochSeconds = 600L * seed + slot + clock.slotOffset, 10L, seed, 3L);
    }
}
