/*
 * Applies an empty mixin interface to TileController, adding no members.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.wireless;

import appeng.tile.networking.TileController;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = TileController.class, remap = false)
public interface AccessorTileController {}
