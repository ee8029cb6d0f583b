// Stand-in for AE2's IPortableCell: a portable storage host with its own power.
package appeng.api.implementations.guiobjects;

import appeng.api.networking.energy.IEnergySource;
import appeng.api.storage.ITerminalHost;

public interface IPortableCell extends ITerminalHost, IEnergySource, IGuiItemObject {
}
