// Stand-in for Minecraft 1.7.10's EntityDragonPart: only what this mod calls.
package net.minecraft.entity.boss;

import net.minecraft.entity.Entity;
import net.minecraft.entity.IEntityMultiPart;
import net.minecraft.nbt.NBTTagCompound;

public class EntityDragonPart extends Entity {

    public final IEntityMultiPart field_70259_a;
    public final String field_146032_b;

    public EntityDragonPart(IEntityMultiPart parent, String name, float width, float height) {
        // A parent that isn't an Entity gets a null world; Minecraft asks the parent for its
        // world.
        super(parent instanceof Entity entity ? entity.field_70170_p : null);
        func_70105_a(width, height);
        this.field_70259_a = parent;
        this.field_146032_b = name;
    }

    @Override
    protected void func_70088_a() {}

    @Override
    protected void func_70037_a(NBTTagCompound tag) {}

    @Override
    protected void func_70014_b(NBTTagCompound tag) {}

    @Override
    public boolean func_70067_L() {
        return true;
    }

    @Override
    public boolean func_70028_i(Entity other) {
        return this == other || field_70259_a == other;
    }
}
