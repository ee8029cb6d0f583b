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
