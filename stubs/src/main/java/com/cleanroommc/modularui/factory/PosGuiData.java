// Stand-in for ModularUI 2's PosGuiData: only what this mod calls.
package com.cleanroommc.modularui.factory;

import net.minecraft.entity.player.EntityPlayer;

public class PosGuiData {

    private final EntityPlayer player;
    private final int x, y, z;

    public PosGuiData(EntityPlayer player, int x, int y, int z) {
        this.player = player;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public EntityPlayer getPlayer() {
        return player;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
