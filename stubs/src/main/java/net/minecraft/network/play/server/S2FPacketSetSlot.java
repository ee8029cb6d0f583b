// Stand-in for Minecraft 1.7.10's S2FPacketSetSlot: only what this mod calls.
package net.minecraft.network.play.server;

public class S2FPacketSetSlot {
}
