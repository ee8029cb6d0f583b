// Stand-in for Thaumic Energistics's AEEssentiaStackType: only what this mod calls.
package thaumicenergistics.common.storage;

public class AEEssentiaStackType {
}
