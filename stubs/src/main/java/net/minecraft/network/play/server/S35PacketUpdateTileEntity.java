// Stand-in for Minecraft 1.7.10's S35PacketUpdateTileEntity: only what this mod calls.
package net.minecraft.network.play.server;

public class S35PacketUpdateTileEntity {
}
