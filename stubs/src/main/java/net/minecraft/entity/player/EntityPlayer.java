// Stand-in for Minecraft 1.7.10's EntityPlayer: only what this mod calls.
package net.minecraft.entity.player;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.TickEvent;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import cpw.mods.fml.common.network.NetworkRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerPlayer;
import net.minecraft.inventory.InventoryEnderChest;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.DamageSource;
import net.minecraft.util.FoodStats;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.ISpecialArmor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerFlyableFallEvent;

public abstract class EntityPlayer extends EntityLivingBase implements ICommandSender {

    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    private InventoryEnderChest field_71078_a = new InventoryEnderChest();
    public Container field_71069_bz;
    public Container field_71070_bA;
    protected FoodStats field_71100_bB = new FoodStats();
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    public int field_71068_ca;
    /** Ticks left to press jump again to start or stop flying. */
    protected int field_71101_bC;
    public int field_71067_cb;
    public float field_71106_cc;
    private ItemStack field_71074_e;
    private int field_71072_f;
    private final String username;
    private final String displayname;

    public EntityPlayer(World world, String name) {
        super(world);
        this.username = name;
        this.displayname = name;
        this.field_96093_i = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.field_71069_bz = new ContainerPlayer(field_71071_by, !world.field_72995_K, this);
        this.field_71070_bA = field_71069_bz;
        this.field_70129_M = 1.62F;
        // The player spawns at a fixed 0.5, 64, 0.5 here, with a UUID made from the name alone.
        // Minecraft places a new player just above the world's spawn point and takes the UUID from
        // its game profile.
        func_70012_b(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(1.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.1D);
    }

    @Override
    public String func_70005_c_() {
        return username;
    }

    /**
     * This stub always returns the plain name. Forge's getDisplayName formats the name once
     * through its NameFormat event.
     */
    public String getDisplayName() {
        return displayname;
    }

    @Override
    public ItemStack func_70694_bm() {
        return field_71071_by.func_70448_g();
    }

    public ItemStack func_71045_bC() {
        return field_71071_by.func_70448_g();
    }

    @Override
    public ItemStack func_71124_b(int slot) {
        return slot == 0 ? field_71071_by.func_70448_g() : field_71071_by.field_70460_b[slot - 1];
    }

    public void openGui(Object mod, int id, World world, int x, int y, int z) {
        if (!world.field_72995_K) return;
        Object gui = NetworkRegistry.INSTANCE.getLocalGuiContainer(mod, this, id, world, x, y, z);
        if (gui instanceof GuiScreen screen) Minecraft.func_71410_x().func_147108_a(screen);
    }

    public InventoryEnderChest func_71005_bN() {
        return field_71078_a;
    }

    public FoodStats func_71024_bL() {
        return field_71100_bB;
    }

    public void func_71016_p() {}

    public ItemStack func_71011_bu() {
        return field_71074_e;
    }

    public int func_71052_bv() {
        return field_71072_f;
    }

    public boolean func_71039_bw() {
        return field_71074_e != null;
    }

    public void func_71008_a(ItemStack stack, int duration) {
        if (stack == field_71074_e) return;
        this.field_71074_e = stack;
        this.field_71072_f = duration;
        if (!field_70170_p.field_72995_K) func_70019_c(true);
    }

    /** Stops using the item: it is told how long was left (onPlayerStoppedUsing), then the use is cleared. */
    public void func_71034_by() {
        if (field_71074_e != null) field_71074_e.func_77974_b(field_70170_p, this, field_71072_f);
        func_71041_bz();
    }

    public void func_71041_bz() {
        this.field_71074_e = null;
        this.field_71072_f = 0;
        if (!field_70170_p.field_72995_K) func_70019_c(false);
    }

    protected void func_70019_c(boolean eating) {
        func_70052_a(4, eating);
    }

    public void func_82242_a(int levels) {
        field_71068_ca += levels;
        // This stub plays no level-up sound. Minecraft plays one when a gain lands on every fifth
        // level.
        if (field_71068_ca < 0) {
            field_71068_ca = 0;
            field_71106_cc = 0.0F;
            field_71067_cb = 0;
        }
    }

    public boolean func_82247_a(int x, int y, int z, int side, ItemStack stack) {
        // This stub ignores the stack. Minecraft also lets a player without edit rights edit when
        // the held stack allows it (canEditBlocks).
        return field_71075_bZ.field_75099_e;
    }

    public boolean func_96122_a(EntityPlayer other) {
        // This stub always returns true. Minecraft refuses when both players share a scoreboard
        // team that forbids friendly fire.
        return true;
    }

    public EntityItem func_71019_a(ItemStack stack, boolean includeName) {
        return func_146097_a(stack, false, includeName);
    }

    public EntityItem func_146097_a(ItemStack stack, boolean scatter, boolean includeName) {
        if (stack == null || stack.field_77994_a == 0) return null;
        EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u - 0.3D + func_70047_e(), field_70161_v, stack);
        item.field_145804_b = 40;
        if (includeName) item.func_145797_a(func_70005_c_());
        float speed = 0.3F;
        item.field_70159_w = -MathHelper.func_76126_a(field_70177_z / 180.0F * (float) Math.PI)
            * MathHelper.func_76134_b(field_70125_A / 180.0F * (float) Math.PI) * speed;
        item.field_70179_y = MathHelper.func_76134_b(field_70177_z / 180.0F * (float) Math.PI)
            * MathHelper.func_76134_b(field_70125_A / 180.0F * (float) Math.PI) * speed;
        item.field_70181_x = -MathHelper.func_76126_a(field_70125_A / 180.0F * (float) Math.PI) * speed + 0.1F;
        if (scatter) {
            float away = field_70146_Z.nextFloat() * 0.5F, angle = field_70146_Z.nextFloat() * (float) Math.PI * 2.0F;
            item.field_70159_w = -MathHelper.func_76126_a(angle) * away;
            item.field_70179_y = MathHelper.func_76134_b(angle) * away;
            item.field_70181_x = 0.2D;
        }
        func_71012_a(item);
        return item;
    }

    /** Forge: a dropped item is kept aside while drops are captured, else it joins the world (the server's). */
    public void func_71012_a(EntityItem item) {
        if (captureDrops) capturedDrops.add(item);
        else if (!field_70170_p.field_72995_K) field_70170_p.func_72838_d(item);
    }

    /** The drop key: one of the held stack (all of it), thrown through Forge's toss event. */
    public EntityItem func_71040_bB(boolean all) {
        ItemStack held = field_71071_by.func_70448_g();
        if (held == null) return null;
        // Minecraft first asks the item's onDroppedByPlayer, drops nothing when it says no, and
        // records the thrower's name. This stub does neither.
        return ForgeHooks.onPlayerTossEvent(this, field_71071_by.func_70298_a(field_71071_by.field_70461_c, all ? held.field_77994_a : 1), false);
    }

    @Override
    public float func_70047_e() {
        return 0.12F;
    }

    @Override
    public void func_70071_h_() {
        FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        if (field_71074_e != null) {
            ItemStack held = field_71071_by.func_70448_g();
            if (held == field_71074_e) {
                field_71074_e.func_77973_b().onUsingTick(field_71074_e, this, field_71072_f);
                if (--field_71072_f == 0 && !field_70170_p.field_72995_K) {
                    ItemStack result = field_71074_e.func_77950_b(field_70170_p, this);
                    if (result != field_71074_e || result.field_77994_a != field_71074_e.field_77994_a) {
                        field_71071_by.field_70462_a[field_71071_by.field_70461_c] = result;
                        if (result.field_77994_a == 0) field_71071_by.field_70462_a[field_71071_by.field_70461_c] = null;
                    }
                    func_71041_bz();
                }
            } else {
                func_71041_bz();
            }
        }
        super.func_70071_h_();
        if (!field_70170_p.field_72995_K && field_71070_bA != null && !field_71070_bA.func_75145_c(this)) {
            func_71053_j();
            field_71070_bA = field_71069_bz;
        }
        field_71100_bB.func_75118_a(this);
        FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public void func_70636_d() {
        if (field_71101_bC > 0) field_71101_bC--;
        field_71071_by.func_70429_k();
        field_70747_aH = func_70051_ag() ? 0.026F : 0.02F;
        super.func_70636_d();
        if (func_110143_aJ() <= 0.0F) return;
        for (Entity entity : field_70170_p.func_72839_b(this, field_70121_D.func_72314_b(1.0D, 0.5D, 1.0D))) {
            if (!entity.field_70128_L) entity.func_70100_b_(this);
        }
    }

    /**
     * How fast the player digs the block: the held item's speed, a fifth of it in water (without Aqua Affinity) and off
     * the ground, then Forge's BreakSpeed.
     */
    public float getBreakSpeed(Block block, boolean unharvestable, int meta, int x, int y, int z) {
        ItemStack stack = field_71071_by.func_70448_g();
        float speed = stack == null ? 1.0F : stack.func_77973_b().getDigSpeed(stack, block, meta);
        // This stub leaves out the Efficiency enchantment and the Haste and Mining Fatigue
        // effects. Minecraft applies them before the water check.
        if (func_70055_a(Material.field_151586_h) && !EnchantmentHelper.func_77510_g(this)) speed /= 5.0F;
        if (!field_70122_E) speed /= 5.0F;
        speed = ForgeEventFactory.getBreakSpeed(this, block, meta, speed, x, y, z);
        return speed < 0.0F ? 0.0F : speed;
    }

    /** Forge: worn armour absorbs through ISpecialArmor's properties, plain armour by its value. */
    @Override
    protected float func_70655_b(DamageSource source, float amount) {
        return ISpecialArmor.ArmorProperties.ApplyArmor(this, field_71071_by.field_70460_b, source, amount);
    }

    /** A player who may fly lands without fall damage; Forge tells listeners instead. */
    @Override
    protected void func_70069_a(float distance) {
        if (field_71075_bZ.field_75101_c) MinecraftForge.EVENT_BUS.post(new PlayerFlyableFallEvent(this, distance));
        else super.func_70069_a(distance);
    }

    /** A melee hit with the held item; a cancelled attack event or the item's onLeftClickEntity stops it. */
    public void func_71059_n(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        ItemStack held = func_71045_bC();
        if (held != null && held.func_77973_b().onLeftClickEntity(held, this, target)) return;
        // Only the attack damage attribute counts here. Minecraft also checks the target's
        // canAttackWithItem and adds enchantment damage, criticals, knockback and Fire Aspect.
        float damage = (float) func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        if (damage > 0.0F && target.func_70097_a(DamageSource.func_76365_a(this), damage) && held != null
            && target instanceof EntityLivingBase living) {
            held.func_77961_a(living, this);
            if (held.field_77994_a <= 0) field_71071_by.field_70462_a[field_71071_by.field_70461_c] = null;
        }
    }

    /** A player that takes no damage (creative) is hurt only by a source that harms in creative. */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        // This stub does not scale difficulty-scaled damage. Minecraft drops it to nothing in
        // peaceful, takes the smaller of half plus one and the full amount in easy, and adds half
        // again in hard.
        return (!field_71075_bZ.field_75102_a || source.func_76357_e()) && super.func_70097_a(source, amount);
    }

    public void func_71053_j() {
        field_71070_bA = field_71069_bz;
    }

    /** A sneaking rider gets off its mount (on the server), as the game's riding update does. */
    @Override
    public void func_70098_U() {
        if (!field_70170_p.field_72995_K && func_70093_af()) {
            func_70078_a(null);
            func_70095_a(false);
            return;
        }
        super.func_70098_U();
    }

    /** A player sits half a block into its mount's back. */
    @Override
    public double func_70033_W() {
        return field_70129_M - 0.5F;
    }

    /** Flying (not riding): the heading pushes by the fly speed, and the rise or fall eases off. */
    @Override
    public void func_70612_e(float strafe, float forward) {
        if (field_71075_bZ.field_75100_b && field_70154_o == null) {
            double motionY = field_70181_x;
            float inAir = field_70747_aH;
            field_70747_aH = field_71075_bZ.func_75093_a();
            super.func_70612_e(strafe, forward);
            field_70181_x = motionY * 0.6D;
            field_70747_aH = inAir;
        } else {
            super.func_70612_e(strafe, forward);
        }
    }

    /** Takes over what outlives a respawn: everything on leaving the End, else only the ender chest. */
    public void func_71049_a(EntityPlayer old, boolean keepEverything) {
        // This stub copies items and experience only on leaving the End. Minecraft also keeps them
        // after death when the keepInventory rule is set, and on leaving the End it copies health
        // and food as well.
        if (keepEverything) {
            field_71071_by.func_70443_b(old.field_71071_by.func_70442_a(new NBTTagList()));
            field_71068_ca = old.field_71068_ca;
            field_71067_cb = old.field_71067_cb;
            field_71106_cc = old.field_71106_cc;
        }
        field_71078_a.func_70486_a(old.field_71078_a.func_70487_g());
        // Forge: the "PlayerPersisted" entity data outlives the respawn.
        if (old.getEntityData().func_74764_b("PlayerPersisted")) {
            getEntityData().func_74782_a("PlayerPersisted", old.getEntityData().func_74775_l("PlayerPersisted"));
        }
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // This stub neither reads nor writes abilities, score, sleep state or spawn point.
        // Minecraft saves those too.
        field_71071_by.func_70443_b(tag.func_150295_c("Inventory", 10));
        field_71071_by.field_70461_c = tag.func_74762_e("SelectedItemSlot");
        field_71068_ca = tag.func_74762_e("XpLevel");
        field_71067_cb = tag.func_74762_e("XpTotal");
        field_71106_cc = tag.func_74760_g("XpP");
        field_71100_bB.func_75112_a(tag);
        field_71078_a.func_70486_a(tag.func_150295_c("EnderItems", 10));
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74782_a("Inventory", field_71071_by.func_70442_a(new NBTTagList()));
        tag.func_74768_a("SelectedItemSlot", field_71071_by.field_70461_c);
        tag.func_74768_a("XpLevel", field_71068_ca);
        tag.func_74768_a("XpTotal", field_71067_cb);
        tag.func_74776_a("XpP", field_71106_cc);
        field_71100_bB.func_75117_b(tag);
        tag.func_74782_a("EnderItems", field_71078_a.func_70487_g());
    }
}
