package org.me.mobiexpensifyg;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric, with the content providers of the manifest installed before the Application starts, as a device
 * does (Firebase starts through its provider). Robolectric leaves that off unless its environment is told.
 * Each test starts as a new process would: the app's singletons (a static field of a class's own type, in the
 * app's packages) are cleared first, since Robolectric keeps static state between the tests of one sandbox.
 */
public class LantalixTestRunner extends RobolectricTestRunner
{
    public LantalixTestRunner(Class<?> testClass) throws InitializationError
    {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable
    {
        clearSingletons(bootstrappedMethod.getDeclaringClass().getClassLoader());
        // The providers start the libraries' own singletons, which live as long as the sandbox: once per sandbox.
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, sandboxes.add(sandbox));
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    private static void clearSingletons(ClassLoader loader) throws Exception
    {
        if (singletons == null)
        {
            singletons = new ArrayList<>();
            Path classes = Paths.get(LantalixActivityBase.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(classes))
            {
                files.map(file -> classes.relativize(file).toString())
                        .filter(name -> (name.startsWith("yapl/") || name.startsWith("org/me/")) && name.endsWith(".class"))
                        .forEach(name -> singletons.add(name.substring(0, name.length() - 6).replace('/', '.')));
            }
        }
        for (String name : singletons)
        {
            Class<?> type = Class.forName(name, false, loader);
            for (Field field : type.getDeclaredFields())
            {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type)
                {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    private static List<String> singletons;
    private static final Set<Sandbox> sandboxes = new HashSet<>();
}
