// Stand-in for GregTech 5's ProxiedMteGui: only what this mod calls.
package gregtech.api.modularui2;

import net.minecraft.entity.player.EntityPlayer;

import gregtech.api.metatileentity.MetaTileEntity;

public final class ProxiedMteGui {

    private ProxiedMteGui() {}

    /** Opens the machine's own screen for a player who is not at the machine. */
    public static void open(MetaTileEntity machine, EntityPlayer player) {
        machine.openGui(player);
    }
}
