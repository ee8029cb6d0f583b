// Stand-in for Minecraft 1.7.10's Block: only what this mod calls.
package net.minecraft.block;

import java.util.ArrayList;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IIcon;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.StatCollector;
import net.minecraft.util.Vec3;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.util.ForgeDirection;

public class Block {

    public static final RegistryNamespaced field_149771_c = new RegistryNamespaced();
    public static final SoundType field_149769_e = new SoundType("stone", 1.0F, 1.0F);
    public static final SoundType field_149766_f = new SoundType("wood", 1.0F, 1.0F);
    public static final SoundType field_149767_g = new SoundType("gravel", 1.0F, 1.0F);
    public static final SoundType field_149779_h = new SoundType("grass", 1.0F, 1.0F);
    /**
     * Vanilla's glass sound steps as stone and breaks as dig.glass; here its step sound is
     * step.glass.
     */
    public static final SoundType field_149778_k = new SoundType("glass", 1.0F, 1.0F);
    public static final SoundType field_149776_m = new SoundType("sand", 1.0F, 1.0F);
    public static final SoundType field_149773_n = new SoundType("snow", 1.0F, 1.0F);

    private CreativeTabs field_149772_a;
    protected boolean field_149787_q;
    protected int field_149786_r;
    protected int field_149784_t;
    protected float field_149782_v;
    protected float field_149781_w;
    public float field_149765_K = 0.6F;
    protected boolean field_149789_z = true;
    protected double field_149759_B;
    protected double field_149760_C;
    protected double field_149754_D;
    protected double field_149755_E = 1.0D;
    protected double field_149756_F = 1.0D;
    protected double field_149757_G = 1.0D;
    public SoundType field_149762_H = field_149769_e;
    protected final Material field_149764_J;
    private String field_149770_b;
    protected IIcon field_149761_L;
    protected String field_149768_d;

    protected Block(Material material) {
        this.field_149764_J = material;
        this.field_149787_q = func_149662_c();
        this.field_149786_r = func_149662_c() ? 255 : 0;
    }

    public static int func_149682_b(Block block) {
        return field_149771_c.func_148757_b(block);
    }

    public static Block func_149729_e(int id) {
        Object block = field_149771_c.func_148754_a(id);
        return block == null ? (Block) field_149771_c.func_82594_a("air") : (Block) block;
    }

    public static Block func_149634_a(Item item) {
        return func_149729_e(Item.func_150891_b(item));
    }

    public Material func_149688_o() {
        return field_149764_J;
    }

    public Block func_149672_a(SoundType sound) {
        this.field_149762_H = sound;
        return this;
    }

    public Block func_149713_g(int opacity) {
        this.field_149786_r = opacity;
        return this;
    }

    public Block func_149715_a(float light) {
        this.field_149784_t = (int) (15.0F * light);
        return this;
    }

    public Block func_149752_b(float resistance) {
        this.field_149781_w = resistance * 3.0F;
        return this;
    }

    public Block func_149711_c(float hardness) {
        this.field_149782_v = hardness;
        if (field_149781_w < hardness * 5.0F) field_149781_w = hardness * 5.0F;
        return this;
    }

    public Block func_149722_s() {
        func_149711_c(-1.0F);
        return this;
    }

    public float func_149712_f(World world, int x, int y, int z) {
        return field_149782_v;
    }

    public Block func_149663_c(String name) {
        this.field_149770_b = name;
        return this;
    }

    public String func_149732_F() {
        return StatCollector.func_74838_a(func_149739_a() + ".name");
    }

    public String func_149739_a() {
        return "tile." + field_149770_b;
    }

    public Block func_149647_a(CreativeTabs tab) {
        this.field_149772_a = tab;
        return this;
    }

    public Block func_149658_d(String texture) {
        this.field_149768_d = texture;
        return this;
    }

    protected String func_149641_N() {
        return field_149768_d == null ? "MISSING_ICON_BLOCK_" + func_149682_b(this) + "_" + field_149770_b : field_149768_d;
    }

    /**
     * Empty here, so field_149761_L stays null; vanilla registers the icon named by func_149641_N
     * into it.
     */
    public void func_149651_a(IIconRegister register) {}

    public IIcon func_149691_a(int side, int meta) {
        return field_149761_L;
    }

    public int func_149645_b() {
        return 0;
    }

    public boolean func_149662_c() {
        return true;
    }

    public boolean func_149686_d() {
        return true;
    }

    public final void func_149676_a(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        this.field_149759_B = minX;
        this.field_149760_C = minY;
        this.field_149754_D = minZ;
        this.field_149755_E = maxX;
        this.field_149756_F = maxY;
        this.field_149757_G = maxZ;
    }

    public AxisAlignedBB func_149668_a(World world, int x, int y, int z) {
        // Vanilla's base block returns its bounds box whatever the material; only here does a
        // material that doesn't block movement give null.
        if (!field_149764_J.func_76230_c()) return null;
        return func_149633_g(world, x, y, z);
    }

    /** The block's bounds in the world, what the player's look can hit, whether or not it stops movement. */
    public AxisAlignedBB func_149633_g(World world, int x, int y, int z) {
        return AxisAlignedBB.func_72330_a(x + field_149759_B, y + field_149760_C, z + field_149754_D, x + field_149755_E,
            y + field_149756_F, z + field_149757_G);
    }

    public void func_149640_a(World world, int x, int y, int z, Entity entity, Vec3 velocity) {}

    public void func_149674_a(World world, int x, int y, int z, Random random) {}

    public void func_149734_b(World world, int x, int y, int z, Random random) {}

    public void func_149695_a(World world, int x, int y, int z, Block neighbor) {}

    public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {}

    /** The block is replaced: called before its tile entity goes. */
    public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {}

    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY,
        float hitZ) {
        return false;
    }

    /** The redstone power the block gives the block beside it on that side (none here; a lever that is on gives 15). */
    public int func_149709_b(IBlockAccess world, int x, int y, int z, int side) {
        return 0;
    }

    public void func_149746_a(World world, int x, int y, int z, Entity entity, float fallDistance) {}

    public Item func_149650_a(int meta, Random random, int fortune) {
        return Item.func_150898_a(this);
    }

    public int func_149692_a(int meta) {
        return 0;
    }

    public int func_149643_k(World world, int x, int y, int z) {
        return func_149692_a(world.func_72805_g(x, y, z));
    }

    public int func_149745_a(Random random) {
        return 1;
    }

    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
        ArrayList<ItemStack> drops = new ArrayList<>();
        // Forge counts through quantityDropped(meta, fortune, random) and
        // quantityDroppedWithBonus, so a Fortune bonus to the count is lost here.
        for (int i = func_149745_a(world.field_73012_v); i > 0; i--) {
            Item item = func_149650_a(meta, world.field_73012_v, fortune);
            if (item != null) drops.add(new ItemStack(item, 1, func_149692_a(meta)));
        }
        return drops;
    }

    public void func_149697_b(World world, int x, int y, int z, int meta, int fortune) {
        // Forge goes through func_149690_a, which fires the HarvestDropsEvent so handlers can
        // change the drops; no event fires here.
        for (ItemStack stack : getDrops(world, x, y, z, meta, fortune)) func_149642_a(world, x, y, z, stack);
    }

    protected void func_149642_a(World world, int x, int y, int z, ItemStack stack) {
        if (world.field_72995_K) return;
        // Vanilla first checks the doTileDrops game rule and puts the item at a random spot within
        // the block; here it sits at the center.
        EntityItem item = new EntityItem(world, x + 0.5D, y + 0.5D, z + 0.5D, stack);
        item.field_145804_b = 10;
        world.func_72838_d(item);
    }

    /** The share of the block a tick of the player's digging does (Forge's blockStrength). */
    public float func_149737_a(EntityPlayer player, World world, int x, int y, int z) {
        return ForgeHooks.blockStrength(this, player, world, x, y, z);
    }

    /** Forge's hook for a player's break: the block is removed (a block that removes only a piece answers false). */
    public boolean removedByPlayer(World world, EntityPlayer player, int x, int y, int z, boolean willHarvest) {
        return world.func_147468_f(x, y, z);
    }

    public boolean canHarvestBlock(EntityPlayer player, int meta) {
        return ForgeHooks.canHarvestBlock(this, player, meta);
    }

    /** Broken by a player who may harvest it: to Silk Touch the block itself drops, else its drops at the held Fortune. */
    public void func_149636_a(World world, EntityPlayer player, int x, int y, int z, int meta) {
        // Vanilla first adds the mined-block stat and 0.025 exhaustion to the player, and Forge
        // fires the HarvestDropsEvent for the silk-touch drop; none of that happens here.
        if (canSilkHarvest(world, player, x, y, z, meta) && EnchantmentHelper.func_77502_d(player)) {
            ItemStack stack = func_149644_j(meta);
            if (stack != null) func_149642_a(world, x, y, z, stack);
        } else {
            func_149697_b(world, x, y, z, meta, EnchantmentHelper.func_77517_e(player));
        }
    }

    public boolean canSilkHarvest(World world, EntityPlayer player, int x, int y, int z, int meta) {
        return func_149686_d() && !hasTileEntity(meta);
    }

    protected ItemStack func_149644_j(int meta) {
        Item item = Item.func_150898_a(this);
        return item == null ? null : new ItemStack(item, 1, item.func_77614_k() ? meta : 0);
    }

    public boolean hasTileEntity(int meta) {
        return this instanceof ITileEntityProvider;
    }

    public TileEntity createTileEntity(World world, int meta) {
        return this instanceof ITileEntityProvider provider ? provider.func_149915_a(world, meta) : null;
    }

    public boolean isAir(IBlockAccess world, int x, int y, int z) {
        return field_149764_J == Material.field_151579_a;
    }

    public boolean canSustainPlant(IBlockAccess world, int x, int y, int z, ForgeDirection direction, IPlantable plant) {
        // Always false here; Forge's version checks the plant's type against this block, such as
        // farmland for crops and soul sand for Nether plants.
        return false;
    }

    public static class SoundType {

        public final String field_150501_a;
        public final float field_150499_b;
        public final float field_150500_c;

        public SoundType(String name, float volume, float pitch) {
            this.field_150501_a = name;
            this.field_150499_b = volume;
            this.field_150500_c = pitch;
        }

        public float func_150497_c() {
            return field_150499_b;
        }

        public float func_150494_d() {
            return field_150500_c;
        }

        public String func_150498_e() {
            return "step." + field_150501_a;
        }
    }
}
