/*
 * Makes a single ring bauble that holds a list of other item stacks, read through
 * YogTerminals.stored, and stands in for all of them at once. Inventory and worn ticks are passed
 * to each stored stack through a guard that logs and skips a failing tick. Charge offered through
 * IC2, AE or CoFH goes to the stored items in list order until the offer is used up, and
 * capacities are added together. The terminal itself never gives energy out. A network key set on
 * the terminal is copied to each stored item that can take one. The static INSTANCE and the static
 * set of failing item classes are shared by every terminal stack.
 */
package com.evrerio.gtnl.common.item.items;

import appeng.api.AEApi;
import appeng.api.config.AccessRestriction;
import appeng.api.features.INetworkEncodable;
import appeng.api.implementations.items.IAEItemPowerStorage;

import baubles.api.BaubleType;
import baubles.api.IBauble;
import baubles.api.expanded.IBaubleExpanded;

import cofh.api.energy.IEnergyContainerItem;

import com.cleanroommc.modularui.api.IGuiHolder;
import com.cleanroommc.modularui.factory.PlayerInventoryGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.gui.YogSothothTerminalGui;
import com.evrerio.gtnl.common.yogsothoth.YogTerminalService;
import com.evrerio.gtnl.common.yogsothoth.YogTerminals;
import com.evrerio.gtnl.common.yogsothoth.YogToken;

import cpw.mods.fml.common.Optional;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;
import ic2.api.item.IElectricItemManager;
import ic2.api.item.ISpecialElectricItem;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.List;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

/**
 * The Yog-Sothoth terminal: a baubles ring that holds a set of stored terminals
 * and forwards ticks, energy and network keys to each of them.
 */
@Optional.Interface(iface = "cofh.api.energy.IEnergyContainerItem", modid = "CoFHAPI|energy")
public class ItemYogSothothTerminal extends Item implements IBauble, IBaubleExpanded, ISpecialElectricItem,
    IAEItemPowerStorage, IEnergyContainerItem, IGuiHolder<PlayerInventoryGuiData>, INetworkEncodable {

    /**
     * Holds whichever instance was constructed last, because the constructor overwrites it.
     */
    public static ItemYogSothothTerminal INSTANCE;

    public ItemYogSothothTerminal() {
        INSTANCE = this;
        func_77625_d(1);
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        // Returns the same stack, so this call neither replaces nor uses up the held item.
        return stack;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public ModularScreen createScreen(PlayerInventoryGuiData data, ModularPanel mainPanel) {
        // Wraps the panel that buildUI returns in a screen owned by the "sciencenotleisure" id.
        return new ModularScreen("sciencenotleisure", mainPanel);
    }

    @Override
    public ModularPanel buildUI(PlayerInventoryGuiData data, PanelSyncManager syncManager, UISettings settings) {
        // A new YogSothothTerminalGui is built on each call, bound to the sync manager given here.
        return new YogSothothTerminalGui(data, syncManager).build();
    }

    public void func_77622_d(ItemStack stack, World world, EntityPlayer player) {
        // Runs only when world.field_72995_K is false, and hands the stack and player to
        // YogTerminalService.touch.
        if (!world.field_72995_K) YogTerminalService.touch(stack, player);
    }

    /** Forward an inventory tick to every stored item. */
    @Override
    public void func_77663_a(ItemStack stack, World worldIn, Entity entityIn, int itemSlot, boolean isSelected) {
        // Returns early when worldIn.field_72995_K is set or the holder is not a player, so stored
        // items tick only for players.
        if (worldIn.field_72995_K || !(entityIn instanceof EntityPlayer)) return;
        // Each stored stack gets its own item's tick with isSelected forced to false, whether or
        // not the terminal itself is selected.
        for (ItemStack sub : YogTerminals.stored(stack))
            tick(sub, () -> sub.func_77973_b()
                .func_77663_a(sub, worldIn, entityIn, itemSlot, false));
    }

    @Override
    public void onWornTick(ItemStack itemstack, EntityLivingBase player) {
        if (player.field_70170_p.field_72995_K) return;
        for (ItemStack sub : YogTerminals.stored(itemstack)) {
            // A stored bauble gets its worn tick. Any other stored item gets the inventory tick
            // with slot 0 and isSelected false, because a worn ring has no inventory slot.
            if (sub.func_77973_b() instanceof IBauble b) tick(sub, () -> b.onWornTick(sub, player));
            else tick(sub, () -> sub.func_77973_b()
                .func_77663_a(sub, player.field_70170_p, player, 0, false));
        }
    }

    /**
     * Route one stored item's tick through a guard: a misbehaving item's ticker
     * must not take down the whole terminal. Failures are logged once per item
     * class, and only the broken tick is skipped.
     */
    private static final Set<Class<?>> FAILING_TICKS = new ObjectOpenHashSet<>();

    /**
     * Only RuntimeException is caught, so an Error still propagates. Nothing here removes a class
     * from FAILING_TICKS, so a class is logged on its first failure and its later failures are
     * dropped without a log.
     */
    private static void tick(ItemStack sub, Runnable tick) {
        try {
            tick.run();
        } catch (RuntimeException t) {
            // Set.add returns true only the first time a class is added, and that is what limits
            // logging to one line per class.
            if (FAILING_TICKS.add(sub.func_77973_b()
                .getClass())) ScienceNotLeisure.LOG
                    .error("Stored terminal {} failed to tick inside a Yog-Sothoth terminal", sub.func_77973_b()
                        .getClass()
                        .getName(), t);
        }
    }

    // ---- IBauble ----
    public String[] getBaubleTypes(ItemStack itemstack) {
        // Declares two expanded bauble slot types, so the ring fits a "Terminal" slot or a
        // universal one.
        return new String[] { "Terminal", "universal" };
    }

    public BaubleType getBaubleType(ItemStack itemstack) {
        return BaubleType.RING;
    }

    public void onEquipped(ItemStack itemstack, EntityLivingBase player) {}

    @Override
    public void onUnequipped(ItemStack itemstack, EntityLivingBase player) {}

    public boolean canEquip(ItemStack itemstack, EntityLivingBase player) {
        return true;
    }

    @Override
    public boolean canUnequip(ItemStack itemstack, EntityLivingBase player) {
        return true;
    }

    // ---- IC2 electric items — forward to every stored electric item ----
    public boolean canProvideEnergy(ItemStack itemStack) {
        // Returning false keeps IC2 from using the terminal as a power source.
        return false;
    }

    public Item getChargedItem(ItemStack itemStack) {
        // The charged and empty items are both this item, so charging or draining never swaps the
        // stack's item.
        return this;
    }

    public Item getEmptyItem(ItemStack itemStack) {
        return this;
    }

    public double getMaxCharge(ItemStack itemStack) {
        // Adds up every stored electric item's capacity. For example, stored items of 100000 and
        // 40000 give 140000, and a terminal with no electric items gives 0.
        double total = 0;
        for (ItemStack sub : YogTerminals.stored(itemStack))
            if (sub.func_77973_b() instanceof IElectricItem e) total += e.getMaxCharge(sub);
        return total;
    }

    public int getTier(ItemStack itemStack) {
        // Starts at 1 and takes the highest stored tier. Stored tiers 2 and 3 give 3, and a
        // terminal with no electric items gives 1.
        int tier = 1;
        for (ItemStack sub : YogTerminals.stored(itemStack))
            if (sub.func_77973_b() instanceof IElectricItem e) tier = Math.max(tier, e.getTier(sub));
        return tier;
    }

    public double getTransferLimit(ItemStack itemStack) {
        // Takes the largest single limit rather than a sum, because each charge call is passed on
        // to one stored item at a time. With no electric items the limit is 0.
        double limit = 0;
        for (ItemStack sub : YogTerminals.stored(itemStack))
            if (sub.func_77973_b() instanceof IElectricItem e) limit = Math.max(limit, e.getTransferLimit(sub));
        return limit;
    }

    public IElectricItemManager getManager(ItemStack itemStack) {
        // The manager keeps no fields, so one shared instance serves every terminal stack.
        return Manager.INSTANCE;
    }

    /** Distributes charge across the stored items through ElectricItem, which dispatches to each one's own manager. */
    private static class Manager implements IElectricItemManager {

        static final Manager INSTANCE = new Manager();

        @Override
        public double charge(ItemStack itemStack, double amount, int tier, boolean ignoreTransferLimit,
            boolean simulate) {
            // Fills stored items in list order. With amount 1000, if the first item takes 600, the
            // second is offered 400.
            double charged = 0;
            for (ItemStack sub : YogTerminals.stored(itemStack)) {
                // Stops once the request is met, so later items are not called.
                if (charged >= amount) break;
                // Going through ElectricItem.manager lets each stored item use its own manager.
                // Stored items that are not IElectricItem are skipped.
                if (sub.func_77973_b() instanceof IElectricItem) charged += ElectricItem.manager
                    .charge(sub, amount - charged, tier, ignoreTransferLimit, simulate);
            }
            return charged;
        }

        public double discharge(ItemStack itemStack, double amount, int tier, boolean ignoreTransferLimit,
            boolean externally, boolean simulate) {
            // The terminal gives out no charge, whatever the amount or flags.
            return 0;
        }

        @Override
        public double getCharge(ItemStack itemStack) {
            double total = 0;
            // Reports the sum of the stored items' charges, read through each one's own manager.
            for (ItemStack sub : YogTerminals.stored(itemStack)) if (sub.func_77973_b() instanceof IElectricItem) total += ElectricItem.manager
                .getCharge(sub);
            return total;
        }

        public boolean canUse(ItemStack itemStack, double amount) {
            // Reports that no amount can be used from the terminal.
            return false;
        }

        public boolean use(ItemStack itemStack, double amount, EntityLivingBase entity) {
            return false;
        }

        public void chargeFromArmor(ItemStack itemStack, EntityLivingBase entity) {}

        public String getToolTip(ItemStack itemStack) {
            // Supplies no extra tooltip line of its own.
            return null;
        }
    }

    // ---- IAEItemPowerStorage ----
    @Override
    public double injectAEPower(ItemStack stack, double amt) {
        // Returns the amount that was not accepted. For example, with amt 500, if the first AE
        // item takes 300, the next is offered 200, and whatever is left after the loop is
        // returned.
        double left = amt;
        for (ItemStack sub : YogTerminals.stored(stack)) {
            if (left <= 0) break;
            // Each item's return value replaces left, so it must report its own leftover, not the
            // amount it took.
            if (sub.func_77973_b() instanceof IAEItemPowerStorage str) left = str.injectAEPower(sub, left);
        }
        return left;
    }

    public double extractAEPower(ItemStack stack, double amt) {
        // Extraction always yields 0, which matches the WRITE flow below.
        return 0;
    }

    @Override
    public double getAEMaxPower(ItemStack stack) {
        double total = 0;
        // Adds up every stored AE item's capacity. The durability bar uses this total.
        for (ItemStack sub : YogTerminals.stored(stack)) if (sub.func_77973_b() instanceof IAEItemPowerStorage s) total += s
            .getAEMaxPower(sub);
        return total;
    }

    @Override
    public double getAECurrentPower(ItemStack stack) {
        double total = 0;
        for (ItemStack sub : YogTerminals.stored(stack)) if (sub.func_77973_b() instanceof IAEItemPowerStorage s) total += s
            .getAECurrentPower(sub);
        return total;
    }

    public AccessRestriction getPowerFlow(ItemStack stack) {
        // WRITE marks the terminal as able to accept AE power but not to give it.
        return AccessRestriction.WRITE;
    }

    // ---- IEnergyContainerItem (CoFH) ----
    @Override
    @Optional.Method(modid = "CoFHAPI|energy")
    public int receiveEnergy(ItemStack container, int maxReceive, boolean simulate) {
        // Works like the IC2 charge: each stored CoFH item in turn is offered only what is still
        // missing from maxReceive.
        int received = 0;
        for (ItemStack sub : YogTerminals.stored(container)) {
            if (received >= maxReceive) break;
            if (sub.func_77973_b() instanceof IEnergyContainerItem c) received += c
                .receiveEnergy(sub, maxReceive - received, simulate);
        }
        return received;
    }

    @Optional.Method(modid = "CoFHAPI|energy")
    public int extractEnergy(ItemStack container, int maxExtract, boolean simulate) {
        return 0;
    }

    @Override
    @Optional.Method(modid = "CoFHAPI|energy")
    public int getEnergyStored(ItemStack container) {
        // Totals in a long and then clamps to Integer.MAX_VALUE. For example, two items holding
        // 2000000000 each add up to 4000000000, which is reported as 2147483647.
        long total = 0;
        for (ItemStack sub : YogTerminals.stored(container)) if (sub.func_77973_b() instanceof IEnergyContainerItem c) total += c
            .getEnergyStored(sub);
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    @Override
    @Optional.Method(modid = "CoFHAPI|energy")
    public int getMaxEnergyStored(ItemStack container) {
        long total = 0;
        for (ItemStack sub : YogTerminals.stored(container)) if (sub.func_77973_b() instanceof IEnergyContainerItem c) total += c
            .getMaxEnergyStored(sub);
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    // ---- The terminal is not a tool: swings and attacks are swallowed, nothing is mined ----
    public boolean onEntitySwing(EntityLivingBase aSwingingEntity, ItemStack aStack) {
        return true;
    }

    public boolean onLeftClickEntity(ItemStack stack, EntityPlayer aPlayer, Entity aEntity) {
        return true;
    }

    public float getDigSpeed(ItemStack itemStack, Block aBlock, int aMeta) {
        // A dig speed of 0 means the terminal mines nothing.
        return 0f;
    }

    public boolean canHarvestBlock(Block par1Block, ItemStack stack) {
        return false;
    }

    // ---- INetworkEncodable — forward the network key to every stored wireless item ----
    public String getEncryptionKey(ItemStack stack) {
        return "";
    }

    @Override
    public void setEncryptionKey(ItemStack stack, String encKey, String name) {
        for (ItemStack sub : YogTerminals.stored(stack)) {
            // AE's wireless registry handler for the stored stack is tried first.
            Object handler = AEApi.instance()
                .registries()
                .wireless()
                .getWirelessTerminalHandler(sub);
            // Falls back to the stored item itself when it can take a key. Stored items with
            // neither a handler nor the interface are skipped.
            if (handler == null && sub.func_77973_b() instanceof INetworkEncodable e) handler = e;
            // Every eligible stored item gets the same key and name.
            if (handler != null) ((INetworkEncodable) handler).setEncryptionKey(sub, encKey, name);
        }
    }

    /**
     * Shows the remaining-power bar when any stored item is AE-powered, but
     * draws nothing when none is (rather than a permanently-full bar).
     */
    public boolean showDurabilityBar(ItemStack stack) {
        // The same summed AE capacity decides whether the bar is shown, so a terminal with no AE
        // items shows no bar.
        return getAEMaxPower(stack) > 0;
    }

    /**
     * The fill of the durability bar from the aggregate AE charge: 1 is an
     * empty bar, down to 0 when full.
     */
    public double getDurabilityForDisplay(ItemStack stack) {
        double max = getAEMaxPower(stack);
        // Guards against dividing by zero. For example, max 1000 and current 250 give 1 - 0.25 =
        // 0.75.
        return max <= 0 ? 0 : 1 - getAECurrentPower(stack) / max;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List tooltip, boolean advanced) {
        // The first tooltip line counts the stacks YogTerminals.stored returns.
        int count = YogTerminals.stored(stack)
            .size();
        tooltip.add(StatCollector.func_74837_a("gtnl.yog_sothoth_terminal.tooltip.stored", count));
        int pending = YogToken.pendingCount(stack);
        // The pending line appears only when YogToken reports more than zero.
        if (pending > 0) tooltip.add(
            EnumChatFormatting.GRAY
                + StatCollector.func_74837_a("gtnl.yog_sothoth_terminal.tooltip.pending", pending));
        // Three fixed description lines follow in dark gray.
        tooltip.add(EnumChatFormatting.DARK_GRAY + StatCollector.func_74838_a("gtnl.yog_sothoth_terminal.tooltip.1"));
        tooltip.add(EnumChatFormatting.DARK_GRAY + StatCollector.func_74838_a("gtnl.yog_sothoth_terminal.tooltip.2"));
        tooltip.add(EnumChatFormatting.DARK_GRAY + StatCollector.func_74838_a("gtnl.yog_sothoth_terminal.tooltip.3"));
    }
}
