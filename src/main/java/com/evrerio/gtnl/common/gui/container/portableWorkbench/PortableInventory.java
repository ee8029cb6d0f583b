package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import net.minecraft.inventory.InventoryBasic;

/**
 * The contents of an open portable chest, with the stack limit of its tier.
 */
public class PortableInventory extends InventoryBasic {

    private final int stackLimit;

    public PortableInventory(String title, int size, int stackLimit) {
        super(title, false, size);
        this.stackLimit = stackLimit;
    }

    @Override
    public int func_70297_j_() {
        return stackLimit;
    }
}
