// Stand-in for Waila's ModuleRegistrar: keeps the providers registered per class; Waila asks it for a looked-at object's.
package mcp.mobius.waila.api.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mcp.mobius.waila.api.IWailaDataProvider;
import mcp.mobius.waila.api.IWailaRegistrar;

public class ModuleRegistrar implements IWailaRegistrar {

    private static final ModuleRegistrar INSTANCE = new ModuleRegistrar();

    private final Map<Class<?>, List<IWailaDataProvider>> bodyProviders = new LinkedHashMap<>();
    private final Map<Class<?>, List<IWailaDataProvider>> nbtProviders = new LinkedHashMap<>();

    public static ModuleRegistrar instance() {
        return INSTANCE;
    }

    @Override
    public void registerBodyProvider(IWailaDataProvider dataProvider, Class<?> block) {
        bodyProviders.computeIfAbsent(block, k -> new ArrayList<>()).add(dataProvider);
    }

    @Override
    public void registerNBTProvider(IWailaDataProvider dataProvider, Class<?> block) {
        nbtProviders.computeIfAbsent(block, k -> new ArrayList<>()).add(dataProvider);
    }

    public List<IWailaDataProvider> getBodyProviders(Object target) {
        return providers(bodyProviders, target);
    }

    public List<IWailaDataProvider> getNBTProviders(Object target) {
        return providers(nbtProviders, target);
    }

    private static List<IWailaDataProvider> providers(Map<Class<?>, List<IWailaDataProvider>> map, Object target) {
        List<IWailaDataProvider> found = new ArrayList<>();
        for (Map.Entry<Class<?>, List<IWailaDataProvider>> e : map.entrySet()) {
            if (e.getKey().isInstance(target)) found.addAll(e.getValue());
        }
        return found;
    }
}
