// Stand-in for Minecraft 1.7.10's IAttributeInstance: only what this mod calls.
package net.minecraft.entity.ai.attributes;

import java.util.Collection;
import java.util.UUID;

public interface IAttributeInstance {

    IAttribute func_111123_a();

    double func_111125_b();

    void func_111128_a(double value);

    AttributeModifier func_111127_a(UUID id);

    void func_111121_a(AttributeModifier modifier);

    void func_111124_b(AttributeModifier modifier);

    double func_111126_e();

    Collection<AttributeModifier> func_111122_c();

    void func_142049_d();
}
