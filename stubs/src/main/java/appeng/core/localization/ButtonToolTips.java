// Stand-in for AE2's ButtonToolTips: localised button tooltips.
package appeng.core.localization;

import net.minecraft.util.StatCollector;

public enum ButtonToolTips {

    SearchStringTooltip;

    public String getLocal() {
        return StatCollector.func_74838_a("gui.tooltips.appliedenergistics2." + name());
    }
}
