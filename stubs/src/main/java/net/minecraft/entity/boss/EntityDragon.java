// Stand-in for Minecraft 1.7.10's EntityDragon: only what this mod calls.
package net.minecraft.entity.boss;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.IEntityMultiPart;
import net.minecraft.entity.monster.IMob;
import net.minecraft.world.World;

public class EntityDragon extends EntityLiving implements IBossDisplayData, IEntityMultiPart, IMob {

    public EntityDragonPart[] field_70977_g;
    public EntityDragonPart field_70986_h;
    public EntityDragonPart field_70987_i;
    public EntityDragonPart field_70985_j;
    public EntityDragonPart field_70984_by;
    public EntityDragonPart field_70982_bz;
    public EntityDragonPart field_70983_bA;
    public EntityDragonPart field_70990_bB;

    public EntityDragon(World world) {
        super(world);
        field_70977_g = new EntityDragonPart[] { field_70986_h = new EntityDragonPart(this, "head", 6.0F, 6.0F),
            field_70987_i = new EntityDragonPart(this, "body", 8.0F, 8.0F),
            field_70985_j = new EntityDragonPart(this, "tail", 4.0F, 4.0F),
            field_70984_by = new EntityDragonPart(this, "tail", 4.0F, 4.0F),
            field_70982_bz = new EntityDragonPart(this, "tail", 4.0F, 4.0F),
            field_70983_bA = new EntityDragonPart(this, "wing", 4.0F, 4.0F),
            field_70990_bB = new EntityDragonPart(this, "wing", 4.0F, 4.0F) };
        func_110148_a(net.minecraft.entity.SharedMonsterAttributes.field_111267_a).func_111128_a(200.0D);
        func_70606_j(func_110138_aP());
        // Minecraft's constructor also makes the dragon immune to fire and lets it move through
        // blocks; this stub sets neither.
        func_70105_a(16.0F, 8.0F);
    }

    @Override
    public net.minecraft.entity.Entity[] func_70021_al() {
        return field_70977_g;
    }
}
