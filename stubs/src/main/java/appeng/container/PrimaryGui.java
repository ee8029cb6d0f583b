// Stand-in for AE2's PrimaryGui: only what this mod calls.
package appeng.container;

import appeng.core.sync.GuiBridge;
import appeng.util.Platform;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

public class PrimaryGui {

    protected final GuiBridge gui;
    protected final ItemStack icon;
    protected final TileEntity te;
    protected final ForgeDirection side;

    public PrimaryGui(GuiBridge gui, ItemStack icon, TileEntity te, ForgeDirection side) {
        this.gui = gui;
        this.icon = icon;
        this.te = te;
        this.side = side;
    }

    public void open(EntityPlayer player) {
        if (this.gui != null) {
            Platform.openGUI(player, this.te, this.side, this.gui, 0);
        }
    }
}
