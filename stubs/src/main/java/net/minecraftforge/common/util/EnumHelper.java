// Stand-in for Forge 1.7.10's EnumHelper: only what this mod calls.
package net.minecraftforge.common.util;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.item.ItemArmor;

public class EnumHelper {

    public static ItemArmor.ArmorMaterial addArmorMaterial(String name, int durability, int[] reductionAmounts,
        int enchantability) {
        // The stand-in's ArmorMaterial is a plain class, so the new material is made by its constructor.
        return new ItemArmor.ArmorMaterial(name, durability, reductionAmounts, enchantability);
    }

    /** A new constant of the enum, made by its own constructor; it is not added to values(). */
    public static <T> T addEnum(Class<T> type, String name, Class<?>[] paramTypes, Object... values) {
        if (!type.isEnum()) throw new IllegalArgumentException(type.getName() + " is not an enum");
        int ordinal = type.getEnumConstants().length;
        Class<?>[] params = new Class<?>[paramTypes.length + 2];
        params[0] = String.class;
        params[1] = int.class;
        System.arraycopy(paramTypes, 0, params, 2, paramTypes.length);
        Object[] args = new Object[values.length + 2];
        args[0] = name;
        args[1] = ordinal;
        System.arraycopy(values, 0, args, 2, values.length);
        try {
            MethodHandle constructor = MethodHandles.privateLookupIn(type, MethodHandles.lookup())
                .findConstructor(type, MethodType.methodType(void.class, params));
            return type.cast(constructor.invokeWithArguments(args));
        } catch (Throwable e) {
            throw new IllegalStateException("Cannot add " + name + " to " + type.getName(), e);
        }
    }
}
