// Stand-in for AE2 Fluid Crafting's GuiType: only what this mod calls.
package com.glodblock.github.inventory.gui;

import appeng.api.parts.IPartHost;
import appeng.container.AEBaseContainer;

import com.glodblock.github.common.parts.PartLevelTerminal;
import com.glodblock.github.common.tile.TileFluidAutoFiller;
import com.glodblock.github.common.tile.TileFluidPacketDecoder;
import com.glodblock.github.common.tile.TileLevelMaintainer;
import com.glodblock.github.common.tile.TileSuperStockReplenisher;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

public enum GuiType {

    FLUID_PACKET_DECODER(new TileContainerFactory<>(TileFluidPacketDecoder.class)),
    FLUID_AUTO_FILLER(new TileContainerFactory<>(TileFluidAutoFiller.class)),
    LEVEL_MAINTAINER(new TileContainerFactory<>(TileLevelMaintainer.class)),
    GUI_SUPER_STOCK_REPLENISHER(new TileContainerFactory<>(TileSuperStockReplenisher.class)),
    LEVEL_TERMINAL(new PartContainerFactory<>(PartLevelTerminal.class));

    private static final GuiType[] VALUES = values();

    public final IGuiFactory guiFactory;

    GuiType(IGuiFactory guiFactory) {
        this.guiFactory = guiFactory;
    }

    public static GuiType getByOrdinal(int ordinal) {
        return ordinal < 0 || ordinal >= VALUES.length ? null : VALUES[ordinal];
    }

    /**
     * Builds a bare AEBaseContainer and no client screen (null), unlike AE2 Fluid Crafting, whose
     * factories build each GUI's own container and screen.
     */
    private static class TileContainerFactory<T> extends TileGuiFactory<T> {

        TileContainerFactory(Class<T> invClass) {
            super(invClass);
        }

        @Override
        protected Object createServerGui(EntityPlayer player, T inv) {
            return new AEBaseContainer(player.field_71071_by, inv) {};
        }

        @Override
        protected Object createClientGui(EntityPlayer player, T inv) {
            return null;
        }
    }

    private static class PartContainerFactory<T> extends TileGuiFactory<T> {

        PartContainerFactory(Class<T> invClass) {
            super(invClass);
        }

        @Override
        protected T getInventory(TileEntity tile, ForgeDirection face) {
            Object part = tile instanceof IPartHost host ? host.getPart(face) : null;
            return this.invClass.isInstance(part) ? this.invClass.cast(part) : null;
        }

        @Override
        protected Object createServerGui(EntityPlayer player, T inv) {
            return new AEBaseContainer(player.field_71071_by, inv) {};
        }

        @Override
        protected Object createClientGui(EntityPlayer player, T inv) {
            return null;
        }
    }
}
