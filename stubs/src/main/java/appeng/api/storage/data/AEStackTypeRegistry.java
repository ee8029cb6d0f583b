// Stand-in for AE2's AEStackTypeRegistry (GTNH fork): only what this mod calls.
package appeng.api.storage.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appeng.util.item.AEFluidStackType;
import appeng.util.item.AEItemStackType;

public final class AEStackTypeRegistry {

    private static final Map<String, IAEStackType<?>> TYPES = new LinkedHashMap<>();
    private static final List<IAEStackType<?>> BY_NETWORK_ID = new ArrayList<>();

    static {
        register(AEItemStackType.ITEM_STACK_TYPE);
        register(AEFluidStackType.FLUID_STACK_TYPE);
    }

    private AEStackTypeRegistry() {}

    public static synchronized void register(IAEStackType<?> type) {
        if (TYPES.putIfAbsent(type.getId(), type) == null) BY_NETWORK_ID.add(type);
    }

    public static IAEStackType<?> getType(String id) {
        return TYPES.get(id);
    }

    public static Collection<IAEStackType<?>> getAllTypes() {
        return Collections.unmodifiableCollection(TYPES.values());
    }

    public static List<IAEStackType<?>> getSortedTypes() {
        List<IAEStackType<?>> sorted = new ArrayList<>(TYPES.values());
        sorted.sort((a, b) -> a == AEItemStackType.ITEM_STACK_TYPE ? -1
            : b == AEItemStackType.ITEM_STACK_TYPE ? 1 : a.getId().compareTo(b.getId()));
        return sorted;
    }

    public static byte getNetworkId(IAEStackType<?> type) {
        return (byte) BY_NETWORK_ID.indexOf(type);
    }

    public static IAEStackType<?> getTypeFromNetworkId(byte id) {
        return id >= 0 && id < BY_NETWORK_ID.size() ? BY_NETWORK_ID.get(id) : null;
    }
}
