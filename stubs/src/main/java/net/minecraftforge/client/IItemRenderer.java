// Stand-in for Forge 1.7.10's IItemRenderer: only what this mod calls.
package net.minecraftforge.client;

public interface IItemRenderer {
}
