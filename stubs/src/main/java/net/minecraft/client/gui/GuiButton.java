// Stand-in for Minecraft 1.7.10's GuiButton: only what this mod calls.
package net.minecraft.client.gui;

public class GuiButton {
}
