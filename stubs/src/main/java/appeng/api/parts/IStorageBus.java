// Stand-in for AE2's IStorageBus (GTNH fork): only what this mod calls.
package appeng.api.parts;

import java.util.List;

import appeng.api.networking.ticking.IGridTickable;
import appeng.api.storage.ICellContainer;
import appeng.api.storage.IMEMonitorHandlerReceiver;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.helpers.IOreFilterable;

public interface IStorageBus extends IPart, IGridTickable, ICellContainer, IMEMonitorHandlerReceiver<IAEStack<?>>, IOreFilterable {

    IAEStackType<?> getStackType();

    List<IAEStack<?>> getTargetContents();
}
