// Stand-in for Minecraft 1.7.10's WorldProvider: only what this mod calls.
package net.minecraft.world;

public abstract class WorldProvider {

    public World field_76579_a;
    public int field_76574_g;

    public final void func_76558_a(World world) {
        this.field_76579_a = world;
    }

    public abstract String func_80007_l();
}
