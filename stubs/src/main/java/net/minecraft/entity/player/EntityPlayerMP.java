// Stand-in for Minecraft 1.7.10's EntityPlayerMP: only what this mod calls.
package net.minecraft.entity.player;

import java.util.List;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.ModContainer;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLMessage;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ICrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.network.play.server.S06PacketUpdateHealth;
import net.minecraft.network.play.server.S09PacketHeldItemChange;
import net.minecraft.network.play.server.S1BPacketEntityAttach;
import net.minecraft.network.play.server.S1DPacketEntityEffect;
import net.minecraft.network.play.server.S1EPacketRemoveEntityEffect;
import net.minecraft.network.play.server.S1FPacketSetExperience;
import net.minecraft.network.play.server.S2EPacketCloseWindow;
import net.minecraft.network.play.server.S2FPacketSetSlot;
import net.minecraft.network.play.server.S31PacketWindowProperty;
import net.minecraft.network.play.server.S39PacketPlayerAbilities;
import net.minecraft.potion.PotionEffect;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerDropsEvent;

public class EntityPlayerMP extends EntityPlayer implements ICrafting {

    public NetHandlerPlayServer field_71135_a;
    public final MinecraftServer field_71133_b;
    public final ItemInWorldManager field_71134_c;
    public int field_71139_cq;
    /** The held slot the client was last told of (or told the server itself). */
    public int sentHeldSlot = -1;
    private int field_71144_ck = -99999999;
    private float field_71149_ch = -1.0E8F;
    private int field_71146_ci = -99999999;
    private boolean field_71147_cj = true;

    public EntityPlayerMP(MinecraftServer server, WorldServer world, String name, ItemInWorldManager manager) {
        super(world, name);
        manager.field_73090_b = this;
        this.field_71134_c = manager;
        this.field_71133_b = server;
        this.field_70138_W = 0.0F;
        // The player stays where the superclass put it. Minecraft moves a new server player to the
        // world's spawn area and lifts it until it is clear of blocks.
        this.field_70129_M = 0.0F;
    }

    /** The server's player has its position at its feet, so its eyes are 1.62 above it. */
    @Override
    public float func_70047_e() {
        return 1.62F;
    }

    @Override
    public void openGui(Object mod, int id, World world, int x, int y, int z) {
        Object container = NetworkRegistry.INSTANCE.getRemoteGuiContainer(mod, this, id, world, x, y, z);
        if (!(container instanceof Container opened)) return;
        func_71117_bO();
        func_71128_l();
        ModContainer owner = FMLCommonHandler.instance().findContainerFor(mod);
        if (field_71135_a != null && owner != null) {
            field_71135_a.func_147359_a(new FMLMessage.OpenGui(field_71139_cq, owner.getModId(), id, x, y, z));
        }
        field_71070_bA = opened;
        opened.field_75152_c = field_71139_cq;
        opened.func_75132_a(this);
    }

    /** The client player follows: changed slots of the inventory and the open container, the held slot, health and food. */
    @Override
    public void func_70071_h_() {
        field_71134_c.func_73075_a();
        field_71070_bA.func_75142_b();
        if (field_71070_bA != field_71069_bz) field_71069_bz.func_75142_b();
        if (sentHeldSlot != field_71071_by.field_70461_c && field_71135_a != null) {
            sentHeldSlot = field_71071_by.field_70461_c;
            field_71135_a.func_147359_a(new S09PacketHeldItemChange(sentHeldSlot));
        }
        super.func_70071_h_();
        if (field_71135_a != null && (func_110143_aJ() != field_71149_ch || field_71146_ci != field_71100_bB.func_75116_a()
            || field_71100_bB.func_75115_e() == 0.0F != field_71147_cj)) {
            field_71135_a.func_147359_a(new S06PacketUpdateHealth(func_110143_aJ(), field_71100_bB.func_75116_a(), field_71100_bB.func_75115_e()));
            field_71149_ch = func_110143_aJ();
            field_71146_ci = field_71100_bB.func_75116_a();
            field_71147_cj = field_71100_bB.func_75115_e() == 0.0F;
        }
        if (field_71135_a != null && field_71067_cb != field_71144_ck) {
            field_71144_ck = field_71067_cb;
            field_71135_a.func_147359_a(new S1FPacketSetExperience(field_71106_cc, field_71067_cb, field_71068_ca));
        }
    }

    @Override
    public void func_82242_a(int levels) {
        super.func_82242_a(levels);
        field_71144_ck = -1;
    }

    /** Mounting or leaving a mount: the client is told, and where the player now is. */
    @Override
    public void func_70078_a(Entity mount) {
        super.func_70078_a(mount);
        if (field_71135_a == null || field_71135_a.field_147369_b != this) return;
        field_71135_a.func_147359_a(new S1BPacketEntityAttach(0, this, field_70154_o));
        field_71135_a.func_147364_a(field_70165_t, field_70163_u, field_70161_v, field_70177_z, field_70125_A);
    }

    /** The server player moves only as its client says (C03PacketPlayer), not by its own heading. */
    @Override
    public void func_70612_e(float strafe, float forward) {}

    /** Where the client says the player went: the fall it made lands here (handleFalling). */
    public void func_71122_b(double dy, boolean onGround) {
        func_70064_a(dy, onGround);
    }

    /** A riding player's steering from its client. */
    public void func_110430_a(float strafe, float forward, boolean jumping, boolean sneaking) {
        if (field_70154_o == null) return;
        if (strafe >= -1.0F && strafe <= 1.0F) field_70702_br = strafe;
        if (forward >= -1.0F && forward <= 1.0F) field_70701_bs = forward;
        field_70703_bu = jumping;
        func_70095_a(sneaking);
    }

    /**
     * Forge's death hook first; then, unless the world keeps inventories, the inventory drops, the drops going through
     * Forge's PlayerDropsEvent (a cancelled one keeps them out of the world).
     */
    @Override
    public void func_70645_a(DamageSource source) {
        // This stub sends no death message and does no scoreboard or death statistic update.
        // Minecraft's onDeath does all three.
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (field_70170_p.func_82736_K().func_82766_b("keepInventory")) return;
        captureDrops = true;
        capturedDrops.clear();
        field_71071_by.func_70436_m();
        captureDrops = false;
        if (MinecraftForge.EVENT_BUS.post(new PlayerDropsEvent(this, source, capturedDrops, false))) return;
        for (EntityItem item : capturedDrops) func_71012_a(item);
    }

    @Override
    protected void func_70670_a(PotionEffect effect) {
        // These three effect hooks do not call the superclass here, so an effect's attribute
        // modifiers are neither applied nor removed as they are in Minecraft.
        if (field_71135_a != null) field_71135_a.func_147359_a(new S1DPacketEntityEffect(func_145782_y(), effect));
    }

    @Override
    protected void func_70695_b(PotionEffect effect, boolean reapply) {
        if (field_71135_a != null) field_71135_a.func_147359_a(new S1DPacketEntityEffect(func_145782_y(), effect));
    }

    @Override
    protected void func_70688_c(PotionEffect effect) {
        if (field_71135_a != null) field_71135_a.func_147359_a(new S1EPacketRemoveEntityEffect(func_145782_y(), effect));
    }

    @Override
    public void func_71016_p() {
        if (field_71135_a != null) field_71135_a.func_147359_a(new S39PacketPlayerAbilities(field_71075_bZ));
    }

    public void func_71117_bO() {
        field_71139_cq = field_71139_cq % 100 + 1;
    }

    public void func_71120_a(Container container) {
        func_71110_a(container, container.func_75138_a());
    }

    /** The server closes the window: the client is told to close its screen too. */
    @Override
    public void func_71053_j() {
        if (field_71135_a != null) field_71135_a.func_147359_a(new S2EPacketCloseWindow(field_71070_bA.field_75152_c));
        func_71128_l();
    }

    public void func_71128_l() {
        field_71070_bA.func_75134_a(this);
        field_71070_bA = field_71069_bz;
    }

    @Override
    public void func_145747_a(IChatComponent message) {
        if (field_71135_a != null) field_71135_a.func_147359_a(new S02PacketChat(message));
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String command) {
        // Here every command at every level depends only on field_72407_n of func_71203_ab().
        // Minecraft always allows tell, help and me, and otherwise needs an operator with a high
        // enough level.
        return field_71133_b != null && field_71133_b.func_71203_ab() != null && field_71133_b.func_71203_ab().field_72407_n;
    }

    @Override
    public void func_71110_a(Container container, List<ItemStack> stacks) {
        // This stub sends one set-slot packet per slot. Minecraft sends the whole list in one
        // window-items packet and then the stack on the cursor.
        for (int i = 0; i < stacks.size(); i++) func_71111_a(container, i, stacks.get(i));
    }

    @Override
    public void func_71111_a(Container container, int slot, ItemStack stack) {
        if (field_71135_a != null) {
            field_71135_a.func_147359_a(new S2FPacketSetSlot(container.field_75152_c, slot, stack == null ? null : stack.func_77946_l()));
        }
    }

    @Override
    public void func_71112_a(Container container, int bar, int value) {
        if (field_71135_a != null) field_71135_a.func_147359_a(new S31PacketWindowProperty(container.field_75152_c, bar, value));
    }
}
