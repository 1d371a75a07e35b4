package yapl.android.misc;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * Each failure prints its stack trace and is rethrown as a RuntimeException with a fixed message.
 * The original exception is not attached as the cause.
 */
public class ReflectionUtils {

    /**
     * Wrapper to obtain a class reference from a class name, wrapping the exception with a runtime exception.
     *
     * @return Class instance reference.
     */
    public static <T> Class<T> getClassOrThrow(String className) {
        try {
            // The cast is unchecked, so a wrong T surfaces only later as a ClassCastException
            // where the result is used.
            return (Class<T>) Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup threw, since the try returns otherwise.
        throw new RuntimeException("Unable to obtain class reference for class name " + className);
    }

    /**
     * Wrapper to obtain a class reference from a map of pre-referenced classes, wrapping the exception with a runtime exception.
     *
     * @return Class instance reference.
     */
    public static <T> Class<T> getClassOrThrow(Map<String, Class<T>> classReferences, String className) {
        Class<T> classRef = classReferences.get(className);
        // A missing name and a name mapped to null both throw.
        if (classRef == null) {
            throw new RuntimeException("Unable to obtain class reference for class name " + className);
        }
        return classRef;
    }

    /**
     * Wrapper to obtain the constructor of a class, wrapping the exception with a runtime exception.
     *
     * @return Constructor of the specified class.
     */
    public static <T> Constructor<T> getConstructorOrThrow(Class<T> classRef, Class<?> ... params) {
        try {
            // Finds only public constructors whose parameter types match params exactly.
            return classRef.getConstructor(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new RuntimeException("Unable to obtain constructor for class " + classRef.getName());
    }

    /**
     * Wrapper to instantiate a class, wrapping the exception with a runtime exception.
     *
     * @return Instance of the specified class.
     */
    public static <T> T instantiateClassOrThrow(Class<T> classRef) {
        try {
            // Needs an accessible no-argument constructor. Exceptions thrown by that constructor
            // are caught here too.
            return classRef.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new RuntimeException("Unable to instantiate class " + classRef.getName());
    }

    /**
     * Wrapper to instantiate a class from a map of pre-referenced classes, wrapping the exception with a runtime exception.
     *
     * @return Instance of the specified class.
     */
    public static <T> T instantiateClassOrThrow(Map<String, Class<T>> classReferences, String className) {
        return instantiateClassOrThrow(getClassOrThrow(classReferences, className));
    }

    /**
     * Wrapper to instantiate a class using an explicitly specified constructor, wrapping the exception with a runtime exception.
     *
     * @return Instance of the specified class.
     */
    public static <T> T instantiateClassOrThrow(Constructor<T> constructor, Object ... params) {
        try {
            // Exceptions thrown inside the constructor arrive wrapped in InvocationTargetException
            // and are handled like lookup failures.
            return constructor.newInstance(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new RuntimeException("Unable to instantiate class " + constructor.toString());
    }
}
