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

    /**
     * The movement keys: the input follows its bindings, the player its input (slowed while using an item). A player
     * who may fly starts or stops flying on a second jump press within 7 ticks, and flying rises with jump and sinks
     * with sneak; landing ends the flight. Each change of flying goes to the server.
     */
    @Override
    public void func_70636_d() {
        boolean wasJumping = field_71158_b.field_78901_c;
        field_71158_b.func_78898_a();
        if (func_71039_bw() && !func_70115_ae()) {
            field_71158_b.field_78902_a *= 0.2F;
            field_71158_b.field_78900_b *= 0.2F;
        }
        if (field_71075_bZ.field_75101_c && !wasJumping && field_71158_b.field_78901_c) {
            if (field_71101_bC == 0) {
                field_71101_bC = 7;
            } else {
                field_71075_bZ.field_75100_b = !field_71075_bZ.field_75100_b;
                func_71016_p();
                field_71101_bC = 0;
            }
        }
        if (field_71075_bZ.field_75100_b) {
            if (field_71158_b.field_78899_d) field_70181_x -= 0.15D;
            if (field_71158_b.field_78901_c) field_70181_x += 0.15D;
        }
        field_70702_br = field_71158_b.field_78902_a;
        field_70701_bs = field_71158_b.field_78900_b;
        field_70703_bu = field_71158_b.field_78901_c;
        super.func_70636_d();
        if (field_70122_E && field_71075_bZ.field_75100_b) {
            field_71075_bZ.field_75100_b = false;
            func_71016_p();
        }
    }

    /** The local player's world is where it moves itself. */
    @Override
    public boolean func_70613_aW() {
        return true;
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
