// Stand-in for Minecraft 1.7.10's EntityTracker: the players, the entities registered through FML's registerModEntity,
// the game's mobs and dropped items are tracked for the players in their range (other vanilla entity types go untracked
// here).
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.Packet;
import net.minecraft.world.WorldServer;

import cpw.mods.fml.common.registry.EntityRegistry;

public class EntityTracker {

    private final WorldServer field_72795_a;
    private final Map<Integer, EntityTrackerEntry> field_72794_c = new LinkedHashMap<>();

    public EntityTracker(WorldServer world) {
        this.field_72795_a = world;
    }

    public synchronized void func_72786_a(Entity entity) {
        EntityRegistry.EntityRegistration registration = EntityRegistry.instance().lookupModSpawn(entity.getClass());
        if (field_72794_c.containsKey(entity.func_145782_y())) return;
        EntityTrackerEntry entry;
        if (entity instanceof EntityPlayerMP) {
            entry = new EntityTrackerEntry(entity, 512, 2, false, null);
        } else if (registration != null) {
            entry = new EntityTrackerEntry(entity, registration.getTrackingRange(), registration.getUpdateFrequency(),
                registration.sendsVelocityUpdates(), registration);
        } else if (entity instanceof EntityLiving && EntityList.func_75619_a(entity) != 0) {
            entry = new EntityTrackerEntry(entity, 80, 3, true, null);
        } else if (entity instanceof EntityItem) {
            entry = new EntityTrackerEntry(entity, 64, 20, true, null);
        } else {
            return;
        }
        field_72794_c.put(entity.func_145782_y(), entry);
        entry.func_73125_b(field_72795_a.field_73010_i);
    }

    public synchronized void func_72790_b(Entity entity) {
        EntityTrackerEntry entry = field_72794_c.remove(entity.func_145782_y());
        if (entry != null && entry.field_73132_a == entity) entry.func_73118_a();
        else if (entry != null) field_72794_c.put(entity.func_145782_y(), entry);
    }

    public synchronized void func_72788_a() {
        for (EntityTrackerEntry entry : new ArrayList<>(field_72794_c.values())) entry.func_73122_a(field_72795_a.field_73010_i);
    }

    /** To the players that see the entity. */
    public synchronized void func_151247_a(Entity entity, Packet packet) {
        EntityTrackerEntry entry = field_72794_c.get(entity.func_145782_y());
        if (entry != null) entry.func_151259_a(packet);
    }

    /** To the players that see the entity and, for a player, to its own client. */
    public synchronized void func_151248_b(Entity entity, Packet packet) {
        EntityTrackerEntry entry = field_72794_c.get(entity.func_145782_y());
        if (entry != null) entry.func_151261_b(packet);
    }
}
