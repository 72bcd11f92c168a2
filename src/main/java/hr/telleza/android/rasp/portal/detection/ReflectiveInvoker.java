package hr.telleza.android.rasp.portal.detection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Crash trigger whose {@link #refresh()} posts a reflective static call to the
 * handler of its host.
 *
 * <h3>How it works</h3>
 * Three {@link SecureString} constants built from {@link Expr} chains hold
 * the class name and the two method names used via reflection.
 * The posted task looks up the class with {@link Class#forName(String)},
 * calls the no-argument static method and passes its result to the static
 * method that takes an {@code int}.
 */
public final class ReflectiveInvoker implements CrashTrigger {

    /** Fully-qualified class name of the reflective target. */
    public static final SecureString className;

    /** Name of the static method that takes an {@code int} argument. */
    public static final SecureString getMethodName;

    /** Name of the static no-argument method whose result is passed on. */
    public static final SecureString invokeMethodName;

    static {
        // Each of the three names is null if its chain throws, and refresh() then fails on
        // toString().
        className = new ExprRuby(new Expr().asLava().asQuartz().asMarble().asCedar()
                .asReed().asOnyx().asMarble().asIvory().asReed().asCoral().asIvory())
                .asCedar().asReed().asMaple().asMoss().asCoral().asCoral().tryEvaluate();
        getMethodName = new ExprRuby(new Expr().asOpal().asOnyx().asPearl().asPearl())
                .asCedar().asReed().asMaple().asMoss().asCoral().asCoral().tryEvaluate();
        invokeMethodName = new ExprRuby(new ExprRust(new Expr().asPine())).asOnyx().asMarble().tryEvaluate();
    }

    public final MainThreadHandler host;

    public ReflectiveInvoker(MainThreadHandler host) {
        this.host = host;
    }

    @Override public final void refresh() {
        // Runs later on the host's main-thread handler, not on the caller's thread.
        host.mainHandler.post(() -> {
            try {
                Class<?> cls = Class.forName(className.toString());
                Method getMethod = cls.getMethod(getMethodName.toString(), int.class);
                // Order matters: the no-argument method runs first and its result becomes the int
                // argument. A non-int result makes invoke throw IllegalArgumentException.
                Method invokeMethod = cls.getMethod(invokeMethodName.toString());
                Object argument = invokeMethod.invoke(null);
                getMethod.invoke(null, argument);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // Checked reflection failures are rethrown unchecked. An uncaught exception on the
                // Android main thread ends the process.
                throw new RuntimeException(e);
            }
        });
    }
}
