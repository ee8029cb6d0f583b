// Stand-in for FML (Forge 1.7.10)'s EntityRegistry: only what this mod calls.
package cpw.mods.fml.common.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.ModContainer;

public class EntityRegistry {

    private static final EntityRegistry INSTANCE = new EntityRegistry();

    private final Map<Class<? extends Entity>, EntityRegistration> entityClassRegistrations = new LinkedHashMap<>();

    public static class EntityRegistration {

        private final ModContainer container;
        private final Class<? extends Entity> entityClass;
        private final String entityName;
        private final int modId;
        private final int trackingRange;
        private final int updateFrequency;
        private final boolean sendsVelocityUpdates;

        public EntityRegistration(ModContainer container, Class<? extends Entity> entityClass, String entityName, int modId,
            int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
            this.container = container;
            this.entityClass = entityClass;
            this.entityName = entityName;
            this.modId = modId;
            this.trackingRange = trackingRange;
            this.updateFrequency = updateFrequency;
            this.sendsVelocityUpdates = sendsVelocityUpdates;
        }

        public Class<? extends Entity> getEntityClass() {
            return entityClass;
        }

        public int getTrackingRange() {
            return trackingRange;
        }

        public int getUpdateFrequency() {
            return updateFrequency;
        }

        public boolean sendsVelocityUpdates() {
            return sendsVelocityUpdates;
        }

        public ModContainer getContainer() {
            return container;
        }

        public String getEntityName() {
            return entityName;
        }

        public int getModEntityId() {
            return modId;
        }
    }

    public static EntityRegistry instance() {
        return INSTANCE;
    }

    /** {@code mod} is the mod's id or instance; the entity is named "modid.entityName". */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void registerModEntity(Class<? extends Entity> entityClass, String entityName, int id, Object mod,
        int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
        ModContainer container = FMLCommonHandler.instance().findContainerFor(mod);
        if (container == null) throw new IllegalArgumentException("No mod " + mod + " to register " + entityName + " for");
        synchronized (INSTANCE) {
            if (INSTANCE.entityClassRegistrations.containsKey(entityClass)) {
                throw new IllegalArgumentException("The entity class " + entityClass.getName() + " is already registered");
            }
            for (EntityRegistration r : INSTANCE.entityClassRegistrations.values()) {
                if (r.getContainer() == container && r.getModEntityId() == id) {
                    throw new IllegalArgumentException("The mod " + container.getModId() + " already has entity id " + id);
                }
            }
            // Only EntityList's class-to-name map gains the "modid.entityName" entry in this stub,
            // and only when the class has no name yet; FML also adds the matching name-to-class
            // entry, which is left out here.
            INSTANCE.entityClassRegistrations.put(entityClass, new EntityRegistration(container, entityClass, entityName, id,
                trackingRange, updateFrequency, sendsVelocityUpdates));
            ((Map) EntityList.field_75626_c).putIfAbsent(entityClass, container.getModId() + "." + entityName);
        }
    }

    public synchronized EntityRegistration lookupModSpawn(Class<? extends Entity> entityClass) {
        return entityClassRegistrations.get(entityClass);
    }

    public synchronized EntityRegistration lookupModSpawn(ModContainer container, int modEntityId) {
        for (EntityRegistration r : entityClassRegistrations.values()) {
            if (r.getContainer() == container && r.getModEntityId() == modEntityId) return r;
        }
        return null;
    }
}
