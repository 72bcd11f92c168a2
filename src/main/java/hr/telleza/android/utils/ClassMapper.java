package hr.telleza.android.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Class-substitution registry: screens and activities are created through it, so a build can put
 * its own subclass in place of a base class. With nothing registered a class maps to itself.
 */
public class ClassMapper {

    private static final ClassMapper INSTANCE = new ClassMapper();

    private final Map<Class<?>, Class<?>> mapping = new HashMap<>();

    public static ClassMapper getInstance() {
        return INSTANCE;
    }

    /** Registers replacement as the class to use wherever base is asked for. */
    public synchronized <T> void register(Class<T> base, Class<? extends T> replacement) {
        mapping.put(base, replacement);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Class<? extends T> resolve(Class<T> cls) {
        Class<?> mapped = mapping.get(cls);
        return mapped != null ? (Class<? extends T>) mapped : cls;
    }

    /**
     * Creates the mapped class through its no-argument constructor; the arguments are set when
     * given. The result has the type the caller expects of it.
     */
    @SuppressWarnings("unchecked")
    public <T> T newInstance(Class<?> cls, Bundle args) {
        Class<?> target = resolve(cls);
        Object instance;
        try {
            java.lang.reflect.Constructor<?> constructor = target.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + target.getName(), e);
        }
        if (args != null && instance instanceof Fragment) {
            ((Fragment) instance).setArguments(args);
        }
        return (T) instance;
    }

    public <T> T createFragment(Class<?> cls, Bundle args) {
        return newInstance(cls, args);
    }
}
