// Stand-in for AE2's WirelessRegistry: wireless terminal handlers.
package appeng.core.features.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.World;

import appeng.api.AEApi;
import appeng.api.features.IWirelessTermHandler;
import appeng.api.features.IWirelessTermRegistry;
import appeng.items.tools.powered.ToolWirelessTerminal;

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
        // Only a powered terminal linked to a network that can be located opens; else the player is told why.
        IWirelessTermHandler handler = getWirelessTerminalHandler(item);
        // Unlike AE2, this stub returns silently unless the handler is a ToolWirelessTerminal. AE2
        // opens the screen for any registered handler and reports a station that cannot be located
        // apart from an unlinked terminal.
        if (w.field_72995_K || !(handler instanceof ToolWirelessTerminal terminal)) return;
        if (terminal.getAECurrentPower(item) < 0.5) {
            player.func_145747_a(new ChatComponentTranslation("chat.appliedenergistics2.DeviceNotPowered"));
            return;
        }
        String key = handler.getEncryptionKey(item);
        try {
            if (key.isEmpty() || AEApi.instance().registries().locatable().getLocatableBy(Long.parseLong(key)) == null) key = null;
        } catch (NumberFormatException e) {
            key = null;
        }
        if (key == null) player.func_145747_a(new ChatComponentTranslation("chat.appliedenergistics2.DeviceNotLinked"));
        else terminal.openGui(item, w, player, null);
    }
}
