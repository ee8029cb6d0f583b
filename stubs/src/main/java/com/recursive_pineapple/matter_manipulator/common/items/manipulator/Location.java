// Stand-in for Matter Manipulator's Location: only what this mod calls.
package com.recursive_pineapple.matter_manipulator.common.items.manipulator;

public class Location {

    public int worldId, x, y, z;

    public Location(int worldId, int x, int y, int z) {
        this.worldId = worldId;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
