// Stand-in for Minecraft 1.7.10's BaseAttributeMap: only what this mod calls.
package net.minecraft.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.common.collect.Multimap;

public class BaseAttributeMap {

    private final Map<String, IAttributeInstance> attributes = new LinkedHashMap<>();

    public IAttributeInstance func_111151_a(IAttribute attribute) {
        return attributes.get(attribute.func_111108_a());
    }

    public IAttributeInstance func_111152_a(String name) {
        return attributes.get(name);
    }

    public IAttributeInstance func_111150_b(IAttribute attribute) {
        if (attributes.containsKey(attribute.func_111108_a())) throw new IllegalArgumentException("Attribute is already registered!");
        IAttributeInstance instance = new ModifiableAttributeInstance(this, attribute);
        attributes.put(attribute.func_111108_a(), instance);
        return instance;
    }

    /** Takes off the modifiers, each from the attribute its key names. */
    public void func_111148_a(Multimap<String, AttributeModifier> modifiers) {
        modifiers.forEach((name, modifier) -> {
            IAttributeInstance instance = attributes.get(name);
            if (instance != null) instance.func_111124_b(modifier);
        });
    }

    /** Puts on the modifiers, each on the attribute its key names (in place of one with the same id). */
    public void func_111147_b(Multimap<String, AttributeModifier> modifiers) {
        modifiers.forEach((name, modifier) -> {
            IAttributeInstance instance = attributes.get(name);
            if (instance == null) return;
            instance.func_111124_b(modifier);
            instance.func_111121_a(modifier);
        });
    }

    public Collection<IAttributeInstance> func_111146_a() {
        return attributes.values();
    }

    /** An instance's base value or modifiers changed. */
    public void func_111149_a(IAttributeInstance instance) {}
}
