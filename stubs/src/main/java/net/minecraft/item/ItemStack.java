// Stand-in for Minecraft 1.7.10's ItemStack: only what this mod calls.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {

    public int field_77994_a;
    private Item field_151002_e;
    public NBTTagCompound field_77990_d;
    private int field_77991_e;

    public ItemStack(Block block) {
        this(block, 1);
    }

    public ItemStack(Block block, int size) {
        this(block, size, 0);
    }

    public ItemStack(Block block, int size, int damage) {
        this(Item.func_150898_a(block), size, damage);
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int size) {
        this(item, size, 0);
    }

    public ItemStack(Item item, int size, int damage) {
        this.field_151002_e = item;
        this.field_77994_a = size;
        this.field_77991_e = Math.max(damage, 0);
    }

    private ItemStack() {}

    public static ItemStack func_77949_a(NBTTagCompound tag) {
        ItemStack stack = new ItemStack();
        stack.func_77963_c(tag);
        return stack.field_151002_e != null ? stack : null;
    }

    public NBTTagCompound func_77955_b(NBTTagCompound tag) {
        tag.func_74777_a("id", (short) Item.func_150891_b(field_151002_e));
        tag.func_74774_a("Count", (byte) field_77994_a);
        tag.func_74777_a("Damage", (short) field_77991_e);
        if (field_77990_d != null) tag.func_74782_a("tag", field_77990_d);
        return tag;
    }

    public void func_77963_c(NBTTagCompound tag) {
        this.field_151002_e = Item.func_150899_d(tag.func_74765_d("id"));
        this.field_77994_a = tag.func_74771_c("Count");
        this.field_77991_e = Math.max(tag.func_74765_d("Damage"), 0);
        if (tag.func_150297_b("tag", 10)) this.field_77990_d = tag.func_74775_l("tag");
    }

    /** The stack was made (taken from a crafting result): its item's onCreated. */
    public void func_77980_a(World world, EntityPlayer player, int amount) {
        // The amount is ignored: vanilla first adds it to the player's crafted-item statistic,
        // then calls onCreated.
        field_151002_e.func_77622_d(this, world, player);
    }

    public Item func_77973_b() {
        return field_151002_e;
    }

    public IIcon func_77954_c() {
        return field_151002_e.func_77650_f(this);
    }

    public ItemStack func_77979_a(int count) {
        ItemStack split = new ItemStack(field_151002_e, count, field_77991_e);
        if (field_77990_d != null) split.field_77990_d = (NBTTagCompound) field_77990_d.func_74737_b();
        field_77994_a -= count;
        return split;
    }

    public int func_77976_d() {
        return field_151002_e.getItemStackLimit(this);
    }

    public boolean func_77985_e() {
        return func_77976_d() > 1 && (!func_77984_f() || !func_77951_h());
    }

    public boolean func_77984_f() {
        return field_151002_e.func_77612_l() > 0 && (!field_151002_e.func_77614_k());
    }

    public boolean func_77981_g() {
        return field_151002_e.func_77614_k();
    }

    public boolean func_77951_h() {
        return func_77984_f() && field_77991_e > 0;
    }

    public int func_77960_j() {
        return field_77991_e;
    }

    public void func_77964_b(int damage) {
        this.field_77991_e = Math.max(damage, 0);
    }

    public int func_77958_k() {
        return field_151002_e.func_77612_l();
    }

    public void func_77961_a(EntityLivingBase target, EntityPlayer attacker) {
        field_151002_e.func_77644_a(this, target, attacker);
    }

    /** The player broke a block with this stack: the item takes its wear. */
    public void func_150999_a(World world, Block block, int x, int y, int z, EntityPlayer player) {
        // As with hits, the use statistic vanilla adds when func_150894_a returns true is left
        // out.
        field_151002_e.func_150894_a(this, world, block, x, y, z, player);
    }

    public void func_77972_a(int amount, EntityLivingBase entity) {
        // Each point always lands: vanilla's attemptDamageItem may skip points by the Unbreaking
        // level, and on breaking it also shows the break effect and adds a statistic.
        if (entity instanceof EntityPlayer player && player.field_71075_bZ.field_75098_d || !func_77984_f()) return;
        field_77991_e += amount;
        if (field_77991_e > func_77958_k()) {
            field_77994_a--;
            if (field_77994_a < 0) field_77994_a = 0;
            field_77991_e = 0;
        }
    }

    public void func_77974_b(World world, EntityPlayer player, int timeLeft) {
        field_151002_e.func_77615_a(this, world, player, timeLeft);
    }

    public ItemStack func_77950_b(World world, EntityPlayer player) {
        return field_151002_e.func_77654_b(this, world, player);
    }

    public EnumAction func_77975_n() {
        return field_151002_e.func_77661_b(this);
    }

    public ItemStack func_77946_l() {
        ItemStack copy = new ItemStack(field_151002_e, field_77994_a, field_77991_e);
        if (field_77990_d != null) copy.field_77990_d = (NBTTagCompound) field_77990_d.func_74737_b();
        return copy;
    }

    public static ItemStack func_77944_b(ItemStack stack) {
        return stack == null ? null : stack.func_77946_l();
    }

    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        if (a.field_77990_d == null && b.field_77990_d != null) return false;
        return a.field_77990_d == null || a.field_77990_d.equals(b.field_77990_d);
    }

    public static boolean func_77989_b(ItemStack a, ItemStack b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        return a.field_77994_a == b.field_77994_a && a.field_151002_e == b.field_151002_e
            && a.field_77991_e == b.field_77991_e && func_77970_a(a, b);
    }

    public boolean func_77969_a(ItemStack other) {
        return other != null && field_151002_e == other.field_151002_e && field_77991_e == other.field_77991_e;
    }

    public String func_77977_a() {
        return field_151002_e.func_77667_c(this);
    }

    public boolean func_77942_o() {
        return field_77990_d != null;
    }

    public NBTTagCompound func_77978_p() {
        return field_77990_d;
    }

    public void func_77982_d(NBTTagCompound tag) {
        this.field_77990_d = tag;
    }

    public String func_82833_r() {
        String name = field_151002_e.func_77653_i(this);
        if (field_77990_d != null && field_77990_d.func_150297_b("display", 10)) {
            NBTTagCompound display = field_77990_d.func_74775_l("display");
            if (display.func_150297_b("Name", 8)) name = display.func_74779_i("Name");
        }
        return name;
    }

    public ItemStack func_151001_c(String name) {
        if (field_77990_d == null) field_77990_d = new NBTTagCompound();
        if (!field_77990_d.func_150297_b("display", 10)) field_77990_d.func_74782_a("display", new NBTTagCompound());
        field_77990_d.func_74775_l("display").func_74778_a("Name", name);
        return this;
    }

    public boolean func_82837_s() {
        return field_77990_d != null && field_77990_d.func_150297_b("display", 10)
            && field_77990_d.func_74775_l("display").func_150297_b("Name", 8);
    }

    public List<String> func_82840_a(EntityPlayer player, boolean advanced) {
        List<String> lines = new ArrayList<>();
        // Only the name and the item's own lines come before the event, where vanilla also adds
        // enchantment, lore and attribute-modifier lines, plus the id when advanced.
        lines.add(func_82833_r());
        field_151002_e.func_77624_a(this, player, lines, advanced);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    public void func_150996_a(Item item) {
        this.field_151002_e = item;
    }

    public boolean func_77956_u() {
        return field_151002_e.func_77616_k(this) && !func_77948_v();
    }

    public boolean func_77948_v() {
        return field_77990_d != null && field_77990_d.func_150297_b("ench", 9);
    }

    public void func_77966_a(Enchantment enchantment, int level) {
        if (field_77990_d == null) field_77990_d = new NBTTagCompound();
        if (!field_77990_d.func_150297_b("ench", 9)) field_77990_d.func_74782_a("ench", new NBTTagList());
        NBTTagCompound entry = new NBTTagCompound();
        entry.func_74777_a("id", (short) enchantment.field_77352_x);
        entry.func_74777_a("lvl", (short) (byte) level);
        field_77990_d.func_150295_c("ench", 10).func_74742_a(entry);
    }

    public NBTTagList func_77986_q() {
        return field_77990_d == null ? null : field_77990_d.func_150295_c("ench", 10);
    }

    @Override
    public String toString() {
        return field_77994_a + "x" + (field_151002_e == null ? "null" : field_151002_e.func_77658_a()) + "@" + field_77991_e;
    }
}
