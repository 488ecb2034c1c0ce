package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The boxed primitive types, whose values an error message shows as they are.
 */
public final class PrintableTypes {

    public static final Set<Class<?>> TYPES = Collections.unmodifiableSet(new HashSet<Class<?>>(Arrays.<Class<?>>asList(
            Boolean.class, Character.class, Byte.class, Short.class, Integer.class, Long.class, Float.class,
            Double.class)));

    private PrintableTypes() {
    }
}
