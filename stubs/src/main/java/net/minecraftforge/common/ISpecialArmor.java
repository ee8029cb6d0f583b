// Stand-in for Forge 1.7.10's ISpecialArmor: only what this mod calls.
package net.minecraftforge.common;

public interface ISpecialArmor {
}
