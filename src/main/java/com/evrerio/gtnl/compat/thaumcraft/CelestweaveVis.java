/*
 * Lets the armor's thaumic module recharge wands with primal vis that is paid for with armor
 * energy, and answers a vis discount query for other code. Once per second on the server, tick
 * tops up the held wand for each of the six primal aspects. If the inventory setting is on, other
 * wands in the inventory then take whatever budget is left for that aspect. recharge sizes each
 * transfer by the wand's free space, the available energy and a simulated insert before it
 * commits. Config rates are scaled by VIS_SCALE into per-unit budgets and costs.
 */
package com.evrerio.gtnl.compat.thaumcraft;

import com.evrerio.gtnl.common.celestweave.CelestweaveContext;
import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.common.celestweave.CelestweaveEnergy;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.common.celestweave.CelestweaveModuleSetting;
import com.evrerio.gtnl.common.celestweave.ICelestweaveBehavior;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.config.ItemConfig;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.common.items.wands.ItemWandCasting;

public class CelestweaveVis implements ICelestweaveBehavior {

    private static final int INTERVAL_TICKS = 20;
    private static final int VIS_SCALE = 100;
    private static final Aspect[] PRIMAL_ASPECTS = { Aspect.AIR, Aspect.FIRE, Aspect.WATER, Aspect.EARTH,
        Aspect.ORDER, Aspect.ENTROPY };

    /**
     * Returns the configured discount only when the piece slot can hold the thaumic module, the
     * module is active on the stack and the piece has energy. With no player, the energy stored on
     * the stack itself is checked instead.
     */
    public static int discount(EntityPlayer player, int piece, ItemStack stack) {
        if (!CelestweaveModule.THAUMIC.fits(piece) || !CelestweaveData.active(stack, CelestweaveModule.THAUMIC)) {
            return 0;
        }
        boolean powered = player == null ? EquipmentEnergy.read(stack) > 0
            : CelestweaveEnergy.hasEnergy(player, piece, stack);
        return powered ? ItemConfig.celestweave.visDiscount : 0;
    }

    @Override
    public void tick(CelestweaveContext ctx) {
        if (!ctx.server() || !CelestweaveModule.THAUMIC.fits(ctx.piece())) return;
        // Only world ticks divisible by 20 pass, so a recharge pass happens once a second, and
        // only when the recharge setting is on for this piece.
        if (ctx.player().field_70170_p.func_82737_E() % INTERVAL_TICKS != 0
            || !CelestweaveModuleSetting.THAUMIC_RECHARGE.on(ctx.stack())
            || !ctx.affords(0)) return;
        // Per-aspect budget example: visPerSecond 5 gives 500 units. A zero or negative config
        // turns recharging off.
        int limit = ItemConfig.celestweave.visPerSecond * VIS_SCALE;
        if (limit <= 0) return;
        // Cost per unit example: visEu 100 gives 1.0 EU per unit, so 500 units cost 500 EU.
        double euPerUnit = (double) ItemConfig.celestweave.visEu / (double) VIS_SCALE;

        EntityPlayer player = ctx.player();
        ItemStack held = player.func_70694_bm();
        boolean inventory = CelestweaveModuleSetting.THAUMIC_INVENTORY.on(ctx.stack());
        boolean changed = false;
        for (Aspect aspect : PRIMAL_ASPECTS) {
            // The held wand is served first from the full budget, and only what it leaves over
            // goes to the inventory.
            int remaining = limit - recharge(ctx, held, aspect, limit, euPerUnit);
            if (inventory && remaining > 0) {
                for (ItemStack target : player.field_71071_by.field_70462_a) {
                    // The held stack is also in the main inventory array, so it is skipped by
                    // identity to avoid charging it twice.
                    if (target == held) continue;
                    remaining -= recharge(ctx, target, aspect, remaining, euPerUnit);
                    if (remaining <= 0) break;
                }
            }
            // Any aspect that delivered at least one unit marks the inventory as changed.
            changed |= remaining < limit;
        }

        // The inventory is marked dirty only once, after all six aspects have been handled.
        if (changed) player.field_71071_by.func_70296_d();
    }

    /**
     * Returns the number of units actually added. It first links the wand to the player's slot in
     * CelestweaveWandCapacity, so any capacity multiplier is already known when getMaxVis is read.
     */
    private static int recharge(CelestweaveContext ctx, ItemStack stack, Aspect aspect, int limit, double euPerUnit) {
        if (stack == null) return 0;
        Item item = stack.func_77973_b();
        if (!(item instanceof ItemWandCasting wand)) return 0;
        CelestweaveWandCapacity.track(stack, ctx.player());
        // The request is the free space for this aspect, capped by the budget. Example: max 5000,
        // current 4800 and limit 500 give 200.
        int amount = Math.min(limit, Math.max(0, wand.getMaxVis(stack) - wand.getVis(stack, aspect)));
        if (amount <= 0) return 0;
        // Unless the player's energy is free, the request is capped by what the available energy
        // buys. Example: 150 EU at 1.0 EU per unit cuts 200 down to 150.
        if (euPerUnit > 0 && !EquipmentEnergy.free(ctx.player())) {
            amount = (int) Math.min(
                amount,
                CelestweaveEnergy.available(ctx.player(), ctx.piece(), ctx.stack()) / euPerUnit);
        }
        if (amount <= 0) return 0;
        // Simulate first, then only insert what the armor can pay for
        int accepted = amount - wand.addRealVis(stack, aspect, amount, false);
        // addRealVis returns the leftover, so accepted is what the wand would take. If the armor
        // can't pay for that amount, nothing is inserted.
        if (accepted <= 0 || !ctx.affords(accepted * euPerUnit)) return 0;
        // The real insert can still leave a leftover, so energy is drained only for the units
        // actually supplied.
        int supplied = accepted - wand.addRealVis(stack, aspect, accepted, true);
        if (supplied > 0) ctx.drain(supplied * euPerUnit);
        return supplied;
    }
}
