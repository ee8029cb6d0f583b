// Stand-in for AE2's GuiSub: only what this mod calls.
package appeng.client.gui;

import net.minecraft.inventory.Container;

public abstract class GuiSub extends AEBaseGui {

    public GuiSub(Container container) {
        super(container);
    }
}
