/*
 * Produces a numeric time token whose form depends on a reflective probe. currentTime loads the
 * class named by probeClassName, calls its public no-argument method probeMethodName and reads the
 * result as a boolean. A fresh LongTimeWindowState is built and refreshed on every call, so calls
 * share only the two static names.
 */
package hr.telleza.android.rasp.portal.detection;

import java.lang.reflect.Method;

public final class ReflectiveTimeSource implements TimeSource {

    /**
     * Both names are computed once, in the static initializer, before any call to currentTime.
     */
    public static final String probeClassName;
    public static final String probeMethodName;

    @Override
    public final long currentTime() {
        LongTimeWindowState generator = new LongTimeWindowState();
        long first;
        long buckets;

        try {
            // invoke(null) works only for a static method. A non-static method, a missing class or
            // method, or a null or non-Boolean result throws, and the catch below handles every
            // case.
            Class<?> clazz = Class.forName(probeClassName);
            Method method = clazz.getMethod(probeMethodName);
            Object result = method.invoke(null);
            boolean probeResult = (boolean) result;

            if (probeResult) {
                generator.refresh();
                long timeStep = generator.timeStep;
                long firstRandom = generator.firstRandom;
                long secondRandom = generator.secondRandom;
                // With timeStep 1000, firstRandom 3 and secondRandom 42, slotIndex is 1000 + 1500
                // + 42 = 2542, and the result is 25423.
                long slotIndex = timeStep + (firstRandom * 500L) + secondRandom;
                generator.timeStep = slotIndex;
                return (slotIndex * 10L) + firstRandom;
            }

            generator.refresh();
            first = generator.firstRandom;
            buckets = generator.timeStep + (first * 500L) + generator.secondRandom;
            generator.timeStep = buckets;
        } catch (Exception ignored) {
            generator.refresh();
            long slotIndex = generator.timeStep + (generator.firstRandom * 500L) + generator.secondRandom;
            generator.timeStep = slotIndex;
            return (slotIndex * 10L) + generator.firstRandom;
        }

        // Only a false probe reaches TokenMath.combine, with 10 and 3 as its extra arguments,
        // instead of the direct slot * 10 + first form.
        return TokenMath.combine(buckets, 10L, first, 3L);
    }

    static {
        // Each name comes from evaluating a nested step chain with tryEvaluate and converting the
        // SecureString to a String. If evaluation throws, class initialization fails and the class
        // becomes unusable.
        probeClassName = new LagoonStep(
            new KelpStep(
                new JuniperStep(
                    new IvyStep(
                        new HarborStep(
                            new FernStep(
                                new GlacierStep(
                                    new EmberStep(
                                        new FernStep(
                                            new CedarStep(
                                                new AppendLowerI(
                                                    new EmberStep(
                                                        new DuneStep(
                                                            new CedarStep(
                                                                new BirchStep(
                                                                    new AmberStep(
                                                                        new Expr()
        )))))))))))))))).tryEvaluate().toString();

        probeMethodName = new CedarStep(
            new IvyStep(
                new OrchardStep(
                    new NectarStep(
                        new IvyStep(
                            new BirchStep(
                                new BirchStep(
                                    new EmberStep(
                                        new MapleStep(
                                            new DuneStep(
                                                new IvyStep(
                                                    new LagoonStep(
                                                        new LagoonStep(
                                                            new KelpStep(
                                                                new JuniperStep(
                                                                    new IvyStep(
                                                                        new HarborStep(
                                                                            new GlacierStep(
                                                                                new AppendLowerI(
                                                                                    new Expr()
        ))))))))))))))))))).tryEvaluate().toString();
    }

}
