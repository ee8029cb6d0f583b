// Stand-in for AE2's IContainerSubGui: only what this mod calls.
package appeng.container.interfaces;

import appeng.container.PrimaryGui;

public interface IContainerSubGui {

    PrimaryGui getPrimaryGui();

    void setPrimaryGui(PrimaryGui primaryGui);
}
