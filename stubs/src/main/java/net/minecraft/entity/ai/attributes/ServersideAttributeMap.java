// Stand-in for Minecraft 1.7.10's ServersideAttributeMap: the changed watched attributes, for the entity tracker.
package net.minecraft.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServersideAttributeMap extends BaseAttributeMap {

    private final Set<IAttributeInstance> field_111162_d = new HashSet<>();

    @Override
    public void func_111149_a(IAttributeInstance instance) {
        if (instance.func_111123_a().func_111111_c()) field_111162_d.add(instance);
    }

    /** The watched attributes changed since the tracker last sent them; it clears the set. */
    public Set<IAttributeInstance> func_111161_b() {
        return field_111162_d;
    }

    /** Every watched attribute, for a player that starts seeing the entity. */
    public Collection<IAttributeInstance> func_111160_c() {
        List<IAttributeInstance> watched = new ArrayList<>();
        for (IAttributeInstance instance : func_111146_a()) if (instance.func_111123_a().func_111111_c()) watched.add(instance);
        return watched;
    }
}
