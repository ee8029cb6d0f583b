// Stand-in for Minecraft 1.7.10's IAttribute: only what this mod calls.
package net.minecraft.entity.ai.attributes;

public interface IAttribute {

    String func_111108_a();

    double func_111109_a(double value);

    double func_111110_b();

    boolean func_111111_c();
}
