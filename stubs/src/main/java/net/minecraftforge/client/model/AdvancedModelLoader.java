// Stand-in for Forge 1.7.10's AdvancedModelLoader: only what this mod calls.
package net.minecraftforge.client.model;

public class AdvancedModelLoader {
}
