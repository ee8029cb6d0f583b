// Stand-in for Matter Manipulator's Transform: only what this mod calls.
package com.recursive_pineapple.matter_manipulator.common.items.manipulator;

import net.minecraftforge.common.util.ForgeDirection;

public class Transform {

    public int rotationsY;

    public ForgeDirection apply(ForgeDirection direction) {
        ForgeDirection result = direction;
        for (int i = 0; i < Math.floorMod(rotationsY, 4); i++) {
            if (result == ForgeDirection.NORTH) result = ForgeDirection.EAST;
            else if (result == ForgeDirection.EAST) result = ForgeDirection.SOUTH;
            else if (result == ForgeDirection.SOUTH) result = ForgeDirection.WEST;
            else if (result == ForgeDirection.WEST) result = ForgeDirection.NORTH;
        }
        return result;
    }
}
