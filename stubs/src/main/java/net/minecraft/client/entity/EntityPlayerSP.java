// Stand-in for Minecraft 1.7.10's EntityPlayerSP: only what this mod calls.
package net.minecraft.client.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MovementInput;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {

    public MovementInput field_71158_b = new MovementInput();
    protected Minecraft field_71159_c;

    public EntityPlayerSP(Minecraft minecraft, World world, String name) {
        super(world, name);
        this.field_71159_c = minecraft;
    }

    /** The movement keys: the input follows its bindings, the player its input. */
    @Override
    public void func_70636_d() {
        field_71158_b.func_78898_a();
        field_70702_br = field_71158_b.field_78902_a;
        field_70701_bs = field_71158_b.field_78900_b;
        field_70703_bu = field_71158_b.field_78901_c;
        super.func_70636_d();
    }

    /** The local player sneaks while its movement input's sneak is on. */
    @Override
    public boolean func_70093_af() {
        return field_71158_b.field_78899_d;
    }

    public void func_71152_a(float bar, int total, int level) {
        field_71106_cc = bar;
        field_71067_cb = total;
        field_71068_ca = level;
    }

    @Override
    public void func_71053_j() {
        super.func_71053_j();
        field_71159_c.func_147108_a(null);
    }

    @Override
    public void func_145747_a(IChatComponent message) {
        field_71159_c.field_71456_v.func_146158_b().func_146227_a(message);
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String command) {
        return permissionLevel <= 0;
    }
}
