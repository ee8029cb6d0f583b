// Stand-in for Minecraft 1.7.10's RendererLivingEntity: only what this mod calls.
package net.minecraft.client.renderer.entity;

public abstract class RendererLivingEntity extends Render {
}
