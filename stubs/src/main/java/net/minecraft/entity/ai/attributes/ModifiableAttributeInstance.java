// Stand-in for Minecraft 1.7.10's ModifiableAttributeInstance: only what this mod calls.
package net.minecraft.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ModifiableAttributeInstance implements IAttributeInstance {

    private final BaseAttributeMap field_111138_a;
    private final IAttribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public ModifiableAttributeInstance(BaseAttributeMap map, IAttribute attribute) {
        this.field_111138_a = map;
        this.attribute = attribute;
        this.baseValue = attribute.func_111110_b();
    }

    @Override
    public IAttribute func_111123_a() {
        return attribute;
    }

    @Override
    public double func_111125_b() {
        return baseValue;
    }

    @Override
    public void func_111128_a(double value) {
        // Notifies the map even for an unchanged value; Minecraft's setter does nothing when the
        // value is equal.
        this.baseValue = value;
        field_111138_a.func_111149_a(this);
    }

    @Override
    public AttributeModifier func_111127_a(UUID id) {
        return modifiers.get(id);
    }

    @Override
    public void func_111121_a(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.func_111167_a())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.func_111167_a(), modifier);
        field_111138_a.func_111149_a(this);
    }

    @Override
    public void func_111124_b(AttributeModifier modifier) {
        if (modifiers.remove(modifier.func_111167_a()) != null) field_111138_a.func_111149_a(this);
    }

    @Override
    public double func_111126_e() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.func_111169_c() == 0) value += m.func_111164_d();
        double result = value;
        for (AttributeModifier m : modifiers.values()) if (m.func_111169_c() == 1) result += value * m.func_111164_d();
        for (AttributeModifier m : modifiers.values()) if (m.func_111169_c() == 2) result *= 1.0D + m.func_111164_d();
        return attribute.func_111109_a(result);
    }

    @Override
    public Collection<AttributeModifier> func_111122_c() {
        return new ArrayList<>(modifiers.values());
    }

    @Override
    public void func_142049_d() {
        modifiers.clear();
        field_111138_a.func_111149_a(this);
    }
}
