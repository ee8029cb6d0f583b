// Stand-in for AE2's GuiHostType: what a screen opens on.
package appeng.core.sync;

public enum GuiHostType {
    ITEM_OR_WORLD, ITEM, WORLD
}
