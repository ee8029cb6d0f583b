// Stand-in for Thaumic Energistics' ThEApi: only what this mod calls.
package thaumicenergistics.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.tileentity.TileEntity;

import thaumcraft.api.aspects.IAspectContainer;

public class ThEApi {

    private static final ThEApi INSTANCE = new ThEApi();

    private final TransportPermissions transportPermissions = new TransportPermissions();

    public static ThEApi instance() {
        return INSTANCE;
    }

    public IThETransportPermissions transportPermissions() {
        return this.transportPermissions;
    }

    private static final class TransportPermissions implements IThETransportPermissions {

        private final Map<Class<?>, Integer> inject = new LinkedHashMap<>();
        private final Map<Class<?>, Integer> extract = new LinkedHashMap<>();

        @Override
        public <T extends TileEntity & IAspectContainer> boolean addAspectContainerTileToInjectPermissions(
            Class<T> tileClass, int capacity) {
            return this.inject.putIfAbsent(tileClass, capacity) == null;
        }

        @Override
        public <T extends TileEntity & IAspectContainer> boolean addAspectContainerTileToBothPermissions(
            Class<T> tileClass, int capacity) {
            boolean added = this.addAspectContainerTileToInjectPermissions(tileClass, capacity);
            return this.extract.putIfAbsent(tileClass, capacity) == null && added;
        }

        @Override
        public boolean canInjectToAspectContainerTile(IAspectContainer container) {
            for (Class<?> type : this.inject.keySet()) {
                if (type.isInstance(container)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getAspectContainerTileCapacity(IAspectContainer container) {
            for (Map.Entry<Class<?>, Integer> entry : this.inject.entrySet()) {
                if (entry.getKey().isInstance(container)) {
                    return entry.getValue();
                }
            }
            return -1;
        }
    }
}
