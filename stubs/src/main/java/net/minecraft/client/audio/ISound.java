// Stand-in for Minecraft 1.7.10's ISound: only what this mod calls and the sound handler reads.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public interface ISound {

    ResourceLocation func_147650_b();

    float func_147653_e();

    float func_147655_f();

    float func_147649_g();

    float func_147654_h();

    float func_147651_i();

    enum AttenuationType {
        NONE,
        LINEAR
    }
}
