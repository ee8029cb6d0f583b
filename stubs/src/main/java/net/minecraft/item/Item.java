// Stand-in for Minecraft 1.7.10's Item: only what this mod calls.
package net.minecraft.item;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.block.Block;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.IIcon;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.StatCollector;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class Item {

    public static final RegistryNamespaced field_150901_e = new RegistryNamespaced();
    protected static Random field_77697_d = new Random();
    protected static final UUID field_111210_e = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");

    private CreativeTabs field_77701_a;
    protected int field_77777_bU = 64;
    private int field_77699_b;
    protected boolean field_77787_bX;
    private String field_77774_bZ;
    protected IIcon field_77791_bV;
    protected String field_111218_cA;
    private Item field_77700_c;

    public static int func_150891_b(Item item) {
        return item == null ? 0 : field_150901_e.func_148757_b(item);
    }

    public static Item func_150899_d(int id) {
        return (Item) field_150901_e.func_148754_a(id);
    }

    public static Item func_150898_a(Block block) {
        return func_150899_d(Block.func_149682_b(block));
    }

    public Item func_77625_d(int size) {
        this.field_77777_bU = size;
        return this;
    }

    public int func_77639_j() {
        return field_77777_bU;
    }

    public int getItemStackLimit(ItemStack stack) {
        return func_77639_j();
    }

    public Item func_77627_a(boolean subtypes) {
        this.field_77787_bX = subtypes;
        return this;
    }

    public boolean func_77614_k() {
        return field_77787_bX;
    }

    public Item func_77656_e(int damage) {
        this.field_77699_b = damage;
        return this;
    }

    public int func_77612_l() {
        return field_77699_b;
    }

    public boolean func_77645_m() {
        return field_77699_b > 0 && !field_77787_bX;
    }

    public int func_77647_b(int damage) {
        return 0;
    }

    public Item func_77655_b(String name) {
        this.field_77774_bZ = name;
        return this;
    }

    public String func_77658_a() {
        return "item." + field_77774_bZ;
    }

    public String func_77667_c(ItemStack stack) {
        return "item." + field_77774_bZ;
    }

    public String func_77653_i(ItemStack stack) {
        return StatCollector.func_74838_a(func_77667_c(stack) + ".name").trim();
    }

    public boolean hasContainerItem(ItemStack stack) {
        return field_77700_c != null;
    }

    public ItemStack getContainerItem(ItemStack stack) {
        return field_77700_c == null ? null : new ItemStack(field_77700_c);
    }

    public Item func_77637_a(CreativeTabs tab) {
        this.field_77701_a = tab;
        return this;
    }

    public Item func_111206_d(String texture) {
        this.field_111218_cA = texture;
        return this;
    }

    /** Its icon, by its texture name (a missing one's name otherwise). */
    public void func_94581_a(IIconRegister register) {
        // Without a texture name, the game appends an underscore and the unlocalized name to this
        // missing-icon name; this stub does not.
        field_77791_bV = register.func_94245_a(field_111218_cA != null ? field_111218_cA : "MISSING_ICON_ITEM_" + func_150891_b(this));
    }

    public IIcon func_77617_a(int damage) {
        return field_77791_bV;
    }

    public IIcon func_77650_f(ItemStack stack) {
        return func_77617_a(stack.func_77960_j());
    }

    public IIcon getIcon(ItemStack stack, int pass) {
        return func_77617_a(stack.func_77960_j());
    }

    /** Forge: whether a screen draws the stack's damage bar (a damaged stack's), and how empty it is, 0 to 1. */
    public boolean showDurabilityBar(ItemStack stack) {
        return stack.func_77951_h();
    }

    public double getDurabilityForDisplay(ItemStack stack) {
        // The max of 1 keeps an item with zero max damage from dividing by zero, where Forge
        // divides by the max damage itself.
        return (double) stack.func_77960_j() / Math.max(1, stack.func_77958_k());
    }

    public int getDamage(ItemStack stack) {
        return stack.func_77960_j();
    }

    public void func_150895_a(Item item, CreativeTabs tab, List<ItemStack> list) {
        list.add(new ItemStack(item, 1, 0));
    }

    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> lines, boolean advanced) {}

    public EnumRarity func_77613_e(ItemStack stack) {
        return stack.func_77948_v() ? EnumRarity.rare : EnumRarity.common;
    }

    public boolean hasEffect(ItemStack stack, int pass) {
        // Unlike Forge, no pass above 0 ever glints; Forge lets every item but the potion glint on
        // all passes.
        return pass == 0 && stack.func_77948_v();
    }

    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        return stack;
    }

    /** Forge: whether a sneaking player holding this still activates the block clicked. */
    public boolean doesSneakBypassUse(World world, int x, int y, int z, EntityPlayer player) {
        return false;
    }

    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side,
        float hitX, float hitY, float hitZ) {
        return false;
    }

    public boolean onItemUseFirst(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side,
        float hitX, float hitY, float hitZ) {
        return false;
    }

    public void func_77622_d(ItemStack stack, World world, EntityPlayer player) {}

    public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean selected) {}

    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.none;
    }

    public int func_77626_a(ItemStack stack) {
        return 0;
    }

    public void func_77615_a(ItemStack stack, World world, EntityPlayer player, int timeLeft) {}

    public ItemStack func_77654_b(ItemStack stack, World world, EntityPlayer player) {
        return stack;
    }

    public void onUsingTick(ItemStack stack, EntityPlayer player, int count) {}

    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
        return false;
    }

    public boolean func_150894_a(ItemStack stack, World world, Block block, int x, int y, int z, EntityLivingBase entity) {
        return false;
    }

    public boolean onLeftClickEntity(ItemStack stack, EntityPlayer player, Entity entity) {
        return false;
    }

    public boolean onEntitySwing(EntityLivingBase entity, ItemStack stack) {
        return false;
    }

    /** The attribute modifiers the item gives its holder, by attribute name. */
    public Multimap<String, AttributeModifier> func_111205_h() {
        return HashMultimap.create();
    }

    public float getDigSpeed(ItemStack stack, Block block, int meta) {
        return 1.0F;
    }

    public boolean canHarvestBlock(Block block, ItemStack stack) {
        return false;
    }

    public int func_77619_b() {
        return 0;
    }

    public boolean func_77616_k(ItemStack stack) {
        return func_77639_j() == 1 && func_77645_m();
    }

    public boolean func_82789_a(ItemStack stack, ItemStack repair) {
        return false;
    }

    protected MovingObjectPosition func_77621_a(World world, EntityPlayer player, boolean liquids) {
        float pitch = player.field_70127_C + (player.field_70125_A - player.field_70127_C);
        float yaw = player.field_70126_B + (player.field_70177_z - player.field_70126_B);
        double x = player.field_70169_q + (player.field_70165_t - player.field_70169_q);
        double y = player.field_70167_r + (player.field_70163_u - player.field_70167_r) + 1.62D - player.field_70129_M;
        double z = player.field_70166_s + (player.field_70161_v - player.field_70166_s);
        Vec3 start = Vec3.func_72443_a(x, y, z);
        float cosYaw = MathHelper.func_76134_b(-yaw * 0.017453292F - (float) Math.PI);
        float sinYaw = MathHelper.func_76126_a(-yaw * 0.017453292F - (float) Math.PI);
        float cosPitch = -MathHelper.func_76134_b(-pitch * 0.017453292F);
        float sinPitch = MathHelper.func_76126_a(-pitch * 0.017453292F);
        double reach = 5.0D;
        Vec3 end = Vec3.func_72443_a(x + sinYaw * cosPitch * reach, y + sinPitch * reach, z + cosYaw * cosPitch * reach);
        return world.func_147447_a(start, end, liquids, !liquids, false);
    }

    public ModelBiped getArmorModel(EntityLivingBase entityLiving, ItemStack itemStack, int armorSlot) {
        return null;
    }

    public static class ToolMaterial {

        private final String name;
        private final int maxUses;
        private final float efficiency;
        private final float damage;
        private final int enchantability;

        /**
         * The harvest level is dropped, where the game's tool material stores and reports it; the
         * game's materials are also fixed enum constants, not built by callers.
         */
        public ToolMaterial(String name, int harvestLevel, int maxUses, float efficiency, float damage, int enchantability) {
            this.name = name;
            this.maxUses = maxUses;
            this.efficiency = efficiency;
            this.damage = damage;
            this.enchantability = enchantability;
        }

        public int func_77997_a() {
            return maxUses;
        }

        public float func_77998_b() {
            return efficiency;
        }

        public float func_78000_c() {
            return damage;
        }

        public int func_77995_e() {
            return enchantability;
        }

        public String name() {
            return name;
        }
    }
}
