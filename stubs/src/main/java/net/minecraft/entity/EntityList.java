// Stand-in for Minecraft 1.7.10's EntityList: only what this mod calls.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.boss.EntityDragon;
import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.monster.EntitySlime;
import net.minecraft.world.World;

import org.apache.logging.log4j.LogManager;

public class EntityList {

    public static Map<String, Class<? extends Entity>> field_75625_b = new HashMap<>();
    public static Map<Class<? extends Entity>, String> field_75626_c = new HashMap<>();
    public static Map<Integer, Class<? extends Entity>> field_75623_d = new HashMap<>();
    private static Map<Class<? extends Entity>, Integer> field_75624_e = new HashMap<>();

    // The game's living entities that are stood in, under their names and network ids.
    static {
        func_75618_a(EntitySkeleton.class, "Skeleton", 51);
        func_75618_a(EntitySlime.class, "Slime", 55);
        func_75618_a(EntityEnderman.class, "Enderman", 58);
        func_75618_a(EntityDragon.class, "EnderDragon", 63);
    }

    public static void func_75618_a(Class<? extends Entity> type, String name, int id) {
        if (field_75625_b.containsKey(name)) throw new IllegalArgumentException("ID is already registered: " + name);
        field_75625_b.put(name, type);
        field_75626_c.put(type, name);
        field_75623_d.put(id, type);
        field_75624_e.put(type, id);
    }

    public static String func_75621_b(Entity entity) {
        return field_75626_c.get(entity.getClass());
    }

    /** The network id of the entity's type, 0 for a type without one. */
    public static int func_75619_a(Entity entity) {
        Integer id = field_75624_e.get(entity.getClass());
        return id == null ? 0 : id;
    }

    /** A new entity of the type with this network id, in the world; null (logged) for an unknown id. */
    public static Entity func_75616_a(int id, World world) {
        Class<? extends Entity> type = field_75623_d.get(id);
        try {
            if (type != null) return type.getConstructor(World.class).newInstance(world);
        } catch (ReflectiveOperationException e) {
            LogManager.getLogger().error("An entity of id {} could not be made", id, e);
        }
        LogManager.getLogger().warn("Skipping Entity with id {}", id);
        return null;
    }
}
