/*
 * Implements CrashTrigger so that refresh ends in an exception raised inside the lambda posted
 * through the held MainThreadHandler's mainHandler. Four SecureString constants supply a class
 * name, a String constructor argument, an array element class name and a method name. Each
 * constant is built once, during class initialization, from nested character-step chains. The
 * posted code turns them into Strings with toString, loads the class by reflection, constructs an
 * instance, calls the named method with an empty array and then throws. Reflective failures are
 * rethrown wrapped, so no path through the posted code returns normally.
 */
package hr.telleza.android.rasp.portal.detection;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveCrasher implements CrashTrigger {

    /**
     * The constructor does not reject a null handler; a null one only fails, with
     * NullPointerException, when refresh runs.
     */
    public final MainThreadHandler handler;
    public ReflectiveCrasher(MainThreadHandler handler) {
        this.handler = handler;
    }
    public static final SecureString targetClassName;


    static {
        // Static blocks run in textual order during class initialization. Each block wraps a
        // CharChainStart in step objects, innermost first, and calls build on the outermost. The
        // stage variables only split one nested expression, and this stage1 chain is repeated
        // exactly for arrayElementClassName.
        CharStepOlive stage1 = new CharStepOlive(new CharStepIris(new CharStepAmber(new CharStepQuartz(new CharStepAmber(new CharStepHarbor(new CharChainStart()))))));
        CharStepBirch stage2 = new CharStepBirch(new CharStepJade(new CharStepFlint(new CharStepIris(new CharStepDahlia(new CharStepBirch(new CharStepAmber(stage1)))))));
        CharStepEmber stage3 = new CharStepEmber(new CharStepLotus(new CharStepOnyx(new CharStepKelp(new CharStepPearl(new CharStepUmber(new CharStepNectar(stage2)))))));
        targetClassName = new CharStepBirch(new CharStepDune(new CharStepUmber(new CharStepNectar(new CharStepLaurel(new CharStepKelp(stage3)))))).build();
    }

    public static final SecureString constructorArgument;

    static {
        CharStepMarble stage1 = new CharStepMarble(new CharStepKelp(new CharStepLaurel(new CharStepPearl(new CharStepAmber(new CharStepThistle(new CharChainStart()))))));
        CharStepKelp stage2 = new CharStepKelp(new CharStepMaple(new CharStepSage(new CharStepNutmeg(new CharStepDahlia(new CharStepBirch(new CharStepUmber(stage1)))))));
        constructorArgument = new CharStepHazel(new CharStepMaple(new CharStepKelp(new CharStepNectar(new CharStepEmber(new CharStepKelp(new CharStepNectar(stage2))))))).build();
    }

    public static final SecureString arrayElementClassName;

    static {
        // An exception from any build call aborts class initialization, so ReflectiveCrasher
        // cannot then be loaded or used.
        CharStepOlive stage1 = new CharStepOlive(new CharStepIris(new CharStepAmber(new CharStepQuartz(new CharStepAmber(new CharStepHarbor(new CharChainStart()))))));
        CharStepAmber stage2 = new CharStepAmber(new CharStepNectar(new CharStepReef(new CharStepIris(new CharStepDahlia(new CharStepBirch(new CharStepAmber(stage1)))))));
        CharStepKelp stage3 = new CharStepKelp(new CharStepEmber(new CharStepAmber(new CharStepMarble(new CharStepThistle(new CharStepWillow(new CharStepEmber(stage2)))))));
        arrayElementClassName = new CharStepNectar(new CharStepBirch(new CharStepKelp(new CharStepPearl(new CharStepKelp(new CharStepOlive(new CharStepOnyx(stage3))))))).build();
    }

    public static final SecureString methodName;

    static {
        CharStepAmber stage1 = new CharStepAmber(new CharStepNectar(new CharStepReef(new CharStepNectar(new CharStepKelp(new CharStepNutmeg(new CharChainStart()))))));
        // The seven steps outside stage1 here are the same seven that wrap stage2 for
        // arrayElementClassName.
        methodName = new CharStepKelp(new CharStepEmber(new CharStepAmber(new CharStepMarble(new CharStepThistle(new CharStepWillow(new CharStepEmber(stage1))))))).build();
    }

    @Override
    public void refresh() {
        handler.mainHandler.post(() -> {
            // Checked reflective failures in this try are caught below and rethrown wrapped.
            // Unchecked ones, including any from the cast at the end, pass through unwrapped.
            try {
                // Load the target class by name
                @SuppressWarnings("rawtypes")
                Class targetClass = Class.forName(targetClassName.toString());

                // Create an instance through its public String constructor
                Object instance = targetClass.getConstructor(String.class).newInstance(constructorArgument.toString());

                // Look up the public method that takes an array of the element class
                Object emptyArray = Array.newInstance(Class.forName(arrayElementClassName.toString()), 0);
                // getMethod matches parameter types exactly, so the lookup uses the runtime class
                // of a zero-length array of the element class. The named method must be public and
                // take exactly that array type.
                Method instanceMethod = targetClass.getMethod(
                                methodName.toString(),
                                emptyArray.getClass()
                );

                // Call it with an empty array, then throw the instance itself
                instanceMethod.invoke(instance, emptyArray);
                // The cast succeeds only if the instance is a RuntimeException, and then that
                // instance is thrown as is. Otherwise a ClassCastException is thrown instead, and
                // neither exception is in the catch list.
                throw (RuntimeException) instance;
            } catch (ClassNotFoundException
                     | NoSuchMethodException
                     | IllegalAccessException
                     | InstantiationException
                     | InvocationTargetException e) {
                /**
                 * Expected crash
                 */
                throw new RuntimeException(e);
            }
        });
    }
}
