// Stand-in for Minecraft 1.7.10's EntityItem: only what this mod calls.
package net.minecraft.entity.item;

import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

import cpw.mods.fml.common.eventhandler.Event;

public class EntityItem extends Entity {

    public int field_70292_b;
    public int field_145804_b;
    public int field_70291_e = 5;
    public float field_70290_d = (float) (Math.random() * Math.PI * 2.0D);
    private String field_145802_g;
    public int lifespan = 6000;

    public EntityItem(World world) {
        super(world);
        func_70105_a(0.25F, 0.25F);
        field_70129_M = field_70131_O / 2.0F;
    }

    public EntityItem(World world, double x, double y, double z) {
        this(world);
        func_70107_b(x, y, z);
        field_70177_z = (float) (Math.random() * 360.0D);
        field_70159_w = (float) (Math.random() * 0.2D - 0.1D);
        field_70181_x = 0.2D;
        field_70179_y = (float) (Math.random() * 0.2D - 0.1D);
    }

    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        this(world, x, y, z);
        // The lifespan stays 6000 here, where Forge asks the stack's item for it.
        func_92058_a(stack);
    }

    /** The stack is watched value 10, so the client's item takes it. */
    @Override
    protected void func_70088_a() {
        field_70180_af.func_75682_a(10, null);
    }

    public ItemStack func_92059_d() {
        // A missing stack gives null here; Minecraft logs an error and gives a stone stack
        // instead.
        return field_70180_af.func_82710_f(10);
    }

    public void func_92058_a(ItemStack stack) {
        field_70180_af.func_75692_b(10, stack);
        field_70180_af.func_82708_h(10);
    }

    public String func_145798_i() {
        return field_145802_g;
    }

    public void func_145797_a(String owner) {
        this.field_145802_g = owner;
    }

    @Override
    public void func_70071_h_() {
        ItemStack stack = func_92059_d();
        if (stack == null) {
            // The client's item waits for its stack from the server.
            if (!field_70170_p.field_72995_K) func_70106_y();
            return;
        }
        super.func_70071_h_();
        if (field_145804_b > 0) field_145804_b--;
        field_70181_x -= 0.04D;
        func_70091_d(field_70159_w, field_70181_x, field_70179_y);
        boolean moved = (int) field_70169_q != (int) field_70165_t || (int) field_70167_r != (int) field_70163_u
            || (int) field_70166_s != (int) field_70161_v;
        // Nearby equal stacks never merge here; Minecraft also searches for them on this 25-tick
        // check.
        if ((moved || field_70173_aa % 25 == 0) && field_70170_p.func_147439_a(MathHelper.func_76128_c(field_70165_t),
            MathHelper.func_76128_c(field_70163_u), MathHelper.func_76128_c(field_70161_v)).func_149688_o() == Material.field_151587_i) {
            field_70181_x = 0.2D;
            field_70159_w = (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.2F;
            field_70179_y = (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.2F;
            field_70170_p.func_72956_a(this, "random.fizz", 0.4F, 2.0F + field_70146_Z.nextFloat() * 0.4F);
        }
        // Ground friction is fixed at 0.6 times 0.98 here; Minecraft uses the slipperiness of the
        // block below.
        float friction = field_70122_E ? 0.58800006F : 0.98F;
        field_70159_w *= friction;
        field_70181_x *= 0.98D;
        field_70179_y *= friction;
        if (field_70122_E) field_70181_x *= -0.5D;
        field_70292_b++;
        // Forge posts an ItemExpireEvent that can extend the lifespan; here the item just dies.
        if (!field_70170_p.field_72995_K && field_70292_b >= lifespan) func_70106_y();
    }

    /**
     * Forge's pick-up on the server, once the delay has run out: its EntityItemPickupEvent (an ALLOW takes it as picked
     * up), the owner's claim for all but the last 200 ticks, then the player's inventory takes what fits.
     */
    @Override
    public void func_70100_b_(EntityPlayer player) {
        if (field_70170_p.field_72995_K || field_145804_b > 0 || func_92059_d() == null) return;
        EntityItemPickupEvent event = new EntityItemPickupEvent(player, this);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        ItemStack stack = func_92059_d();
        int count = stack.field_77994_a;
        if (field_145802_g != null && lifespan - field_70292_b > 200 && !field_145802_g.equals(player.func_70005_c_())) return;
        if (event.getResult() == Event.Result.ALLOW || count <= 0 || player.field_71071_by.func_70441_a(stack)) {
            field_70170_p.func_72956_a(player, "random.pop", 0.2F, ((field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.7F + 1.0F) * 2.0F);
            player.func_71001_a(this, count);
            if (stack.field_77994_a <= 0) func_70106_y();
        }
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (field_70170_p.field_72995_K || source.func_76347_k() && func_70045_F()) return false;
        field_70291_e = (int) (field_70291_e - amount);
        if (field_70291_e <= 0) func_70106_y();
        return false;
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        tag.func_74777_a("Health", (short) (byte) field_70291_e);
        tag.func_74777_a("Age", (short) field_70292_b);
        tag.func_74768_a("Lifespan", lifespan);
        if (field_145802_g != null) tag.func_74778_a("Owner", field_145802_g);
        if (func_92059_d() != null) tag.func_74782_a("Item", func_92059_d().func_77955_b(new NBTTagCompound()));
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        field_70291_e = tag.func_74765_d("Health") & 255;
        field_70292_b = tag.func_74765_d("Age");
        if (tag.func_74764_b("Lifespan")) lifespan = tag.func_74762_e("Lifespan");
        if (tag.func_74764_b("Owner")) field_145802_g = tag.func_74779_i("Owner");
        func_92058_a(ItemStack.func_77949_a(tag.func_74775_l("Item")));
        // A stack of size 0 or less survives loading here; Minecraft removes that item too.
        if (func_92059_d() == null) func_70106_y();
    }
}
