package com.evrerio.gtnl.common.item.items;

/**
 * The tiers of the portable chest; each constant has the name of its PortableItem.PortableType.
 */
public enum PortableChestType {

    COPPER(9, 5),
    IRON(9, 6),
    SILVER(9, 8),
    STEEL(9, 9),
    GOLD(9, 9),
    DIAMOND(12, 9),
    CRYSTAL(12, 9),
    OBSIDIAN(12, 9),
    NETHERITE(15, 9),
    DARKSTEEL(18, 9);

    public final int rowLength;
    public final int rows;

    PortableChestType(int rowLength, int rows) {
        this.rowLength = rowLength;
        this.rows = rows;
    }

    public int getSize() {
        return rowLength * rows;
    }
}
