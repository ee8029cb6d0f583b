/*
 * Implements the railgun as a hold-to-charge, release-to-fire item. Right-click starts item use
 * for USE_DURATION ticks. On the server, each use tick and the final release are passed to
 * RailgunFireService, which owns the charge and fire logic. While the railgun is held and no item
 * is in use, energy is pulled from wireless on a fixed world-time interval. Energy tier and
 * capacity come from the installed modules through RailgunData and RailgunEnergy. The class is
 * also its own ModularUI holder: the settings panel stays bound to the exact stack that opened it.
 * Swinging, left-clicking and mining all do nothing.
 */
package com.evrerio.gtnl.common.item.items.equipment;

import com.cleanroommc.modularui.api.IGuiHolder;
import com.cleanroommc.modularui.factory.PlayerInventoryGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.equipment.IEquipmentElectricItem;
import com.evrerio.gtnl.common.equipment.IEquipmentItem;
import com.evrerio.gtnl.common.gui.ScreenThemes;
import com.evrerio.gtnl.common.gui.equipment.EquipmentContainer;
import com.evrerio.gtnl.common.gui.equipment.RailgunGui;
import com.evrerio.gtnl.common.railgun.RailgunBeamService;
import com.evrerio.gtnl.common.railgun.RailgunData;
import com.evrerio.gtnl.common.railgun.RailgunEnergy;
import com.evrerio.gtnl.common.railgun.RailgunFireService;
import com.evrerio.gtnl.common.railgun.RailgunModule;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

public class ElectromagneticRailgun extends Item implements IEquipmentElectricItem, IEquipmentItem,
    IGuiHolder<PlayerInventoryGuiData> {

    /**
     * At 20 ticks per second, 72000 ticks is one hour, so use effectively lasts until the player
     * releases the button.
     */
    public static final int USE_DURATION = 72000;

    // Interval in ticks between wireless refills while the railgun is held but not in use.
    private static final int WIRELESS_REFILL_TICKS = 20;

    public ElectromagneticRailgun() {
        // Limits stacks to one item, so the energy and modules read from a stack always belong to
        // a single railgun.
        func_77625_d(1);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> toolTip, boolean advancedToolTips) {
        // Shows stored energy against the capacity that the installed modules allow, both
        // formatted by EquipmentEnergy.format.
        toolTip.add(
            StatCollector.func_74837_a(
                "item.gtnl.electromagnetic_railgun.tooltip.0",
                EquipmentEnergy.format(EquipmentEnergy.read(stack)),
                EquipmentEnergy.format(RailgunEnergy.capacity(stack))));
        // Shows the installed module count against the global module limit.
        toolTip.add(
            StatCollector.func_74837_a(
                "item.gtnl.electromagnetic_railgun.tooltip.1",
                RailgunData.modules(stack)
                    .total(),
                RailgunModule.totalLimit()));
        toolTip.add(StatCollector.func_74838_a("item.gtnl.electromagnetic_railgun.tooltip.2"));
        toolTip.add(StatCollector.func_74838_a("item.gtnl.electromagnetic_railgun.tooltip.3"));
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_150895_a(Item item, CreativeTabs tab, List<ItemStack> items) {
        // The creative tab offers an empty railgun and a charged one.
        items.add(new ItemStack(this));
        items.add(charged());
    }

    @Override
    public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean held) {
        // The refill only runs on the server, only for the selected hotbar stack, and only for a
        // server player.
        if (world.field_72995_K || !held || !(entity instanceof EntityPlayerMP player)) {
            return;
        }
        // No wireless refill while the player is using (charging) the railgun.
        if (!player.func_71039_bw() && world.func_82737_E() % WIRELESS_REFILL_TICKS == 0L) {
            RailgunEnergy.refillFromWireless(stack, player);
        }
    }

    @Override
    public int func_77626_a(ItemStack stack) {
        return USE_DURATION;
    }

    @Override
    public EnumAction func_77661_b(ItemStack stack) {
        // none suppresses the bow-draw and eating animations while the railgun is in use.
        return EnumAction.none;
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        // Use only restarts when this exact stack instance is not already in use, so repeated
        // right-click events don't reset the use timer mid-charge.
        if (!player.func_71039_bw() || player.func_71011_bu() != stack) {
            player.func_71008_a(stack, USE_DURATION);
        }
        // beginCharge runs on every server-side right-click, even when use was not restarted
        // above.
        if (!world.field_72995_K && player instanceof EntityPlayerMP serverPlayer) {
            RailgunFireService.beginCharge(serverPlayer, stack);
        }
        return stack;
    }

    @Override
    public void onUsingTick(ItemStack stack, EntityPlayer player, int count) {
        // onUsingTick fires on both sides; only the server advances the charge.
        if (player.field_70170_p.field_72995_K || !(player instanceof EntityPlayerMP serverPlayer)) {
            return;
        }
        RailgunFireService.tickCharge(serverPlayer, stack);
    }

    @Override
    public void func_77615_a(ItemStack stack, World world, EntityPlayer player, int count) {
        // The remaining-use count is ignored here; RailgunFireService.release decides what the
        // charge amounts to.
        if (world.field_72995_K || !(player instanceof EntityPlayerMP serverPlayer)) {
            return;
        }
        RailgunFireService.release(serverPlayer, stack);
    }

    @Override
    public boolean onEntitySwing(EntityLivingBase entity, ItemStack stack) {
        // Returning true cancels swing processing, so the railgun never acts as a melee swing.
        return true;
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, EntityPlayer player, Entity entity) {
        // Returning true stops the attack, so left-clicking an entity deals no damage.
        return true;
    }

    @Override
    public float getDigSpeed(ItemStack stack, Block block, int meta) {
        // A dig speed of 0 together with no harvestable blocks means the railgun cannot mine.
        return 0f;
    }

    @Override
    public boolean canHarvestBlock(Block block, ItemStack stack) {
        return false;
    }

    @Override
    public int energyTier(ItemStack stack) {
        // The tier is derived from the installed modules, not fixed on the item.
        return RailgunData.modules(stack)
            .energyTier();
    }

    @Override
    public double capacity(ItemStack stack) {
        return RailgunEnergy.capacity(stack);
    }

    @Override
    public void beforeSettingsOpen(EntityPlayerMP player, ItemStack stack) {
        // Any running beam for this player is stopped through beforeSettingsOpen.
        RailgunBeamService.stop(player);
    }

    public static boolean is(ItemStack stack) {
        // The check is null-safe, so isHeld works for empty hands.
        return stack != null && stack.func_77973_b() instanceof ElectromagneticRailgun;
    }

    public static boolean isHeld(EntityPlayer player) {
        return player != null && is(player.func_70694_bm());
    }

    @Override
    @SideOnly(Side.CLIENT)
    public ModularScreen createScreen(PlayerInventoryGuiData data, ModularPanel panel) {
        return new ModularScreen("sciencenotleisure", panel).useTheme(ScreenThemes.railgun());
    }

    @Override
    public ModularPanel buildUI(PlayerInventoryGuiData data, PanelSyncManager sync, UISettings settings) {
        // The stack is captured when the panel is built; canInteractWith compares it by reference,
        // so the panel closes once the player dies or the slot holds a different stack instance.
        ItemStack bound = data.getUsedItemStack();
        RailgunGui gui = new RailgunGui(data, sync);
        settings.customContainer(
            () -> new EquipmentContainer(data.getSlotIndex(), gui, RailgunEnergy::clamp));
        settings.canInteractWith(player -> !player.field_70128_L && data.getUsedItemStack() == bound);
        return gui.build();
    }
}
