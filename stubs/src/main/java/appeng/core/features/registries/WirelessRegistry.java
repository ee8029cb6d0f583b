// Stand-in for AE2's WirelessRegistry: wireless terminal handlers.
package appeng.core.features.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import appeng.api.features.IWirelessTermHandler;
import appeng.api.features.IWirelessTermRegistry;

public final class WirelessRegistry implements IWirelessTermRegistry {

    private final List<IWirelessTermHandler> handlers = new ArrayList<>();

    @Override
    public void registerWirelessHandler(IWirelessTermHandler handler) {
        if (handler != null && !handlers.contains(handler)) handlers.add(handler);
    }

    @Override
    public boolean isWirelessTerminal(ItemStack is) {
        return getWirelessTerminalHandler(is) != null;
    }

    @Override
    public IWirelessTermHandler getWirelessTerminalHandler(ItemStack is) {
        if (is == null) return null;
        for (IWirelessTermHandler handler : handlers) {
            if (handler.canHandle(is)) return handler;
        }
        return null;
    }

    @Override
    public void openWirelessTerminalGui(ItemStack item, World w, EntityPlayer player) {
        // Opening AE2's terminal screen is the GUI host's part; nothing to do without one.
    }
}
