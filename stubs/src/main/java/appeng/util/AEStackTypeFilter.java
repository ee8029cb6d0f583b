// Stand-in for AE2's AEStackTypeFilter (GTNH fork): which stack types a terminal shows.
package appeng.util;

import net.minecraft.nbt.NBTTagCompound;

import appeng.api.storage.data.AEStackTypeRegistry;
import appeng.api.storage.data.IAEStackType;

import it.unimi.dsi.fastutil.objects.Reference2BooleanMap;
import it.unimi.dsi.fastutil.objects.Reference2BooleanOpenHashMap;

public final class AEStackTypeFilter {

    private final Reference2BooleanMap<IAEStackType<?>> filters = new Reference2BooleanOpenHashMap<>();

    public AEStackTypeFilter() {
        for (IAEStackType<?> type : AEStackTypeRegistry.getAllTypes()) filters.put(type, true);
    }

    public boolean isEnabled(IAEStackType<?> type) {
        return filters.getOrDefault(type, true);
    }

    public void setEnabled(IAEStackType<?> type, boolean enabled) {
        filters.put(type, enabled);
    }

    public void toggle(IAEStackType<?> type) {
        setEnabled(type, !isEnabled(type));
    }

    public void copyFrom(AEStackTypeFilter other) {
        filters.clear();
        filters.putAll(other.filters);
    }

    public Reference2BooleanMap<IAEStackType<?>> getFiltersMap() {
        return filters;
    }

    public void writeToNBT(NBTTagCompound tag) {
        NBTTagCompound types = new NBTTagCompound();
        for (IAEStackType<?> type : filters.keySet()) types.func_74757_a(type.getId(), filters.getBoolean(type));
        tag.func_74782_a("TypeFilters", types);
    }

    public void readFromNBT(NBTTagCompound tag) {
        if (tag == null || !tag.func_74764_b("TypeFilters")) return;
        NBTTagCompound types = tag.func_74775_l("TypeFilters");
        for (IAEStackType<?> type : AEStackTypeRegistry.getAllTypes()) {
            if (types.func_74764_b(type.getId())) filters.put(type, types.func_74767_n(type.getId()));
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AEStackTypeFilter other && filters.equals(other.filters);
    }

    @Override
    public int hashCode() {
        return filters.hashCode();
    }
}
