package com.evrerio.gtnl.common.gui.container;

import appeng.api.config.Upgrades;
import appeng.container.implementations.ContainerUpgradeable;

import com.evrerio.gtnl.common.part.PartActiveFormationPlane;

import net.minecraft.entity.player.InventoryPlayer;

/**
 * The formation plane's upgrade slots and the player inventory; its filter is shown through
 * virtual slots, 18 plus 9 per capacity card.
 */
public class ContainerActiveFormationPlane extends ContainerUpgradeable {

    private final PartActiveFormationPlane plane;

    public ContainerActiveFormationPlane(InventoryPlayer ip, PartActiveFormationPlane te) {
        super(ip, te);
        this.plane = te;
    }

    @Override
    protected int getHeight() {
        return 251;
    }

    @Override
    public int availableUpgrades() {
        return 5;
    }

    public boolean isSlotEnabled(int index) {
        return index < 18 + 9 * this.plane.getInstalledUpgrades(Upgrades.CAPACITY);
    }
}
