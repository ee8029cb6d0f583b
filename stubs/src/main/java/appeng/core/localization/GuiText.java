// Stand-in for AE2's GuiText: localised GUI strings.
package appeng.core.localization;

import net.minecraft.util.StatCollector;

public enum GuiText {

    Renamer;

    public String getLocal() {
        return StatCollector.func_74838_a("gui.appliedenergistics2." + name());
    }
}
