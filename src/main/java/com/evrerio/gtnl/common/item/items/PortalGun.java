/*
 * A portal gun item that sends the player to a saved destination by firing an orb, paying for each
 * shot with shimmer fluid stored in the stack. On a server-side right-click it first tries to
 * refill from a shimmer block the player is aiming at. If that does not apply, fire picks the
 * destination, checks both dimensions, charges shimmerCost and spawns EntityPortalGunOrb. The
 * stored shimmer is also reported through the read-only energy interface, the durability bar and
 * the tooltip. The capacity comes from ItemConfig each time it is needed.
 */
package com.evrerio.gtnl.common.item.items;

import cofh.api.energy.IEnergyContainerItem;

import com.gtnllib.utils.MathUtils;
import com.evrerio.gtnl.common.entity.EntityPortalGunOrb;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.equipment.EquipmentNet;
import com.evrerio.gtnl.common.item.GTNLCreativeTabs;
import com.evrerio.gtnl.common.portalgun.PortalGunData;
import com.evrerio.gtnl.common.portalgun.PortalGunDestination;
import com.evrerio.gtnl.config.ItemConfig;
import com.evrerio.gtnl.loader.BlockLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.IFluidBlock;
import net.minecraftforge.fluids.ItemFluidContainer;

public class PortalGun extends ItemFluidContainer implements IEnergyContainerItem {

    public PortalGun(String unlocalizedName, GTNLItemList entry) {
        // The inherited capacity starts at zero; fill sets it from the config before every fill.
        super(0);
        this.func_77655_b("gtnl." + unlocalizedName);
        this.func_111206_d("sciencenotleisure:" + unlocalizedName);
        this.func_77625_d(1);
        this.func_77637_a(GTNLCreativeTabs.GTNotLeisureItem);
        GameRegistry.registerItem(this, unlocalizedName);
        // Registers a one-item template stack for this gun in the item list entry.
        entry.set(new ItemStack(this, 1));
    }

    /**
     * Returns the player's current held stack only if it is a PortalGun, and null for a null
     * player or any other item.
     */
    public static ItemStack held(EntityPlayer p) {
        ItemStack eq = p == null ? null : p.func_71045_bC();
        return eq != null && eq.func_77973_b() instanceof PortalGun ? eq : null;
    }

    @Override
    public ItemStack func_77659_a(ItemStack eq, World w, EntityPlayer p) {
        // Client-side calls and players that are not EntityPlayerMP return the stack unchanged
        // with no effect.
        if (w.field_72995_K || !(p instanceof EntityPlayerMP sp)) return eq;
        // The true flag lets the ray trace stop on liquid blocks, which is how a shimmer pool can
        // be hit at all.
        MovingObjectPosition tgt = this
            .func_77621_a(w, p, true);
        // Aiming at shimmer refills the gun instead of firing
        if (tgt != null && tgt.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK
            && collectShimmer(eq, w, sp, tgt)) return eq;
        // Sneaking fires back to the previous position instead of the selected favorite.
        fire(eq, w, sp, p.func_70093_af());
        return eq;
    }

    /**
     * Returns false only when the target is not a drainable shimmer block, so the gun fires. Any
     * other outcome, including denied permission or a full tank, uses up the click.
     */
    private boolean collectShimmer(ItemStack eq, World w, EntityPlayerMP p, MovingObjectPosition tgt) {
        Block blk = w.func_147439_a(tgt.field_72311_b, tgt.field_72312_c, tgt.field_72309_d);
        if (!(blk instanceof IFluidBlock fb) || fb.getFluid() != BlockLoader.shimmerFluid
            || !fb.canDrain(w, tgt.field_72311_b, tgt.field_72312_c, tgt.field_72309_d)) {
            return false;
        }
        // Returning true on denial stops the gun from firing at a protected shimmer pool instead.
        if (!canCollectShimmer(eq, w, p, tgt)) return true;
        // Simulates the drain and requires the tank to accept all of it. For example, with room
        // for 500 and 1000 on offer, the simulated fill returns 500, which is less than 1000, so
        // only the full message is shown.
        FluidStack got = fb.drain(w, tgt.field_72311_b, tgt.field_72312_c, tgt.field_72309_d, false);
        if (got == null || fill(eq, got, false) < got.amount) {
            EquipmentNet.hotbar(p, "item.gtnl.portal_gun.shimmer_full");
            return true;
        }
        // The real drain runs only after the simulation passes, so the block is never removed
        // while its fluid is lost.
        fill(eq, fb.drain(w, tgt.field_72311_b, tgt.field_72312_c, tgt.field_72309_d, true), true);
        w.func_72956_a(p, "random.splash", 0.5F, 1.4F);
        return true;
    }

    /**
     * Refilling needs the world and player edit checks, a Forge right-click interact event that is
     * not cancelled or denied, and a break event that no listener cancels.
     */
    private static boolean canCollectShimmer(ItemStack eq, World w, EntityPlayer p, MovingObjectPosition tgt) {
        if (!w.func_72962_a(p, tgt.field_72311_b, tgt.field_72312_c, tgt.field_72309_d)
            || !p.func_82247_a(tgt.field_72311_b, tgt.field_72312_c, tgt.field_72309_d, tgt.field_72310_e, eq)) {
            return false;
        }
        PlayerInteractEvent use = ForgeEventFactory.onPlayerInteract(
            p,
            PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK,
            tgt.field_72311_b,
            tgt.field_72312_c,
            tgt.field_72309_d,
            tgt.field_72310_e,
            w);
        if (use.isCanceled() || use.useBlock == Event.Result.DENY || use.useItem == Event.Result.DENY) return false;
        // Draining the fluid counts as breaking the block for protection mods
        BlockEvent.BreakEvent brk = new BlockEvent.BreakEvent(
            tgt.field_72311_b,
            tgt.field_72312_c,
            tgt.field_72309_d,
            w,
            w.func_147439_a(tgt.field_72311_b, tgt.field_72312_c, tgt.field_72309_d),
            w.func_72805_g(tgt.field_72311_b, tgt.field_72312_c, tgt.field_72309_d),
            p);
        MinecraftForge.EVENT_BUS.post(brk);
        return !brk.isCanceled();
    }

    /**
     * back selects the previous position; otherwise the favorite in the currently selected slot is
     * used.
     */
    public void fire(ItemStack eq, World w, EntityPlayerMP p, boolean back) {
        PortalGunDestination to = back ? PortalGunData.previous(eq)
            : PortalGunData.favorite(eq, PortalGunData.selectedSlot(eq));
        if (to == null) {
            EquipmentNet
                .hotbar(p, back ? "item.gtnl.portal_gun.no_previous" : "item.gtnl.portal_gun.no_destination");
            return;
        }
        // Both the shooter's current dimension and the target dimension must be registered and not
        // blacklisted.
        if (!reachable(w.field_73011_w.field_76574_g) || !reachable(to.dimension())) {
            EquipmentNet.hotbar(p, "item.gtnl.portal_gun.dimension_blocked");
            return;
        }
        boolean creative = p.field_71075_bZ.field_75098_d;
        // Creative players pay nothing, so their shots skip the fluid check below.
        int cost = creative ? 0
            : shimmerCost(
                to.dimension() == w.field_73011_w.field_76574_g,
                to.distanceTo(p.field_70165_t, p.field_70163_u, p.field_70161_v));
        FluidStack has = getFluid(eq);
        // A shot that costs zero goes through even with an empty tank.
        if (cost > 0 && (has == null || has.amount < cost)) {
            EquipmentNet.hotbar(p, "item.gtnl.portal_gun.no_shimmer", cost);
            return;
        }
        if (cost > 0) drain(eq, cost, true);
        w.func_72838_d(new EntityPortalGunOrb(w, p, to, PortalGunData.gunId(eq)));
        w.func_72956_a(p, "mob.ghast.fireball", 0.6F, 1.6F);
        // Stores the shooter's position at the moment of firing, so the next back shot returns
        // here.
        PortalGunData.setPrevious(eq, PortalGunDestination.of(p, ""));
    }

    public static void saved(EntityPlayerMP p, int slot, PortalGunDestination here) {
        // Slots are shown 1-based and coordinates floored; slot 0 at x = -3.5 shows as slot 1, x
        // -4.
        EquipmentNet.hotbar(
            p,
            "item.gtnl.portal_gun.slot_saved",
            slot + 1,
            MathHelper.func_76128_c(here.x()),
            MathHelper.func_76128_c(here.y()),
            MathHelper.func_76128_c(here.z()));
    }

    public static boolean blocked(int dim) {
        // Linear scan of the config blacklist; an empty list blocks no dimension.
        for (int d : ItemConfig.portal_gun.dimensionBlacklist) if (d == dim) return true;
        return false;
    }

    public static boolean reachable(int dim) {
        return !blocked(dim) && DimensionManager.isDimensionRegistered(dim);
    }

    public static int shimmerCost(boolean sameDim, double distance) {
        ItemConfig.PortalGun c = ItemConfig.portal_gun;
        // A cross-dimension shot costs the maximum. Within a dimension the cost is the distance
        // divided by blocksPerShimmer, rounded up and capped: 40 blocks at 16 per unit gives
        // ceil(2.5) = 3. A negative distance counts as 0.
        return !sameDim ? c.maxShimmerPerShot
            : (int) Math.min(c.maxShimmerPerShot, Math.ceil(Math.max(0.0, distance) / c.blocksPerShimmer));
    }

    public int getCapacity(ItemStack eq) {
        return ItemConfig.portal_gun.shimmerCapacity;
    }

    /**
     * The gun accepts no energy; the energy methods only expose the shimmer level.
     */
    @Override
    public int receiveEnergy(ItemStack container, int maxReceive, boolean simulate) {
        return 0;
    }

    public int extractEnergy(ItemStack container, int maxExtract, boolean simulate) {
        return 0;
    }

    @Override
    public int getEnergyStored(ItemStack container) {
        // Reports the stored shimmer amount as the stored energy.
        FluidStack has = getFluid(container);
        return has == null ? 0 : has.amount;
    }

    @Override
    public int getMaxEnergyStored(ItemStack container) {
        return getCapacity(container);
    }

    @Override
    public int fill(ItemStack eq, FluidStack resource, boolean doFill) {
        // Only shimmer is accepted; any other fluid or null fills 0.
        if (resource == null || resource.getFluid() != BlockLoader.shimmerFluid) return 0;
        // Keep the inherited capacity in step with the config before filling
        capacity = getCapacity(eq);
        return super.fill(eq, resource, doFill);
    }

    public boolean showDurabilityBar(ItemStack stack) {
        return true;
    }

    public double getDurabilityForDisplay(ItemStack stack) {
        FluidStack has = getFluid(stack);
        // Bar fraction is 1 minus the fill ratio, so 250 of 1000 shows 0.75. Math.max(1, …) avoids
        // dividing by a zero capacity, and the ratio is clamped to the unit range.
        return 1.0
            - MathUtils.clampUnit((has == null ? 0 : has.amount) / (double) Math.max(1, getCapacity(stack)));
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> toolTip, boolean advancedToolTips) {
        // Tooltip lines: the fill level, then the selected destination or a no-destination
        // warning, then four fixed usage hints.
        FluidStack has = getFluid(stack);
        toolTip.add(
            EnumChatFormatting.GREEN + StatCollector.func_74837_a(
                "item.gtnl.portal_gun.tooltip.shimmer",
                EquipmentEnergy.format(has == null ? 0.0 : has.amount),
                EquipmentEnergy.format(getCapacity(stack))));
        PortalGunDestination to = PortalGunData.favorite(stack, PortalGunData.selectedSlot(stack));
        toolTip.add(
            to == null ? EnumChatFormatting.YELLOW + StatCollector.func_74838_a("item.gtnl.portal_gun.tooltip.no_destination")
                : EnumChatFormatting.AQUA + StatCollector
                .func_74837_a("item.gtnl.portal_gun.tooltip.destination", to.describe()));
        toolTip.add(StatCollector.func_74838_a("item.gtnl.portal_gun.tooltip.fire"));
        toolTip.add(StatCollector.func_74838_a("item.gtnl.portal_gun.tooltip.back"));
        toolTip.add(StatCollector.func_74838_a("item.gtnl.portal_gun.tooltip.wheel"));
        toolTip.add(StatCollector.func_74838_a("item.gtnl.portal_gun.tooltip.refill"));
    }

    @SideOnly(Side.CLIENT)
    public void func_150895_a(Item item, CreativeTabs tab, List<ItemStack> items) {
        // Lists an empty gun and one filled to capacity with shimmer.
        items.add(new ItemStack(this));
        ItemStack full = new ItemStack(this);
        fill(full, new FluidStack(BlockLoader.shimmerFluid, getCapacity(full)), true);
        items.add(full);
    }
}
