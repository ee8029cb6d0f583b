package com.evrerio.gtnl.common.machine.voidminer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

/**
 * Maps dimension keys (a dimension id written out, or a loaded world's dimension name) to
 * dimension ids and back, for void miner dimension overrides.
 */
public class VMTweakHelper {

    public static final DimensionMapping DIM_MAPPING = new DimensionMapping();

    public static void initializeDimensionMappings() {
        DIM_MAPPING.clear();
        for (Integer id : DimensionManager.getStaticDimensionIDs()) {
            DIM_MAPPING.register(String.valueOf(id), id);
            WorldServer world = DimensionManager.getWorld(id);
            if (world != null && world.field_73011_w != null) {
                DIM_MAPPING.register(world.field_73011_w.func_80007_l(), id);
            }
        }
    }

    public static class DimensionMapping {

        private final Map<String, Integer> idsByName = new HashMap<>();
        private final Map<Integer, String> namesById = new HashMap<>();

        /**
         * The first name registered for an id is the one getDimensionName gives.
         */
        public synchronized void register(String name, int id) {
            if (name == null || name.isEmpty()) return;
            idsByName.put(name, id);
            namesById.putIfAbsent(id, name);
        }

        public synchronized void clear() {
            idsByName.clear();
            namesById.clear();
        }

        /** Null when the name is unknown. */
        public synchronized Integer getDimensionId(String name) {
            return name == null ? null : idsByName.get(name);
        }

        /** Null when the id is unknown. */
        public synchronized String getDimensionName(Integer id) {
            return id == null ? null : namesById.get(id);
        }
    }
}
