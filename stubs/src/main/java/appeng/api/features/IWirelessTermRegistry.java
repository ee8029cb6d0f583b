// Stand-in for AE2's IWirelessTermRegistry: only what this mod calls.
package appeng.api.features;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public interface IWirelessTermRegistry {

    void registerWirelessHandler(IWirelessTermHandler handler);

    boolean isWirelessTerminal(ItemStack is);

    IWirelessTermHandler getWirelessTerminalHandler(ItemStack is);

    void openWirelessTerminalGui(ItemStack item, World w, EntityPlayer player);
}
