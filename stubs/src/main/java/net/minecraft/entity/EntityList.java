// Stand-in for Minecraft 1.7.10's EntityList: only what this mod calls.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

public class EntityList {

    public static Map<String, Class<? extends Entity>> field_75625_b = new HashMap<>();
    public static Map<Class<? extends Entity>, String> field_75626_c = new HashMap<>();
    public static Map<Integer, Class<? extends Entity>> field_75623_d = new HashMap<>();

    public static void func_75618_a(Class<? extends Entity> type, String name, int id) {
        if (field_75625_b.containsKey(name)) throw new IllegalArgumentException("ID is already registered: " + name);
        field_75625_b.put(name, type);
        field_75626_c.put(type, name);
        field_75623_d.put(id, type);
    }

    public static String func_75621_b(Entity entity) {
        return field_75626_c.get(entity.getClass());
    }
}
