/*
 * Static logging facade in which every method forwards to one Logger held by the shared
 * LoggerHolder. The holder obtains that logger from the injector's main singleton component on
 * first use. Each level (verbose, debug, info, warn and error) has overloads that take a message,
 * a component tag, a tagging object and/or a throwable, and each overload passes its arguments
 * unchanged to the matching Logger method. Because any call goes through the holder, the first
 * call of any kind here triggers the injector lookup and the built-in enabling of the on-device
 * extraction component.
 */
package com.cyvaren.mobile.sdk.annotations;

import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk.logging.Logger;

/**
 * Static logging facade over the injected logger.
 */
public final class SdkLog {
    /**
     * Public and shared by every static method; it caches the lazily resolved logger for the whole
     * process.
     */
    public final static LoggerHolder holder = new LoggerHolder();

    /**
     * Goes through the holder, so the first-time lookup and the built-in enable both run before
     * this call applies its flag. For example, setEnabled of the on-device extraction component
     * with false as the very first call first enables it and then disables it, so false wins.
     */
    public static void setEnabled(final String component, final boolean isEnabled) {
        holder.getComponent().setEnabled(component, isEnabled);
    }
    /**
     * Verbose overloads: the choice among a component string, a tagging object and a bare
     * throwable selects the matching Logger.verbose overload.
     */
    public static void v(final String message) { holder.getComponent().verbose(message); }
    public static void v(final String component, final String message) { holder.getComponent().verbose(component, message); }
    public static void v(final String component, final Throwable exception) { holder.getComponent().verbose(component, exception); }
    public static void v(final String component, final String message, final Throwable exception) { holder.getComponent().verbose(component, message, exception); }

    public static void v(final Object object, final String message) { holder.getComponent().verbose(object, message); }
    public static void v(final Object object, final String message, final Throwable exception) { holder.getComponent().verbose(object, message, exception); }

    public static void v(final Throwable exception) { holder.getComponent().verbose(exception); }

    /**
     * Debug overloads, built the same way as the verbose ones above.
     */
    public static void d(final String message) { holder.getComponent().debug(message); }
    public static void d(final String component, final String message) { holder.getComponent().debug(component, message); }
    public static void d(final String component, final Throwable exception) { holder.getComponent().debug(component, exception); }
    public static void d(final String component, final String message, final Throwable exception) { holder.getComponent().debug(component, message, exception); }

    public static void d(final Object object, final String message) { holder.getComponent().debug(object, message); }
    public static void d(final Object object, final String message, final Throwable exception) { holder.getComponent().debug(object, message, exception); }

    public static void d(final Throwable exception) { holder.getComponent().debug(exception); }
    public static void debug(final String message, final Throwable exception) { d(message, exception); }
    /**
     * Long-name aliases that forward to the short forms d(component, message) and v(component,
     * message).
     */
    public static void debug(final String component, final String message) { d(component, message); }
    public static void verbose(final String component, final String message) { v(component, message); }

    /**
     * Info overloads, following the same pattern as the other levels.
     */
    public static void i(final String message) { holder.getComponent().info(message); }
    public static void i(final String component, final String message) { holder.getComponent().info(component, message); }
    public static void i(final String component, final Throwable exception) { holder.getComponent().info(component, exception); }
    public static void i(final String component, final String message, final Throwable exception) { holder.getComponent().info(component, message, exception); }

    public static void i(final Object object, final String message) { holder.getComponent().info(object, message); }
    public static void i(final Object object, final String message, final Throwable exception) { holder.getComponent().info(object, message, exception); }

    public static void i(final Throwable exception) { holder.getComponent().info(exception); }

    /**
     * Warn overloads, following the same pattern as the other levels.
     */
    public static void w(final String message) { holder.getComponent().warn(message); }
    public static void w(final String component, final String message) { holder.getComponent().warn(component, message); }
    public static void w(final String component, final Throwable exception) { holder.getComponent().warn(component, exception); }
    public static void w(final String component, final String message, final Throwable exception) { holder.getComponent().warn(component, message, exception); }

    public static void w(final Object object, final String message) { holder.getComponent().warn(object, message); }
    public static void w(final Object object, final String message, final Throwable exception) { holder.getComponent().warn(object, message, exception); }

    public static void w(final Throwable exception) { holder.getComponent().warn(exception); }

    /**
     * Error overloads, following the same pattern as the other levels.
     */
    public static void e(final String message) { holder.getComponent().error(message); }
    public static void e(final String component, final String message) { holder.getComponent().error(component, message); }
    public static void e(final String component, final Throwable exception) { holder.getComponent().error(component, exception); }
    public static void e(final String component, final String message, final Throwable exception) { holder.getComponent().error(component, message, exception); }

    public static void e(final Object object, final String message) { holder.getComponent().error(object, message); }
    public static void e(final Object object, final String message, final Throwable exception) { holder.getComponent().error(object, message, exception); }

    public static void e(final Throwable exception) { holder.getComponent().error(exception); }

    /**
     * Lazily resolves the logger and enables logging for on-device extraction.
     */
    public static final class LoggerHolder {
        /**
         * Stays null until the first getComponent call. Because it is package-private,
         * same-package code can set it beforehand, and the injector lookup is then skipped
         * entirely.
         */
        Logger component = null;
        /**
         * Resolves the logger only while the field is null; every later call returns the same
         * cached instance without touching the injector.
         */
        public Logger getComponent() {
            if (component == null) {
                component = Injector.getMainSingletonComponent().getLogger();
                // Runs once, right after resolution, so on-device extraction logging starts
                // enabled; a later setEnabled call can still switch it off.
                component.setEnabled("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice", true);
            }
            return component;
        }
    }
}
