// Stand-in for Forge 1.7.10's RenderPlayerEvent: only what this mod calls.
package net.minecraftforge.client.event;

public class RenderPlayerEvent {
}
