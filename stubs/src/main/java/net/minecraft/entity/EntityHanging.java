// Stand-in for Minecraft 1.7.10's EntityHanging: only what this mod calls.
package net.minecraft.entity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public abstract class EntityHanging extends Entity {

    public int field_82332_a;
    public int field_146063_b;
    public int field_146064_c;
    public int field_146062_d;

    public EntityHanging(World world) {
        super(world);
        this.field_70129_M = 0.0F;
        func_70105_a(0.5F, 0.5F);
    }

    public EntityHanging(World world, int x, int y, int z, int direction) {
        this(world);
        this.field_146063_b = x;
        this.field_146064_c = y;
        this.field_146062_d = z;
        this.field_82332_a = direction;
    }

    @Override
    protected void func_70088_a() {}

    @Override
    public boolean func_70067_L() {
        return true;
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        tag.func_74774_a("Direction", (byte) field_82332_a);
        tag.func_74768_a("TileX", field_146063_b);
        tag.func_74768_a("TileY", field_146064_c);
        tag.func_74768_a("TileZ", field_146062_d);
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        // Only the fields are set here, while the game's EntityHanging also accepts an older "Dir"
        // key and re-derives its bounding box from the direction.
        field_82332_a = tag.func_74771_c("Direction");
        field_146063_b = tag.func_74762_e("TileX");
        field_146064_c = tag.func_74762_e("TileY");
        field_146062_d = tag.func_74762_e("TileZ");
    }
}
