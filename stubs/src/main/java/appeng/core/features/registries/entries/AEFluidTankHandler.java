// Stand-in for AE2's AEFluidTankHandler: only what this mod calls.
package appeng.core.features.registries.entries;

public class AEFluidTankHandler {
}
