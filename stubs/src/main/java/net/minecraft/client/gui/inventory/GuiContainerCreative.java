// Stand-in for Minecraft 1.7.10's GuiContainerCreative: only what this mod calls.
package net.minecraft.client.gui.inventory;

import net.minecraft.entity.player.EntityPlayer;

public class GuiContainerCreative extends GuiContainer {

    public GuiContainerCreative(EntityPlayer player) {
        super(player.field_71069_bz);
        player.field_71070_bA = this.field_147002_h;
        this.field_146999_f = 195;
        this.field_147000_g = 136;
    }
}
