// Stand-in for Minecraft 1.7.10's IResourceManager: only what this mod calls.
package net.minecraft.client.resources;

public class IResourceManager {
}
