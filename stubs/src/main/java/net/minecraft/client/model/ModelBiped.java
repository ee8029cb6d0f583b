// Stand-in for Minecraft 1.7.10's ModelBiped: only what this mod calls.
package net.minecraft.client.model;

public class ModelBiped {
}
