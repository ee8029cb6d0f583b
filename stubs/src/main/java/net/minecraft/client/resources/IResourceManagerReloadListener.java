// Stand-in for Minecraft 1.7.10's IResourceManagerReloadListener: only what this mod calls.
package net.minecraft.client.resources;

public interface IResourceManagerReloadListener {

    void func_110549_a(IResourceManager manager);
}
