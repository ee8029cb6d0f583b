/*
 * Declares two sub-GUI choices, ORE_FILTER and CELL_RESTRICTION, with no fields or behavior.
 */
package com.evrerio.gtnl.common.gui.portableWorkbench;

public enum PortableCellWorkbenchSubGui {
    ORE_FILTER,
    CELL_RESTRICTION
}
