// Stand-in for Forge 1.7.10's IPlantable: only what this mod calls.
package net.minecraftforge.common;

public interface IPlantable {
}
