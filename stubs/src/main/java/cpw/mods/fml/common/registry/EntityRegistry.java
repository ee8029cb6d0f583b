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
        private final String entityName;
        private final int modId;

        public EntityRegistration(ModContainer container, String entityName, int modId) {
            this.container = container;
            this.entityName = entityName;
            this.modId = modId;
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
            INSTANCE.entityClassRegistrations.put(entityClass, new EntityRegistration(container, entityName, id));
            ((Map) EntityList.field_75626_c).putIfAbsent(entityClass, container.getModId() + "." + entityName);
        }
    }
}
