// Stand-in for ModularUI 1's UIBuildContext: only what this mod calls.
package com.gtnewhorizons.modularui.api.screen;

import net.minecraft.entity.player.EntityPlayer;

public class UIBuildContext {

    private final EntityPlayer player;

    public UIBuildContext(EntityPlayer player) {
        this.player = player;
    }

    public EntityPlayer getPlayer() {
        return player;
    }
}
