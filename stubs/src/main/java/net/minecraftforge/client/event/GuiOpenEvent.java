// Stand-in for Forge 1.7.10's GuiOpenEvent: only what this mod calls.
package net.minecraftforge.client.event;

public class GuiOpenEvent {
}
