// Stand-in for AE2's IInterfaceNameProvider: only what this mod calls.
package appeng.api.interfaces;

import net.minecraft.util.IChatComponent;

public interface IInterfaceNameProvider {

    IChatComponent getInterfaceNameSuffix();
}
