// Stand-in for Minecraft 1.7.10's ModelRenderer: only what this mod calls.
package net.minecraft.client.model;

public class ModelRenderer {
}
