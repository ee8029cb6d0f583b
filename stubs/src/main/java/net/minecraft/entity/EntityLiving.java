// Stand-in for Minecraft 1.7.10's EntityLiving: only what this mod calls.
package net.minecraft.entity;

import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public abstract class EntityLiving extends EntityLivingBase {

    public EntityAITasks field_70714_bg = new EntityAITasks();
    public EntityAITasks field_70715_bh = new EntityAITasks();
    private EntityLivingBase field_70696_bz;
    private final ItemStack[] field_82182_bS = new ItemStack[5];

    public EntityLiving(World world) {
        super(world);
    }

    public EntityLivingBase func_70638_az() {
        return field_70696_bz;
    }

    public void func_70624_b(EntityLivingBase target) {
        this.field_70696_bz = target;
    }

    public boolean func_70601_bi() {
        // Only block collisions are checked, while the game's EntityLiving also rejects a spot
        // overlapping other entities or any liquid.
        return field_70170_p.func_72945_a(this, field_70121_D).isEmpty();
    }

    protected Item func_146068_u() {
        return null;
    }

    @Override
    public ItemStack func_70694_bm() {
        return field_82182_bS[0];
    }

    @Override
    public ItemStack func_71124_b(int slot) {
        return field_82182_bS[slot];
    }

    public void func_70062_b(int slot, ItemStack stack) {
        field_82182_bS[slot] = stack;
    }
}
