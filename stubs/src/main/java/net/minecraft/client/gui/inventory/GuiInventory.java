// Stand-in for Minecraft 1.7.10's GuiInventory: only what this mod calls.
package net.minecraft.client.gui.inventory;

public class GuiInventory {
}
