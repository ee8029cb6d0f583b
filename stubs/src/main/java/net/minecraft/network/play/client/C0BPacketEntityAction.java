// Stand-in for Minecraft 1.7.10's C0BPacketEntityAction: only what this mod calls.
package net.minecraft.network.play.client;

public class C0BPacketEntityAction {
}
