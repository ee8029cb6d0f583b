// Stand-in for GregTech 5's IOutputBus: only what this mod calls.
package gregtech.api.interfaces;

import gregtech.api.enums.OutputBusType;

public interface IOutputBus {

    OutputBusType getBusType();
}
