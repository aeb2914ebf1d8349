package base.stock.tools;

import java.lang.reflect.Field;

/**
 * Finds fields by reflection, hidden ones included.
 */
public class ReflectionUtil {

    /** The field name of clazz, made accessible, when it exists with the given type; else null. */
    public static Field getField(Class<?> clazz, String name, Class<?> type) {
        try {
            Field field = clazz.getDeclaredField(name);
            if (type != null && field.getType() != type) {
                return null;
            }
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            return null;
        }
    }
}
