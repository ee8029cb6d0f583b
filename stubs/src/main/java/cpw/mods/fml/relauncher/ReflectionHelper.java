// Stand-in for FML (Forge 1.7.10)'s ReflectionHelper: only what this mod calls.
package cpw.mods.fml.relauncher;

import java.lang.reflect.Field;

public class ReflectionHelper {

    /** Reads the first of the named fields that the class declares. */
    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> classToAccess, E instance, String... fieldNames) {
        for (String name : fieldNames) {
            Field field;
            try {
                field = classToAccess.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                continue;
            }
            try {
                field.setAccessible(true);
                return (T) field.get(instance);
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new RuntimeException("Unable to access field " + name + " of " + classToAccess.getName(), e);
            }
        }
        throw new RuntimeException(
            "Unable to find any of the fields " + String.join(", ", fieldNames) + " in " + classToAccess.getName());
    }
}
