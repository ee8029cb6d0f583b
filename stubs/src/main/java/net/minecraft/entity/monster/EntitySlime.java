// Stand-in for Minecraft 1.7.10's EntitySlime: only what this mod calls.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntitySlime extends EntityLiving implements IMob {

    public EntitySlime(World world) {
        super(world);
        func_70799_a(1 << field_70146_Z.nextInt(3));
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_75682_a(16, (byte) 1);
    }

    protected void func_70799_a(int size) {
        field_70180_af.func_75692_b(16, (byte) size);
        func_70105_a(0.6F * size, 0.6F * size);
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(size * size);
        // Minecraft also sets the experience dropped to the size; this stub doesn't.
        func_70606_j(func_110138_aP());
    }

    public int func_70809_q() {
        return field_70180_af.func_75683_a(16);
    }

    protected boolean func_70800_m() {
        return func_70809_q() > 1;
    }

    protected int func_70805_n() {
        return func_70809_q();
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74768_a("Size", func_70809_q() - 1);
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        func_70799_a(Math.max(tag.func_74762_e("Size"), 0) + 1);
    }
}
