// Stand-in for GregTech 5's GTGuis: only what this mod calls.
package gregtech.api.modularui2;

import com.cleanroommc.modularui.screen.ModularPanel;

public final class GTGuis {

    public static boolean GLOBAL_SWITCH_MUI2 = Boolean.getBoolean("gregtech.globalSwitchMui2");

    private GTGuis() {}

    public static ModularPanel createPopUpPanel(String name) {
        return new ModularPanel(name);
    }
}
