// Stand-in for GregTech 5's GTOreDictUnificator: only what this mod calls.
package gregtech.api.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;

import gregtech.api.enums.Materials;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.objects.ItemData;
import gregtech.api.objects.MaterialStack;

public class GTOreDictUnificator {

    private static final Map<String, List<ItemStack>> ORES = new HashMap<>();
    private static final Map<String, ItemData> DATA = new HashMap<>();

    /**
     * Names are kept only in this class's own map and never reach Forge's OreDictionary, unlike
     * GregTech, whose ore registration also goes through the Forge ore dictionary.
     */
    public static void registerOre(String name, ItemStack stack) {
        if (name == null || stack == null) return;
        ORES.computeIfAbsent(name, k -> new ArrayList<>()).add(GTUtility.copyAmountUnsafe(1, stack));
        for (OrePrefixes prefix : OrePrefixes.values()) {
            if (!name.startsWith(prefix.name())) continue;
            Materials material = material(name.substring(prefix.name().length()));
            if (material != null) {
                DATA.putIfAbsent(key(stack), new ItemData(prefix, new MaterialStack(material, 1)));
            }
        }
    }

    public static void registerOre(OrePrefixes prefix, Object material, ItemStack stack) {
        registerOre(prefix.get(material), stack);
    }

    public static List<ItemStack> getOres(String name) {
        List<ItemStack> ores = new ArrayList<>();
        for (ItemStack stack : ORES.getOrDefault(name, List.of())) ores.add(stack.func_77946_l());
        return ores;
    }

    public static ItemStack get(String name, long amount) {
        List<ItemStack> ores = ORES.get(name);
        return ores == null || ores.isEmpty() ? null : GTUtility.copyAmountUnsafe(amount, ores.get(0));
    }

    public static ItemStack get(OrePrefixes prefix, Materials material, long amount) {
        return get(prefix.get(material), amount);
    }

    public static ItemData getItemData(ItemStack stack) {
        return stack == null ? null : DATA.get(key(stack));
    }

    private static String key(ItemStack stack) {
        return System.identityHashCode(stack.func_77973_b()) + ":" + stack.func_77960_j();
    }

    private static Materials material(String name) {
        try {
            Field field = Materials.class.getField(name);
            return Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof Materials m ? m : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
