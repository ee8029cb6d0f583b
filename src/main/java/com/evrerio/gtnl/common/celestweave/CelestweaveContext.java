package com.evrerio.gtnl.common.celestweave;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** One worn piece: its wearer, its slot, its stack, and how far the wearer has moved. */
public record CelestweaveContext(EntityPlayer player, int piece, ItemStack stack, double moved) {

    /** The wearer has actually moved. */
    public boolean moving() {
        // Exactly 0.01 still counts as standing still, so tiny jitter is ignored.
        return moved > 0.01;
    }

    public boolean server() {
        // True only when the wearer's world is not the client copy.
        return !player.field_70170_p.field_72995_K;
    }

    public boolean affords(double eu) {
        return CelestweaveEnergy.affords(player, piece, stack, eu);
    }

    public boolean drain(double eu) {
        return CelestweaveEnergy.drain(player, piece, stack, eu);
    }

}
