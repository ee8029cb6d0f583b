// Stand-in for Forge 1.7.10's FluidRegistry: keeps the fluids by name and id.
package net.minecraftforge.fluids;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FluidRegistry {

    private static final Map<String, Fluid> fluids = new ConcurrentHashMap<>();
    private static final Map<String, Integer> ids = new ConcurrentHashMap<>();
    private static int nextId = 1;

    /** False when a fluid of that name is already registered. */
    public static synchronized boolean registerFluid(Fluid fluid) {
        if (fluids.containsKey(fluid.getName())) return false;
        fluids.put(fluid.getName(), fluid);
        ids.put(fluid.getName(), nextId++);
        return true;
    }

    public static Fluid getFluid(String fluidName) {
        return fluids.get(fluidName);
    }

    public static int getFluidID(String fluidName) {
        Integer id = ids.get(fluidName);
        return id == null ? -1 : id;
    }

    public static String getFluidName(Fluid fluid) {
        return fluid == null ? null : fluid.getName();
    }
}
