// Stand-in for AE2's IInterfaceHost: only what this mod calls.
package appeng.helpers;

import java.util.EnumSet;

import net.minecraftforge.common.util.ForgeDirection;

import appeng.api.util.IInterfaceViewable;

public interface IInterfaceHost extends IInterfaceViewable {

    DualityInterface getInterfaceDuality();

    EnumSet<ForgeDirection> getTargets();
}
